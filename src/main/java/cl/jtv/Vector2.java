package cl.jtv;

import java.util.Hashtable;
import java.util.Vector;

/**
 * <p>Título: JTV Simulator</p>
 *
 * <p>Descripción: Componentes de una máquina del proyecto, con sus nombres,
 * su descripción y su número de cintas.</p>
 *
 */

@SuppressWarnings({"serial", "unchecked"})
public class Vector2 extends Vector {

	private String nombreLargo = "";
	private String nombreCorto = "";
	private String descripcion = "";
	private boolean principal;
	private boolean monocinta;
	private String dependencia;
	private int numeroCintas = 1;
	/** maquina inicial, marcada con ">" */
	public Maquina inicial;

	public String getNombreLargo() {
		return nombreLargo;
	}

	public void setNombreLargo(String _nombreLargo) {
		nombreLargo = _nombreLargo;
	}

	public String getNombreCorto() {
		return nombreCorto;
	}

	public void setNombreCorto(String _nombreCorto) {
		nombreCorto = _nombreCorto;
	}

	public String getDescripcion() {
		return descripcion;
	}

	public void setDescripcion(String _descripcion) {
		descripcion = _descripcion;
	}

	public boolean isPrincipal() {
		return principal;
	}

	public void setPrincipal(boolean _principal) {
		principal = _principal;
	}

	public boolean isMonocinta() {
		return monocinta;
	}

	public void setMonocinta(boolean _monocinta) {
		monocinta = _monocinta;
	}

	public void setDependencia(String _dependencia) {
		dependencia = _dependencia;
	}

	public int getNumeroCintas() {
		return numeroCintas;
	}

	public void incrNumeroCintas() {
		numeroCintas++;
	}

	public void decrNumeroCintas() {
		numeroCintas--;
	}

	/**
	 * Máquinas que llaman las submáquinas de 'nombreLargo', sin repetir; un
	 * nombre que ya no está en el diccionario no da ninguna.
	 */
	public static Vector getCalledMachines(String nombreLargo, Hashtable dic) {
		Vector out = new Vector();
		Vector2 vector2 = (Vector2) dic.get(nombreLargo);
		if (vector2 == null) return out;
		for (int i = 0; i < vector2.size(); i++) {
			if (vector2.get(i) instanceof Submaquina) {
				Vector2 llamada = ((Submaquina) vector2.get(i)).machineComponents;
				// por identidad: Vector.contains compararia los contenidos
				boolean repetida = false;
				for (int j = 0; j < out.size(); j++) repetida |= (out.get(j) == llamada);
				if (!repetida) out.add(llamada);
			}
		}
		return out;
	}
}

package cl.jtv;

/**
 * <p>Título: Variable</p>
 *
 * <p>Descripción: Metavalor (letra griega) que guarda el símbolo que le
 * asigna un enlace.</p>
 *
 */

public class Variable implements Metavalor {

	private String nombre;
	private Simbolo valor = null;
	private int referencias = 0;

	public Variable(String _nombre) {
		nombre = _nombre;
	}

	public boolean isSet() {
		return valor != null;
	}

	/** Guarda el símbolo que 'valor' tiene; un metavalor sin definir deja esta sin definir. */
	public void setValor(Metavalor _valor) {
		try {
			valor = (_valor == null) ? null : (Simbolo) _valor.getValor();
		} catch (NonSetException ex) {
			valor = null;
		}
	}

	public Metavalor getValor() throws NonSetException {
		if (valor == null) throw new NonSetVarException(nombre);
		return valor;
	}

	public boolean equals(Metavalor _valor) throws NonSetException {
		return _valor != null && getValor() == _valor.getValor();
	}

	public void setNombre(String _nombre) {
		nombre = _nombre;
	}

	public String getNombre() {
		return nombre;
	}

	/** Texto que muestra la traza, por ejemplo "α=a". */
	public String getAsignacion() throws NonSetException {
		return nombre + "=" + getValor().getNombre();
	}

	public void incrReferencias() {
		referencias++;
	}

	public void decrReferencias() {
		referencias--;
	}

	public boolean noReferencias() {
		return referencias <= 0;
	}
}

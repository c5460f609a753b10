package cl.jtv;

import java.util.Hashtable;

/**
 * <p>Título: Simbolo</p>
 *
 * <p>Descripción: Símbolo del alfabeto de las cintas. Hay una sola instancia
 * por nombre, de modo que los símbolos se comparan con ==.</p>
 *
 */

public class Simbolo implements Metavalor {

	private static Hashtable simbolos = new Hashtable();

	private String nombre;
	private int referencias = 0;

	private Simbolo(String _nombre) {
		nombre = _nombre;
	}

	public static synchronized Simbolo getSimbolo(String nombre) {
		Simbolo simbolo = (Simbolo) simbolos.get(nombre);
		if (simbolo == null) {
			simbolo = new Simbolo(nombre);
			simbolos.put(nombre, simbolo);
		}
		return simbolo;
	}

	public static Simbolo getSimbolo(char nombre) {
		return getSimbolo(String.valueOf(nombre));
	}

	/** El valor de un símbolo es él mismo y no cambia. */
	public void setValor(Metavalor valor) {
	}

	public Metavalor getValor() {
		return this;
	}

	public boolean equals(Metavalor valor) throws NonSetException {
		return valor != null && valor.getValor() == this;
	}

	/** El nombre identifica la instancia compartida, por eso no cambia. */
	public void setNombre(String _nombre) {
	}

	public String getNombre() {
		return nombre;
	}

	public String getAsignacion() {
		return nombre;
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

	public String toString() {
		return nombre;
	}
}

package cl.jtv;

import java.awt.Color;

/**
 * <p>Título: Parametro</p>
 *
 * <p>Descripción: Metavalor (letra mayúscula) cuyo valor fija cada llamada
 * de la máquina que lo usa.</p>
 *
 */

public class Parametro extends Variable {

	/** color de las escritoras de un parámetro */
	public static final Color VERDE = new Color(0, 128, 0);

	public Parametro(String _nombre) {
		super(_nombre);
	}

	public Metavalor getValor() throws NonSetException {
		if (!isSet()) throw new NonSetParException(getNombre());
		return super.getValor();
	}
}

/*
 * Undoes an orientation change by writing the orientation captured at construction back onto an
 * AutoEnlace artefacto.
 */
package cl.jtv;

public class ComandoEOA extends Comando {
	private int lastOrientacion;

	public ComandoEOA(Object newArtefacto, Vector2 newVector2, int oldOrientacion) {
		super(newArtefacto, newVector2);
		this.lastOrientacion = oldOrientacion;
	}

	public void doIt() {
		AutoEnlace autoEnlace = (AutoEnlace) this.artefacto;
		autoEnlace.setOrientacion(this.lastOrientacion);
	}
}

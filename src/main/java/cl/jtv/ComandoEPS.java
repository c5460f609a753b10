/*
 * Adds no behaviour of its own: doIt only delegates to the base Comando.
 */
package cl.jtv;

public class ComandoEPS extends Comando {
	public ComandoEPS(Object newArtefacto, Vector2 newVector2) {
		super(newArtefacto, newVector2);
	}

	public void doIt() {
		super.doIt();
	}
}

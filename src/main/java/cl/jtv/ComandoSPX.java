/*
 * Cuts the link between a Maquina and its proxima in both directions. proxima must be non-null.
 */
package cl.jtv;

public class ComandoSPX extends Comando {

	public ComandoSPX(Object newArtefacto, Vector2 newVector2) {
		super(newArtefacto, newVector2);
	}
	
	public void doIt() {
		Maquina maquina = (Maquina) this.artefacto;
        maquina.proxima.previa = null;
        maquina.proxima = null;
	}
}

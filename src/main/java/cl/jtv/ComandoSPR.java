/*
 * Cuts the link between a Maquina and its previa in both directions. previa must be non-null.
 */
package cl.jtv;

public class ComandoSPR extends Comando {

	public ComandoSPR(Object newArtefacto, Vector2 newVector2) {
		super(newArtefacto, newVector2);
	}
	
	public void doIt() {
		Maquina maquina = (Maquina) this.artefacto;
		maquina.previa.proxima = null;
		maquina.previa = null;
	}
}

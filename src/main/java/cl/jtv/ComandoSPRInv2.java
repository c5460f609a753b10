/*
 * Restores only the Maquina's own previa reference captured at construction and leaves the
 * previous machine's proxima untouched.
 */
package cl.jtv;

public class ComandoSPRInv2 extends Comando {
	
	private Maquina previa;
	
	public ComandoSPRInv2(Object newArtefacto, Vector2 newVector2) {
		super(newArtefacto, newVector2);
		this.previa = ((Maquina)this.artefacto).previa;
	}
	
	public void doIt() {
		Maquina maquina = (Maquina) this.artefacto;
		maquina.previa = this.previa;
	}
}

/*
 * Relinks a Maquina to the previa it had at construction by setting both its previa and that
 * machine's proxima. The captured previa must be non-null.
 */
package cl.jtv;

public class ComandoSPRInv extends Comando {
	
	private Maquina previa;
	
	public ComandoSPRInv(Object newArtefacto, Vector2 newVector2) {
		super(newArtefacto, newVector2);
		this.previa = ((Maquina)this.artefacto).previa;
	}
	
	public void doIt() {
		Maquina maquina = (Maquina) this.artefacto;
		maquina.previa = this.previa;
        previa.proxima = maquina;
	}
}

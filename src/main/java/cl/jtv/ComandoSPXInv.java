/*
 * Relinks a Maquina to the proxima captured at construction by setting its proxima and that
 * machine's previa. The captured proxima must be non-null.
 */
package cl.jtv;

public class ComandoSPXInv extends Comando{
	
	private Maquina proxima;
	
	public ComandoSPXInv(Object newArtefacto, Vector2 newVector2) {
		super(newArtefacto, newVector2);
		this.proxima = ((Maquina)this.artefacto).proxima;
	}
	
	public void doIt() {
		Maquina maquina = (Maquina) this.artefacto;
		maquina.proxima = this.proxima;
        proxima.previa = maquina;
	}
}

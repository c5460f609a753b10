/*
 * Restores only the Maquina's own proxima reference captured at construction and leaves the next
 * machine's previa untouched.
 */
package cl.jtv;

public class ComandoSPXInv2 extends Comando {
	
	private Maquina proxima;
	
	public ComandoSPXInv2(Object newArtefacto, Vector2 newVector2) {
		super(newArtefacto, newVector2);
		this.proxima = ((Maquina)this.artefacto).proxima;
	}
	
	public void doIt() {
		Maquina maquina = (Maquina) this.artefacto;
		maquina.proxima = this.proxima;
	}
}

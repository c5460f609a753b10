/*
 * Points a Maquina artefacto back at the next machine captured at construction, using
 * setProxMaquina rather than writing the field directly.
 */
package cl.jtv;

public class ComandoEPRX extends Comando {
	Maquina lastProxima;
	
	public ComandoEPRX(Object newArtefacto, Vector2 newVector2, Maquina newLastProxima) {
		super(newArtefacto, newVector2);
		this.lastProxima = newLastProxima;
	}
	
	public void doIt() {
		Maquina maquina = (Maquina)this.artefacto;
		maquina.setProxMaquina(this.lastProxima);
	}
}

/*
 * Moves a Maquina artefacto back by its own current delta through moveRewind.
 */
package cl.jtv;

public class ComandoMRW extends Comando {

	public ComandoMRW(Object newArtefacto, Vector2 newVector2) {
		super(newArtefacto, newVector2);
	}
	
	public void doIt() {
		Maquina maquina = (Maquina) this.artefacto;
		maquina.moveRewind(maquina.getDelta());
	}
}

/*
 * Moves the inserted machine forward by the artefacto machine's delta. The delta is read when doIt
 * runs, not at construction.
 */
package cl.jtv;

public class ComandoMFW extends Comando {
	private Maquina insertedMachine;
	
	public ComandoMFW(Object newArtefacto, Vector2 newVector2, 
			Maquina newInsertedMachine) {
		super(newArtefacto, newVector2);
		this.insertedMachine = newInsertedMachine;
	}
	
	public void doIt() {
		Maquina maquina = (Maquina) this.artefacto;
		insertedMachine.moveForward(maquina.getDelta());
	}
}

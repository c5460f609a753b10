/*
 * Removes a machine from vector2. If it was the initial machine when the command was built, it
 * also clears vector2.inicial and the machine's initial flag.
 */
package cl.jtv;

public class ComandoRMV extends Comando {
	
	private boolean inicial;
	
	public ComandoRMV(Object newArtefacto, Vector2 newVector2) {
		super(newArtefacto,newVector2);
		this.inicial = ((Maquina)artefacto).isInicial();
	}
	
	public void doIt() {
		this.vector2.remove(artefacto);
		if (inicial) {
            vector2.inicial = null;
            ((Maquina)artefacto).setInicial(false);
		}
	}
}

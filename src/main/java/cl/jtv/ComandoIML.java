/*
 * Puts a machine back into vector2 at the coordinates it had when this command was built,
 * recomputes its bounds, then runs the base doIt.
 */
package cl.jtv;

public class ComandoIML extends Comando {
	int xOld, yOld;

	public ComandoIML(Object newArtefacto, Vector2 newVector2) {
		super(newArtefacto, newVector2);
		this.xOld = ((Maquina) this.artefacto).x0;
		this.yOld = ((Maquina) this.artefacto).y0;
		this.inverse = new ComandoEM(artefacto,vector2);
	}

	public void doIt() {
		this.vector2.add(this.artefacto);
        ((Maquina) this.artefacto).x0 = xOld;
        ((Maquina) this.artefacto).y0 = yOld;
        ((Maquina) this.artefacto).updateBounds();
		super.doIt();
	}

}

/*
 * Inserts an Enlace into the EnlaceCompuesto that follows its previa machine and adds the Enlace
 * to vector2. Its inverse is a ComandoEM on the same artefacto and vector2.
 */
package cl.jtv;

public class ComandoIE extends Comando {

	public ComandoIE(Object newArtefacto, Vector2 newVector2) {
		super(newArtefacto, newVector2);
		this.inverse = new ComandoEM(newArtefacto,newVector2);
	}

	public void doIt() {
		Enlace enlace = (Enlace) this.artefacto;
		Maquina previa = enlace.previa;

		// If previa has no next machine yet, a new EnlaceCompuesto is built around previa and hung
		// after it. Otherwise the existing next machine must already be an EnlaceCompuesto, or the
		// cast fails.
		if (previa.proxima == null) {
			EnlaceCompuesto ec = new EnlaceCompuesto(previa);
			previa.setProxMaquina(ec);
			ec.insertar(enlace);
		} else {
			EnlaceCompuesto ec = (EnlaceCompuesto) previa.proxima;
			ec.insertar(enlace);
		}
		this.vector2.add(enlace);
	}

}

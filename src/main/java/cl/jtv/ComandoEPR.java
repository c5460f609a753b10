/*
 * Writes a previously captured Metavalor back into a Parametro artefacto, which restores the value
 * it held before an edit.
 */
package cl.jtv;

public class ComandoEPR extends Comando {
	Metavalor lastValor;

	public ComandoEPR(Object newArtefacto, Vector2 newVector2, Metavalor oldValor) {
		super(newArtefacto, newVector2);
		this.lastValor = oldValor;
	}

	public void doIt() {
		Parametro parametro = (Parametro) this.artefacto;
		parametro.setValor(this.lastValor);
	}
}

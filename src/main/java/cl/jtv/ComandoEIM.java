/*
 * Sets the tape index of the Maquina in artefacto to the value fixed at construction.
 */
package cl.jtv;

public class ComandoEIM extends Comando {

  private int indexCinta;

  public ComandoEIM( Object newArtefacto, Vector2 newVector2, int newIndexCinta ) {
    super( newArtefacto, newVector2 );
    indexCinta = newIndexCinta;
  }

  public void doIt() {
    Maquina maquina = (Maquina)artefacto;
    maquina.setIndiceCinta( indexCinta );
  }

}

/*
 * Runs the child commands first, then deletes the Maquina in artefacto from vector2 and updates
 * its bounds.
 */
package cl.jtv;

//artefacto es la Maquina
public class ComandoEM extends Comando {
  public ComandoEM( Object newArtefacto, Vector2 newVector2 ) {
    super( newArtefacto, newVector2 ); //artefacto: Maquina
  }

  public void doIt() {
    super.doIt();
    Maquina maquina = (Maquina)artefacto;
    maquina.deleteMachine( vector2 );
    maquina.updateBounds();
  }
}

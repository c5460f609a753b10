/*
 * Adds a tape to the JTV in artefacto, raises vector2's tape count, turns Maquina.displayIndex on
 * unless one tape remains, and repaints.
 */
package cl.jtv;

public class ComandoAC extends Comando {
  public ComandoAC( Object newArtefacto, Vector2 newVector2 ) {
    super( newArtefacto, newVector2 );
  }

  public void doIt() {
    JTV jtv = (JTV)( artefacto );
    jtv.addTape();
    jtv.setArrayOfTapes();
    vector2.incrNumeroCintas();
    Maquina.displayIndex = ( vector2.getNumeroCintas() != 1 );
    jtv.getDrawingTapesArea().repaint();
  }
}

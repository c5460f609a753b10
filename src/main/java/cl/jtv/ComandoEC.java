/*
 * Removes a tape from the JTV in artefacto, lowers vector2's tape count, sets Maquina.displayIndex
 * only if more than one tape remains, and repaints.
 */
package cl.jtv;

public class ComandoEC extends Comando {
  public ComandoEC( Object newArtefacto, Vector2 newVector2 ) {
    super( newArtefacto, newVector2 );
  }

  public void doIt() {
    JTV jtv = (JTV)( artefacto );
    jtv.removeTape();
    jtv.setArrayOfTapes();
    vector2.decrNumeroCintas();
    Maquina.displayIndex = ( vector2.getNumeroCintas() != 1 );
    jtv.getDrawingTapesArea().repaint();
  }
}

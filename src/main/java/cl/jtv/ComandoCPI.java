/*
 * Removes the stored artefacto from vector2 each time doIt runs.
 */
package cl.jtv;

//artefacto es un Vector2
public class ComandoCPI extends Comando {
  public ComandoCPI( Object newArtefacto, Vector2 newVector2 ) {
    super( newArtefacto, newVector2 );
  }

  public void doIt() {
    vector2.remove( artefacto );
  }

}

/*
 * Replays its collected child commands in the order they were added.
 */
package cl.jtv;

//artefacto es un Vector2
public class ComandoCUT extends Comando {
  public ComandoCUT( Object newArtefacto, Vector2 newVector2 ) {
    super( newArtefacto, newVector2 );
  }

  public void doIt() {
    super.doIt();
  }
}

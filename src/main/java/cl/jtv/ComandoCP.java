package cl.jtv;

//artefacto es un Vector2
//no cuando se rehace... entonces ya no corresponde a vector2
public class ComandoCP extends Comando {
  public ComandoCP( Object newArtefacto, Vector2 newVector2 ) {
    super( newArtefacto, newVector2 );
  }

  /**
   * Adds artefacto to vector2; ComandoCPI removes it again.
   */
  public void doIt() {
    vector2.add( artefacto );
  }

}

package cl.jtv;

//artefacto es la Maquina marcada como inicial
public class ComandoEMI extends Comando {
  public ComandoEMI( Object newArtefacto, Vector2 newVector2 ) {
    super( newArtefacto, newVector2 ); //artefacto: Maquina insertada como inicial
  }

  /**
   * Unmarks the current initial machine before marking artefacto. A null artefacto leaves vector2
   * with no initial machine.
   */
  public void doIt() {
    Maquina lastInicial = (Maquina)artefacto;
    if( vector2.inicial != null ) {
      vector2.inicial.setInicial( false );
    }
    if( lastInicial != null ){
      lastInicial.setInicial( true );
    }
    vector2.inicial = lastInicial;
  }
}

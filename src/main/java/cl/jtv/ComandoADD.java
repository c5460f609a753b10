package cl.jtv;

// artefacto representa a la Maquina
public class ComandoADD extends Comando {
  public ComandoADD( Object newArtefacto, Vector2 newVector2 ) {
    super( newArtefacto, newVector2 );
    // The initial flag is captured now, so redoing restores it even if the machine changed since.
    inicial = ( (Maquina)artefacto ).isInicial();
  }

  private boolean inicial;

  public void doIt() {
    vector2.add( artefacto );
    if( inicial ) {
      vector2.inicial = (Maquina)artefacto; //confirmando el cambio de inicial de ComandoEMI
      ( (Maquina)artefacto ).setInicial( true );
    }
  }
}

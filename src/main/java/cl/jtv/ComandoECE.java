/*
 * Reattaches the CondicionEnlace saved at construction to the Enlace in artefacto, then runs the
 * child commands once that condition is in place.
 */
package cl.jtv;

public class ComandoECE extends Comando {

  private CondicionEnlace lastCondicionEnlace; //guardar referencias a los clone

  public ComandoECE( Object newArtefacto, Vector2 newVector2, CondicionEnlace cloneCondicionEnlace ) {
    super( newArtefacto, newVector2 );
    lastCondicionEnlace = cloneCondicionEnlace;
  }

  public void doIt() {
    Enlace enlace = (Enlace)artefacto;
    enlace.condicionEnlace = lastCondicionEnlace;
    super.doIt();
  }

}

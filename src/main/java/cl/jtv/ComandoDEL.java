package cl.jtv;

import java.util.Enumeration;
import java.util.Vector;

//artefacto es la Maquina
public class ComandoDEL extends Comando {
  public ComandoDEL( Object newArtefacto, Vector2 newVector2 ) {
    super( newArtefacto, newVector2 );
  }

  /**
   * Runs the children in order except ComandoIE ones, which are collected into comandosIE and run
   * after the others, once the machines they join are back in place.
   */
  public void doIt() {
    Vector comandosIE = new Vector();
    Comando comando;
    Enumeration en = comandos.elements();
    while( en.hasMoreElements() ) {
      comando = (Comando)en.nextElement();
      if( comando instanceof ComandoIE ) {
        comandosIE.add( comando );
      }
      else {
        comando.doIt();
      }

    }
    en = comandosIE.elements();
    while( en.hasMoreElements() )
      ( (Comando)en.nextElement() ).doIt();
  }
}

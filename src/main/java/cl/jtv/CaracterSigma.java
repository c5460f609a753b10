/*
 * Numbers each instance from a shared static counter; enabled instances register in the static
 * listaSigma under their name "[sN]", while disabled ones have an empty name.
 */
package cl.jtv;

import java.util.Hashtable;

class CaracterSigma {

    public CaracterSigma( boolean hab ) {
        habilitado = hab;
        if( hab ) {
            listaSigma.put( nombre(), this );
        }
    }

    public static int contador = 0;
    public static Hashtable listaSigma = new Hashtable();
    private int indiceSigma = ++contador;
    public char valor;
    public boolean habilitado;

    public String nombre() {
        if( habilitado ) {
            return "[s" + indiceSigma + "]";
        }
        else {
            return "";
        }
    }

}

/*
 * Subtype of NonSetException, so handlers for that base catch it.
 */
package cl.jtv;

public class NonSetParException extends NonSetException {
    public NonSetParException() {}
    public NonSetParException (String mensaje){  super(mensaje) ; }
}

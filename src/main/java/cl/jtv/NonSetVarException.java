/*
 * Subtype of NonSetException, so handlers for that base catch it.
 */
package cl.jtv;

public class NonSetVarException extends NonSetException {
    public NonSetVarException() {}
    public NonSetVarException (String mensaje){  super(mensaje) ; }
}

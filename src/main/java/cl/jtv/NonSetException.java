/*
 * Checked exception base; NonSetParException and NonSetVarException both extend it.
 */
package cl.jtv;

public class NonSetException extends Exception{
    public NonSetException() {}
    public NonSetException (String mensaje){  super(mensaje) ; }
}

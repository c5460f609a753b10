/*
 * Declares an empty class whose only member is a no-argument constructor.
 */
package cl.jtv;

public class JTV2C {
    public JTV2C() {
    }
}

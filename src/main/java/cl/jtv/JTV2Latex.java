package cl.jtv;

/**
 * <p>Título: JTV Simulator</p>
 *
 */

public class JTV2Latex {
    /**
     * Holds no fields or methods besides the no-argument constructor.
     */
    public JTV2Latex() {
    }
}

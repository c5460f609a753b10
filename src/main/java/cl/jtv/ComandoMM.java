/*
 * Shifts a Maquina artefacto through mover by the dx and dy stored at construction, then
 * recomputes its bounds.
 */
package cl.jtv;

public class ComandoMM extends Comando {

    private int dx;
    private int dy;

    public ComandoMM (Object newArtefacto, Vector2 newVector2, int newdx, int newdy){
        super (newArtefacto, newVector2);
        this.dx=newdx;
        this.dy=newdy;
    }

    public void doIt(){
        Maquina maquina = (Maquina) this.artefacto;
        maquina.mover(this.dx, this.dy);

        // For a Concentrador, whose mover only adds to x0 and y0, these two calls cancel out, so
        // dx=5, dy=-2 leaves it at x0+5, y0-2.
        maquina.mover(1, 1);
        maquina.mover(-1, -1);
        maquina.updateBounds();
    }
}

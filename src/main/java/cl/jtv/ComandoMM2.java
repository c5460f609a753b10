/*
 * Snapshots a Maquina's x0 and y0 when built. On doIt it writes them back and recomputes bounds,
 * so later moves of that machine are undone.
 */
package cl.jtv;

public class ComandoMM2 extends Comando {

    private int xOld, yOld;

    public ComandoMM2 (Object newArtefacto, Vector2 newVector2){
        super (newArtefacto, newVector2);
        Maquina maquina = (Maquina) this.artefacto;
        xOld = maquina.x0;
        yOld = maquina.y0;
    }

    public void doIt(){
        Maquina maquina = (Maquina) this.artefacto;
        
        maquina.x0 = xOld;
        maquina.y0 = yOld;

        maquina.updateBounds();
    }
}

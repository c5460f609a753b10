/*
 * Re-inserts a machine next to the artefacto machine and puts its chain back where it was. The
 * constructor snapshots the inserted machine's position. For each machine reachable backwards
 * through previa, and forwards through proxima until null or the first EnlaceCompuesto, it
 * registers a ComandoMM2 that records that machine's coordinates at that moment. Its inverse is a
 * ComandoEM on the inserted machine.
 */
package cl.jtv;

public class ComandoIMG extends Comando {

    boolean leftInsert;
    private Maquina insertedMachine;
    int xOld, yOld;

    public ComandoIMG(Object newArtefacto, Vector2 newVector2,
                      Maquina newInsertedMachine, boolean newLeftInsert) {
        super(newArtefacto, newVector2);
        this.insertedMachine = newInsertedMachine;
        this.leftInsert = newLeftInsert;
        xOld = insertedMachine.x0;
        yOld = insertedMachine.y0;
        Maquina previa = insertedMachine.previa;
        inverse = new ComandoEM(insertedMachine, vector2);
        while (previa != null){
            ComandoMM2 comandoMM2 = new ComandoMM2(previa, null);
            addComando(comandoMM2);
            previa = previa.previa;
        }
        Maquina proxima = insertedMachine.proxima;
        while (!(proxima==null) && !(proxima instanceof EnlaceCompuesto)){
            ComandoMM2 comandoMM2 = new ComandoMM2(proxima, null);
            addComando(comandoMM2);
            proxima = proxima.proxima;
        }
    }

    public void doIt() {
        Maquina maquina = (Maquina) this.artefacto;
        maquina.insertMachine(insertedMachine, leftInsert, this.vector2);
        // The captured coordinates overwrite whatever position insertMachine left, and the bounds
        // are then recomputed from them.
        insertedMachine.x0 = xOld;
        insertedMachine.y0 = yOld;
        insertedMachine.updateBounds();
        super.doIt();
    }
}

/*
 * Rebuilds the links between machines read back by id. Each loaded machine is registered with its
 * own id and the ids of its neighbours; buildReferences then resolves those ids into object links,
 * optionally prunes dangling links, and finally lets links compute their drawing points. All
 * entries must be put before buildReferences runs, since lookups only see what is already in the
 * shared table.
 */
package cl.jtv;

import java.util.Enumeration;
import java.util.Hashtable;

public class ReferencesMachine {

    /**
     * Shared across all loads and keyed by machine id; a later put with the same id replaces the
     * earlier entry, and clear must be called between loads.
     */
    public static Hashtable dicOfReferences = new Hashtable();
    public static boolean       flagClipboard = false;
    
    public Maquina              machine;
    public Integer              id;
    public Integer              idPrevia;
    public Integer              idProxima;
    
    ReferencesMachine() {

    }
    
    public static void put(ReferencesMachine referencesMachine) {
        dicOfReferences.put(referencesMachine.id, referencesMachine);
    }
    
    public static void clear() {
        dicOfReferences.clear();
    }
    
    /**
     * Order matters: every neighbour must be linked first, because the pruning below tests
     * proxima, and setPoints runs last so links compute points from resolved ends.
     */
    public static void buildReferences() {        
        
        Enumeration en = dicOfReferences.elements();
        
        while (en.hasMoreElements()) {
            ((ReferencesMachine)en.nextElement()).setReferences();
        }
        
        
        // In clipboard mode a copied link whose target was not copied ends up with a null proxima,
        // so such links are dropped.
        if (flagClipboard) {
            en = dicOfReferences.elements();
            while (en.hasMoreElements()) {
                ReferencesMachine rm = (ReferencesMachine)en.nextElement();
                if (rm.machine instanceof Enlace && rm.machine.proxima == null)
                    dicOfReferences.remove(rm.id);
            }
            
            en = dicOfReferences.elements();
            while (en.hasMoreElements()) {
                ReferencesMachine rm = (ReferencesMachine)en.nextElement();
                Enumeration en2;
                EnlaceCompuesto enlaceCompuesto = null;
                
                if (rm.machine instanceof EnlaceCompuesto) {
                    enlaceCompuesto = (EnlaceCompuesto)rm.machine;
                    en2 = enlaceCompuesto.getEnlaces();
                    while (en2.hasMoreElements()) {
                        Enlace enlace = (Enlace)en2.nextElement();
                        if (enlace.proxima == null)
                            enlaceCompuesto.eliminar(enlace);
                    }
                    if (enlaceCompuesto.getSize() == 0) {
                        // An emptied composite link is detached from its predecessor and dropped,
                        // so no machine keeps pointing at a link with no branches.
                        enlaceCompuesto.previa.proxima = null;                        
                        dicOfReferences.remove(rm.id);
                    }
                }
            }
        }
        
        en = dicOfReferences.elements();
        
        while (en.hasMoreElements()) {
            ((ReferencesMachine)en.nextElement()).setPoints();
        }        
    }
    
    /**
     * An id that is null or not in the table resolves to a null neighbour, so references to
     * machines outside the loaded set are simply cut.
     */
    public void setReferences() {
        ReferencesMachine referenciaPrevia  = null;
        ReferencesMachine referenciaProxima = null;
        
        referenciaPrevia  = (idPrevia   == null) ? null : (ReferencesMachine)dicOfReferences.get(idPrevia);
        referenciaProxima = (idProxima  == null) ? null : (ReferencesMachine)dicOfReferences.get(idProxima);
        
        machine.setPrevMaquina((referenciaPrevia == null)    ? null : referenciaPrevia.machine);
        machine.setProxMaquina((referenciaProxima == null)   ? null : referenciaProxima.machine);
        
        if (!(machine instanceof Enlace) && !(machine instanceof EnlaceCompuesto))
            machine.setNombre(machine.getNombre());
    }
    
    public void setPoints() {
        if (machine instanceof Enlace)
            ((Enlace)machine).setPoints();
    }
    
    /**
     * Returns null for an unknown id.
     */
    public static Maquina get(Integer id) {
        // The table holds ReferencesMachine entries, not machines
        ReferencesMachine referencesMachine = (ReferencesMachine)dicOfReferences.get(id);
        return (referencesMachine == null) ? null : referencesMachine.machine;
    }
}

/*
 * Replays the steps recorded in a trace tree onto a set of tapes, recursing into submachines
 * through each one's own ContextoSubmaquina.
 */
package cl.jtv;

import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Vector;

public class ContextoSubmaquina
{
    /**
     * Root of the trace tree; its state, chosen node, metavalue dictionary and tapes drive accion.
     */
    NodeTreeTrace rootTreeTrace;
    Cinta[] arrayOfTapes0;
    Hashtable parametros;
    Hashtable variables;
    ContextoSubmaquina contextoSubmaquinaPadre;
    
    public ContextoSubmaquina(String nombre)
    {
        rootTreeTrace=new NodeTreeTrace(nombre);
    }
    
    /**
     * Always returns true. Nodes that are the root or show icon 4, 6, 7 or 9 are skipped. Every
     * other node either runs its machine's accion with the root's dictionary or, for a Submaquina,
     * recurses.
     */
    public boolean accion(Cinta[] _arrayOfTapes)
    {
          
        NodeTreeTrace auxNode2;
        // when a node has been chosen, replay only the path leading to it
        if (rootTreeTrace.estado==5&&rootTreeTrace.choosedNodeND!=null)
        {
            Vector pathVector=NodeTreeTrace.getCompletePathVector(rootTreeTrace.choosedNodeND);
            Enumeration en=pathVector.elements();
            while (en.hasMoreElements())
            {
                auxNode2=(NodeTreeTrace)en.nextElement();
                int iconValue=auxNode2.getIconValue();
                if (!auxNode2.isRoot()&&iconValue!=6&&iconValue!=7&&iconValue!=4&&iconValue!=9)
                {
                    if (!(auxNode2.getMachine() instanceof Submaquina))
                        auxNode2.getMachine().accion(_arrayOfTapes, rootTreeTrace.dicMetavalores);
                    else
                    {
                        // The submachine's tape 0 becomes the caller's tape object at the
                        // machine's tape index, so its writes land on the caller's tape. Its other
                        // tapes are rebuilt from arrayOfTapes0, so each replay starts from the
                        // same contents.
                        auxNode2.contextoSubmaquina.rootTreeTrace.arrayOfTapes[0]=_arrayOfTapes[auxNode2.getMachine().getIndiceCinta()];
                        for (int j=1;j<auxNode2.contextoSubmaquina.rootTreeTrace.arrayOfTapes.length;j++)
                            auxNode2.contextoSubmaquina.rootTreeTrace.arrayOfTapes[j]=new Cinta(auxNode2.contextoSubmaquina.rootTreeTrace.arrayOfTapes0[j]);
                        auxNode2.contextoSubmaquina.accion(auxNode2.contextoSubmaquina.rootTreeTrace.arrayOfTapes);
                    }
                }
            }

            return true;
        }
        NodeTreeTrace auxNode=(NodeTreeTrace)rootTreeTrace.getNextNode();
        // Without a chosen node, the loop walks getChildCount() steps along getNextNode() from the
        // root's first step.
        for (int i=1;i<=rootTreeTrace.getChildCount();i++)
        {
            int iconValue=auxNode.getIconValue();
            if (!auxNode.isRoot()&&iconValue!=6&&iconValue!=7&&iconValue!=4&&iconValue!=9)
            {
                if (!(auxNode.getMachine() instanceof Submaquina))
                    auxNode.getMachine().accion(_arrayOfTapes, rootTreeTrace.dicMetavalores);
                else
                {
                    auxNode.contextoSubmaquina.rootTreeTrace.arrayOfTapes[0]=_arrayOfTapes[auxNode.getMachine().getIndiceCinta()];
                    for (int j=1;j<auxNode.contextoSubmaquina.rootTreeTrace.arrayOfTapes.length;j++)
                        auxNode.contextoSubmaquina.rootTreeTrace.arrayOfTapes[j]=new Cinta(auxNode.contextoSubmaquina.rootTreeTrace.arrayOfTapes0[j]);
                    auxNode.contextoSubmaquina.accion(auxNode.contextoSubmaquina.rootTreeTrace.arrayOfTapes);
                }
            }
            auxNode=(NodeTreeTrace)auxNode.getNextNode();
        }
        return true;
    }
}

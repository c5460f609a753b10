/*
 * Carries the outcome of evaluating one link condition: whether it held, an optional error flag
 * and message, the link involved, and the metavalues it produced, keyed by tape index. asignar
 * applies those metavalues through the condition into the given dictionary and remembers that
 * dictionary.
 */
package cl.jtv;

import java.util.Enumeration;
import java.util.Hashtable;

public class ResultadoEvaluacion {

    private boolean             resultado;
    private boolean             error;
    private String              strError;
    private CondicionEnlace     condicionEnlace;
    private Enlace              enlace;
    public Hashtable            metavaloresResultado;
    public DiccionarioMetavalores
                                dicMetavalores;
    
    public ResultadoEvaluacion(boolean newResultado, CondicionEnlace newCondicionEnlace) {
        resultado               = newResultado;
        condicionEnlace         = newCondicionEnlace;
        metavaloresResultado    = new Hashtable();
        // strError stays null and enlace unset until their setters are called.
        error                   = false;
    }
    
    public boolean isResultado() {
        return resultado;
    }
    public void setResultado(boolean resultado) {
        this.resultado = resultado;
    }
    public CondicionEnlace getCondicionEnlace() {
        return condicionEnlace;
    }
    public void setCondicionEnlace(CondicionEnlace condicionEnlace) {
        this.condicionEnlace = condicionEnlace;
    }
    /**
     * Only a true result writes anything: each tape index and its metavalue go to
     * condicionEnlace.asignar, and the returned texts are concatenated in the table's key order,
     * which Hashtable does not fix. The dictionary is stored even when the result is false.
     */
    public String asignar(DiccionarioMetavalores newDicMetavalores) throws NonSetException {
        String          out         = "";
        
        if (resultado) {
            Enumeration en = metavaloresResultado.keys();
            while (en.hasMoreElements()) {
                Integer     indexCinta  = (Integer)en.nextElement();            
                Metavalor   metavalor   = (Metavalor)metavaloresResultado.get(indexCinta);
                
                out += condicionEnlace.asignar(metavalor, indexCinta, newDicMetavalores);
            }
        }
        
        dicMetavalores = newDicMetavalores;
        
        return out;
    }
    public Enlace getEnlace() {
        return enlace;
    }
    public void setEnlace(Enlace enlace) {
        this.enlace = enlace;
    }
    public boolean isError() {
        return error;
    }
    public void setError(boolean error) {
        this.error = error;
    }
    public String getStrError() {
        return strError;
    }
    public void setStrError(String strError) {
        this.strError = strError;
    }
}

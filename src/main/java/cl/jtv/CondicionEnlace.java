/*
 * Holds a per-tape link condition. Each tape index can carry a variable name to assign, a list of
 * accepted operands and a negation flag, kept in three Hashtables keyed by the same Integer index.
 * evaluar reads each tape's current symbol and checks it against that tape's operands, which are
 * literal symbols or metavalues from a DiccionarioMetavalores, then ANDs the per-tape results.
 * asignar stores a matched value into the tape's variable. dibujar and setOperandos render the
 * tables as text such as "[x = a, b;1]".
 */
package cl.jtv;

import java.awt.Graphics;
import java.awt.font.FontRenderContext;
import java.awt.geom.Rectangle2D;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Iterator;
import java.util.List;
import java.util.Set;
import java.util.Vector;

public class CondicionEnlace
{
	/**
	 * Cached text built by setOperandos; it stays null until that method runs, so getOperandos and
	 * getStringBounds rely on it having been called.
	 */
	private String operandos;
	/**
	 * Whole-condition flag, read and written only through getNot/setNot; evaluar uses the per-tape
	 * flags in operandosNots instead.
	 */
	private boolean not;
	/**
	 * Maps a tape index to the variable name that asignar writes the matched value into; one name
	 * per tape.
	 */
	public Hashtable operandosIzquierdo=new Hashtable();
	/**
	 * Maps a tape index to a Vector of operand strings without duplicates; eliminaOperandoDerecho
	 * drops the key once its Vector is empty.
	 */
	public Hashtable operandosDerecho=new Hashtable();
	/**
	 * Maps a tape index to a Boolean negation; evaluar and dibujar call isNot for every index they
	 * visit, so each such index needs an entry here.
	 */
	public Hashtable operandosNots=new Hashtable();
	/**
	 * Drawing origin; dibujar advances x0 in place, so after a call it points past the last drawn
	 * group.
	 */
	public int x0, y0;
	
	public CondicionEnlace()
	{
		super();
		not=false;
	}	
	
	public CondicionEnlace(boolean _not)
	{
		super();
		not=_not;
	}	
	
	public void agregaOperandoNot(Boolean not, int newIndexTape)
	{
        Integer indexTape=new Integer(newIndexTape);
        // Adding again for the same tape replaces the earlier flag.
        if (operandosNots.containsKey(indexTape))
            operandosNots.remove(indexTape);
        operandosNots.put(indexTape, not);
	}
	
	public void agregaOperandoIzquierdo(String operando, int newIndexTape)
	{
        Integer indexTape=new Integer(newIndexTape);
        if (operandosIzquierdo.containsKey(indexTape))
            operandosIzquierdo.remove(indexTape);
        operandosIzquierdo.put(indexTape, operando);
	}

	public void eliminaOperandoIzquierdo(int newIndexTape)
	{
        Integer indexTape=new Integer(newIndexTape);
        operandosIzquierdo.remove(indexTape);
	}
	
	public void agregaOperandoDerecho(String operando, int newIndexTape)
	{
        Vector operandosCinta=null;
        Integer indexTape=new Integer(newIndexTape);
        
        // The tape's list is created on first use; later calls append only operands not already
        // present, so adding "a" twice to tape 0 leaves [a].
        if (!operandosDerecho.containsKey(indexTape))
        {
            operandosCinta=new Vector();
            operandosDerecho.put(indexTape, operandosCinta);
        }
        operandosCinta=(Vector)operandosDerecho.get(indexTape);
        if (!operandosCinta.contains(operando))
        	operandosCinta.add(operando);         
	}
	
	public boolean contieneOperandoDerecho(String operando, int newIndexTape)
	{
        Integer indexTape=new Integer(newIndexTape);
        // A tape with no entry counts as not containing the operand, so no null Vector is cast.
        return (operandosDerecho.containsKey(indexTape)&&((Vector)operandosDerecho.get(indexTape)).contains(operando));
	}
	
	public void eliminaOperandoDerecho(String operando, int newIndexTape)
	{
		Integer indexTape=new Integer(newIndexTape);
		Vector operandosCinta=(Vector)operandosDerecho.get(indexTape);
		if (operandosCinta!=null)
		{
			operandosCinta.remove(operando);
			// Removing the emptied list keeps every key in operandosDerecho paired with at least
			// one operand.
			if (operandosCinta.isEmpty())
				operandosDerecho.remove(indexTape);
		}
	}
	
    public boolean isNot(Integer indexCinta)
    {
        // The index must first have been given an entry with agregaOperandoNot, since the stored
        // Boolean is unboxed directly.
        return ((Boolean)operandosNots.get(indexCinta)).booleanValue();
    }
    
    public boolean getNot()
    {
        return not;
    }
    
    public void setNot(boolean _not)
    {
        not=_not;
    }
         
    public void limpiarOperandosDerecho()
    {
        operandosDerecho.clear();
    }

    public void limpiarOperandosIzquierdo()
    {
        operandosIzquierdo.clear();
    }

    public ResultadoEvaluacion evaluar(Cinta[] arrayOfTapes, DiccionarioMetavalores dicMetavalores) throws NonSetException
    {
        
        // The result starts true and turns false if any tape fails. An operand that is neither a
        // one-character symbol name nor a known metavalue aborts with error text
        // "name=INDEFINIDO". Only tapes with right operands are checked, in Hashtable enumeration
        // order, and resultadosBooleanos is indexed in that same order.
        ResultadoEvaluacion out=new ResultadoEvaluacion(true, this);
        Enumeration en=operandosDerecho.keys();
        Vector<Boolean> resultadosBooleanos=new Vector<Boolean>();
        int indiceResultado=0;
        // One slot per tape, preset to false, so a tape passes only if a match or the all-negated
        // case below sets it true.
        for (indiceResultado=0;indiceResultado<operandosDerecho.size();indiceResultado++)
            resultadosBooleanos.add(Boolean.FALSE);

        indiceResultado=0;
        while (en.hasMoreElements())
        {
            Integer indexCinta=(Integer)en.nextElement();
            int indexCintaInt=indexCinta.intValue();
            Simbolo valorCinta=arrayOfTapes[indexCintaInt].leer();
            Vector operandosCinta=(Vector)operandosDerecho.get(indexCinta);
            int counterNots=0;
            for (int i=0;i<operandosCinta.size();i++)
            {
                String operandoCinta=(String)operandosCinta.get(i);
                if (!isNombreSimbolo(operandoCinta)&&dicMetavalores.hasMetavalor(operandoCinta))
                {
                    Metavalor metavalor=dicMetavalores.getMetavalor(operandoCinta);
                    // A metavalue operand matches by reference identity of getValor() with the
                    // symbol read from the tape.
                    if (metavalor.getValor()==valorCinta) 
                    {
                        // metavaloresResultado keeps the last operand examined for the tape, so
                        // after a match it holds the matching metavalue.
                        out.metavaloresResultado.put(indexCinta, metavalor);
                        // A match decides the tape at once: true normally, false when the tape is
                        // negated; break skips the remaining operands.
                        resultadosBooleanos.set(indiceResultado,  (isNot(indexCinta)? Boolean.FALSE : Boolean.TRUE) );
                        break;
                    }
                    else
                    {
                        out.metavaloresResultado.put(indexCinta, metavalor);
                        // A mismatch on a plain tape sets false, which a later match in the same
                        // list can still overwrite; on a negated tape it is counted instead.
                        if (!isNot(indexCinta))
                            resultadosBooleanos.set(indiceResultado, new Boolean(false));
                        else
                            counterNots++;
                    }
                }
                else if (!isNombreSimbolo(operandoCinta)&&!dicMetavalores.hasMetavalor(operandoCinta))
                {
                    out.setError(true);
                    out.setStrError(operandoCinta+"=INDEFINIDO");
                    return out;
                }
                else
                {
                    if (operandoCinta.equals(valorCinta.getNombre()))
                    {
                        out.metavaloresResultado.put(indexCinta, (Simbolo.getSimbolo(operandoCinta)));
                        resultadosBooleanos.set(indiceResultado,  (isNot(indexCinta)? Boolean.FALSE : Boolean.TRUE) );
                        break;
                    }
                    else
                    if (!operandoCinta.equals(valorCinta.getNombre()))
                    {
                        // On a literal mismatch the value recorded is the symbol actually read
                        // from the tape, not the operand.
                        out.metavaloresResultado.put(indexCinta, valorCinta);
                        if (!isNot(indexCinta))
                            resultadosBooleanos.set(indiceResultado, new Boolean(false));
                        else
                            counterNots++;
                    }
                }
            }
            // A negated tape passes only if every operand mismatched. Example: the tape reads 'a',
            // the operands are [b, c] and the tape is negated; counterNots reaches 2, equal to the
            // size, so the result is true. With [a], the match set false and broke out early.
            if (isNot(indexCinta)&&counterNots==operandosCinta.size())
            {
            	resultadosBooleanos.set(indiceResultado, new Boolean(true));                
            }
            indiceResultado++;
        }
        // The overall result is the AND of all tape results; with no right operands the loop is
        // empty and it stays true.
        for (int i=0;i<resultadosBooleanos.size();i++)
        {
            if (!(resultadosBooleanos.get(i)).booleanValue())
            {
                out.setResultado(false);
                break;
            }
        }                
        
        return out;
    }
    
    /**
     * If the tape has a variable name, that variable receives the metavalue; it is created and
     * registered in the dictionary when getMetavalor returns null. The text uses the 1-based tape
     * number, so index 0 gives "[...;1]". Without a name, the metavalue's own assignment text is
     * used.
     */
    public String asignar(Metavalor metavalor, Integer indexCinta, DiccionarioMetavalores dicMetavalores) throws NonSetException
    {
        String out="";
        if (operandosIzquierdo.containsKey(indexCinta))
        {
            String nombreVariable=(String)operandosIzquierdo.get(indexCinta);
            Metavalor variable=dicMetavalores.getMetavalor(nombreVariable);        
            if (variable==null)
            {
                variable=new Variable(nombreVariable);
                dicMetavalores.insertaVariable(((Variable)variable));
            }
            variable.setValor(metavalor);
            out="["+variable.getAsignacion()+";"+(indexCinta.intValue()+1)+"]"; 
        }
        else
        {
            out="["+metavalor.getAsignacion()+";"+(indexCinta.intValue()+1)+"]";
        }                
        
        return out;
    }
    
    public void dibujar(Graphics g)
    {
    	g.setFont(Maquina.FONT_TRI14);
    	Set claves=null;
        Enumeration en=null;
        // The larger key set is the base and missing keys from the other table are added, so every
        // tape with either kind of operand is drawn.
        if (operandosDerecho.size()>operandosIzquierdo.size())
        {
        	claves=operandosDerecho.keySet();
        	en=operandosIzquierdo.keys();
        }
        else
        {
        	claves=operandosIzquierdo.keySet();
        	en=operandosDerecho.keys();
        }
        List indices = new ArrayList(claves); 
        while (en.hasMoreElements())
        {
            Object obj=en.nextElement(); 
            if (!indices.contains(obj))
            	indices.add(obj);  
        }
        if (indices.size()==0) return;
        // Sorting draws the groups in ascending tape order rather than in Hashtable order.
        Collections.sort(indices);         
        Iterator iter = indices.iterator();
        while (iter.hasNext())
        {
        	Integer indexCinta=(Integer)iter.next();
            String operandosCinta="";
            if (operandosDerecho.containsKey(indexCinta))
            	operandosCinta=((Vector)operandosDerecho.get(indexCinta)).toString();
            if (operandosCinta.length()!=0)
                operandosCinta=operandosCinta.substring(1,operandosCinta.length()-1);
            if (operandosIzquierdo.containsKey(indexCinta))
            {
                String operandoIzquierdo=(String)operandosIzquierdo.get(indexCinta);
                operandosCinta=operandoIzquierdo+" = "+operandosCinta;
            }
            operandosCinta="["+operandosCinta;
            // Maquina.displayIndex toggles the 1-based tape suffix, so tape index 2 shows ";3".
            operandosCinta+=(Maquina.displayIndex)?";"+(indexCinta.intValue()+1):"";
            operandosCinta+="]";
            Rectangle2D rect=Maquina.FONT_TRI14.getStringBounds(operandosCinta, new FontRenderContext(Maquina.FONT_TRI14.getTransform(), true, true));
        	g.drawString(operandosCinta, x0, y0);
        	// A negated tape is marked by a line drawn across its group near the top of the text
        	// bounds.
        	if (isNot(indexCinta)) g.drawLine(x0, y0-(int)rect.getHeight()+4, x0+(int)rect.getWidth(), y0-(int)rect.getHeight()+4);
        	// Groups are laid out left to right with one pixel between them.
        	x0+=(int)rect.getWidth()+1;
            
        }        
    }
    
    /**
     * A symbol name is exactly one character: a lowercase letter, a digit or '#'. Null gives
     * false.
     */
    public static boolean isNombreSimbolo(String nombreSimbolo)
    {
    	if (nombreSimbolo==null)
    		return false;
        if (nombreSimbolo.length()!=1) return false;
        char c=nombreSimbolo.charAt(0);
        return (('a'<=c&&c<='z') || ('0'<=c&&c<='9') || (c=='#'));
    }
    
    /**
     * Anything that is neither a single uppercase letter nor a symbol name counts as a variable,
     * so a multi-character name like "x1" is a variable.
     */
    public static boolean isNombreVariable(String nombreVariable)
    {
    	return !isNombreParametro(nombreVariable) && !isNombreSimbolo(nombreVariable);   	
    }
    
    /**
     * A parameter name is a single uppercase letter, A to Z.
     */
    public static boolean isNombreParametro(String nombreParametro)
    {
        if (nombreParametro.length()!=1) return false;
        char c=nombreParametro.charAt(0);
        return ('A'<=c&&c<='Z');
    }
    
    /**
     * Builds the same group text as dibujar, but only over the keys of the larger table
     * (operandosIzquierdo on a tie), in Hashtable order, joining groups with no separator.
     */
    public void setOperandos()
    {
    	operandos="";
    	Enumeration en=null;
    	if (operandosDerecho.size()>operandosIzquierdo.size())
    		en=operandosDerecho.keys();
    	else
            en=operandosIzquierdo.keys();
    	while (en.hasMoreElements())
        {
            Integer indexCinta=(Integer)en.nextElement();
            String operandosCinta="";
            if (operandosDerecho.containsKey(indexCinta))
            	operandosCinta=((Vector)operandosDerecho.get(indexCinta)).toString();
            if (operandosCinta.length()!=0)
                operandosCinta=operandosCinta.substring(1,operandosCinta.length()-1);
            if (operandosIzquierdo.containsKey(indexCinta))
            {
                String operandoIzquierdo=(String)operandosIzquierdo.get(indexCinta);
                operandosCinta=operandoIzquierdo+" = "+operandosCinta;
            }
            operandosCinta="["+operandosCinta;
            operandosCinta+=(Maquina.displayIndex)?";"+(indexCinta.intValue()+1):"";
            operandosCinta+="]";
            operandos+=operandosCinta;
        }  
    }
    
    public String getOperandos()
    {
    	return operandos;
    }
    
    /**
     * Hashtable.clone is shallow, so the copy shares the operand Vectors with this object. The not
     * flag and x0, y0 are not copied. setOperandos runs so that getOperandos works on the copy.
     */
    public Object clone()
    {
        CondicionEnlace ce=new CondicionEnlace();
        ce.operandosDerecho=(Hashtable)operandosDerecho.clone();    
        ce.operandosIzquierdo=(Hashtable)operandosIzquierdo.clone();    
        ce.operandosNots=(Hashtable)operandosNots.clone();    
    	ce.setOperandos();
        
        return ce;
    }
    
    /**
     * Measures the cached operandos text, so setOperandos must have run after the last change.
     */
    public Rectangle2D getStringBounds()
    {
        return Maquina.FONT_TRI14.getStringBounds(operandos, new FontRenderContext(Maquina.FONT_TRP13.getTransform(), true, true));
    }
}

/*
 * Keeps variables and parameters in two tables keyed by name, each with a snapshot table
 * (variables0, parametros0) that holds initial values. setValoresIniciales restores the live
 * tables from the snapshots, and setValoresIniciales0 copies the live tables into the snapshots.
 * All copies are Hashtable clones, which are shallow, so the Variable and Parametro objects
 * themselves are shared.
 */
package cl.jtv;

import java.util.Hashtable;


public class DiccionarioMetavalores implements Cloneable
{
	private Hashtable variables;
	private Hashtable parametros;
	
	private Hashtable variables0;
	private Hashtable parametros0;
	
	public DiccionarioMetavalores()
	{
		variables = new Hashtable();
		parametros = new Hashtable();
		
		variables0 = new Hashtable();
		parametros0 = new Hashtable();
	}
	
	/**
	 * The tables passed in are cloned, so later changes to them do not reach this dictionary, and
	 * the snapshots start equal to the live tables.
	 */
	public DiccionarioMetavalores(Hashtable newVariables, Hashtable newParametros)
	{
		variables = (Hashtable)newVariables.clone();
		parametros = (Hashtable)newParametros.clone();
		
		variables0 = (Hashtable)newVariables.clone();
		parametros0 = (Hashtable)newParametros.clone();
	}
	
	private DiccionarioMetavalores(Hashtable newVariables, Hashtable newParametros, Hashtable newVariables0, Hashtable newParametros0)
	{
		variables = (Hashtable)newVariables.clone();
		parametros = (Hashtable)newParametros.clone();
		variables0 = (Hashtable)newVariables0.clone();
		parametros0 = (Hashtable)newParametros0.clone();
	}
	
	/**
	 * Replaces any earlier entry with the same name; Hashtable rejects a null name with a
	 * NullPointerException.
	 */
	public void insertaVariable(Variable variable) throws NonSetException
	{
		variables.put(variable.getNombre(), variable);
	}
	
	public void insertaParametro(Parametro parametro) throws NonSetException
	{
		parametros.put(parametro.getNombre(), parametro);
	}
	
	public Variable getVariable(String nombreVariable)
	{
		return (Variable)variables.get(nombreVariable);
	}
	
	public Parametro getParametro(String nombreParametro)
	{
		return (Parametro)parametros.get(nombreParametro);
	}
	
	/**
	 * Variables are searched first, so a name present in both tables resolves to the variable.
	 */
	public Metavalor getMetavalor(String nombreMetavalor)
	{
		Object out = getVariable(nombreMetavalor);
		if (out == null) out = getParametro(nombreMetavalor);
		
		return (Metavalor)out;
	}
	
	public boolean hasMetavalor(String nombreMetavalor)
	{
		return parametros.containsKey(nombreMetavalor) || variables.containsKey(nombreMetavalor);
	}
	
	/**
	 * Copies all four tables, though only shallowly, so a clone and its original share entry
	 * objects but not the tables themselves.
	 */
	public Object clone()
	{
		return new DiccionarioMetavalores(variables, parametros, variables0, parametros0);
	}
	
	public void setValoresIniciales()
	{
		variables = (Hashtable)variables0.clone();
		parametros = (Hashtable)parametros0.clone();
	}
	
	public void setValoresIniciales0()
	{
		variables0 = (Hashtable)variables.clone();
		parametros0 = (Hashtable)parametros.clone();
	}
	
	public void limpiar()
	{
		variables.clear();
		parametros.clear();
		variables0.clear();
		parametros0.clear();
	}
	
	/**
	 * Clears only variables and their snapshot; parameters survive.
	 */
	public void limpiar2()
	{
		variables.clear();
		variables0.clear();
	}
	
	/**
	 * Returns the live table, so changes made by the caller affect this dictionary.
	 */
	public Hashtable getParametros() {
		return parametros;
	}
	
	public void setParametros(Hashtable parametros) {
		this.parametros = parametros;
	}
	
	public Hashtable getParametros0() {
		return parametros0;
	}
	
	public void setParametros0(Hashtable parametros0) {
		this.parametros0 = parametros0;
	}
	
}

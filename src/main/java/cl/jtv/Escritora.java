/*
 * Writes one symbol onto the tape the machine is bound to: either the literal symbol its name
 * spells or the value bound to a metavariable of that name in the run's dictionary. Drawing shows
 * the name in a color set by selection, search, play and parameter state; getXML serializes
 * position, links and tape; reemplazaParametro swaps the name for a set parameter's value before a
 * run.
 */
package cl.jtv;

import java.awt.Color;
import java.awt.Graphics;
import java.util.Hashtable;

class Escritora extends Maquina {

	public Escritora (int x, int y, Cinta c, Maquina prev, Maquina prox, String newNombre){
		super(x, y, c, prev, prox);
		setNombre(newNombre);
	}

	Escritora (int x, int y, int c, Maquina prev, Maquina prox, String newNombre){
		super(x, y, c, prev, prox);
		setIconValue(3);
		setNombre(newNombre);
	}

	public void accion() {
		proxima.accion();
	}

	public boolean accion( Cinta[] _arrayOfTapes, DiccionarioMetavalores dicMetavalores ) {
		// The dictionary is checked first, so a metavariable whose name looks like a symbol is
		// written as its bound value, not as the literal symbol. Returns false when nothing can be
		// written.
		Metavalor metavalor= dicMetavalores.getMetavalor(nombre);
		if( metavalor == null ) {	//no se setio el param
			if( CondicionEnlace.isNombreSimbolo(nombre) )
				return _arrayOfTapes[getIndiceCinta()].escribir( Simbolo.getSimbolo(nombre) );
			return false;
		}else{
			try{
				Simbolo simbolo= (Simbolo)metavalor.getValor();
				if( simbolo == null ) return false;
				// The result is whatever the tape's escribir reports.
				return _arrayOfTapes[getIndiceCinta()].escribir(simbolo);
			}catch(NonSetException ex) {
				System.out.println("METAVALOR NO SETEADO");
				return false;
			}
		}
	}

	public void dibujar(Graphics g){
		// Colors are checked in priority order: selected, searched, playing, then parameter names
		// in green, else black.
		if( selectedMachine != null && this == selectedMachine ) {
			g.setColor(Color.magenta);
		}else if( JTV.searchedMachine != null && this == JTV.searchedMachine ) {
			g.setColor(Color.pink);
		}else if( playMachine != null && this == playMachine ) {
			g.setColor(Color.red);
		}else if( CondicionEnlace.isNombreParametro(nombre) ) {
			g.setColor(Parametro.VERDE);
		}else {
			g.setColor(Color.black);
		}
		g.setFont(FONT_TRI25);
		g.drawString(getNombre(), x0, y0);
		if( isInicial() ) g.drawString(">", x0-(int)RECT_INICIAL.getWidth(), y0);
		if( displayIndex ){
			g.setFont( FONT_TRP13 );
			g.drawString("("+(getIndiceCinta()+1)+")", x0+10, y0-15);
		}
		super.dibujar(g);
	}

	public String getXML() {
		String xml="";
		xml+="<escritora \n";
		xml+="    nombre=\""+ Hellada.symbol2XML(nombre) +"\"\n";
		xml+="    id=\""+ idMaquina + "\"\n";
		// An unlinked end is written as the text null instead of an id.
		xml+="    id-previa=\""+ (previa == null ? "null" : Integer.toString(previa.idMaquina)) + "\"\n";
		xml+="    id-proxima=\""+ (proxima == null ? "null" : Integer.toString(proxima.idMaquina))+"\"\n";
		xml+="    x=\""+ x0 + "\"\n";
		xml+="    y=\""+ y0 + "\"\n";
		xml+="    cinta=\""+ getIndiceCinta() + "\"\n";
		xml+="    inicial=\""+ isInicial() +"\"\n";
		xml+="/>\n\n";
		return xml;
	}

	public void reemplazaParametro(Hashtable parametros) throws NonSetException {
		String nombre_param= getNombre();
		if( parametros.containsKey(nombre_param) ) {
			Parametro parametro= (Parametro)parametros.get(nombre_param);
			// An unset parameter aborts with NonSetException; names that are not parameters are
			// left unchanged.
			if( parametro.isSet() ) {
				try{ setNombre(parametro.getNombre());
				}catch(Exception ex){ ex.printStackTrace(); }
			}else { throw new NonSetException(); }
		}
	}
}

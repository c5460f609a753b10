/*
 * Machine that moves its tape's head one cell left. It draws itself either as the text "L" or as
 * the LHD glyph, depending on the notation, and serializes itself as an <L> XML element.
 */
package cl.jtv;

import java.awt.Color;
import java.awt.Graphics;

/**
 * <p>Título: JTV Simulator</p>
 *
 * <p>Descripción: Máquina que corre el cabezal hacia la izquierda</p>
 *
 */

public class L extends Maquina {
	
	L(int x, int y, Cinta c, Maquina prev, Maquina prox) {
		super(x, y, c, prev, prox);
		setIconValue(0);
		setNombre("L");
	}
	
	L(int x, int y, int c, Maquina prev, Maquina prox) {
		super(x, y, c, prev, prox);
		setIconValue(0);
		setNombre("L");
	}
	
	public void accion() {
		cinta.mover_L();
		super.accion();
	}
	
	
	/**
	 * Moves the given tape without calling super.accion(), unlike the no-argument form.
	 */
	public void accion(Cinta _cinta){
		_cinta.mover_L();
	}
	
	
	/**
	 * Acts on the tape chosen by getIndiceCinta() and returns mover_L's result; dicMetavalores is
	 * not used.
	 */
	public boolean accion(Cinta []_arrayOfTapes, DiccionarioMetavalores dicMetavalores){
		return _arrayOfTapes[getIndiceCinta()].mover_L();
	}
	
	public void dibujar(Graphics g) {
		// Color priority: selected, then searched, then playing, and black otherwise.
		if (selectedMachine != null && this == selectedMachine)
			g.setColor(Color.magenta);
		else if (JTV.searchedMachine != null && this == JTV.searchedMachine)
			g.setColor(Color.pink);
		else if (playMachine != null && this == playMachine)
			g.setColor(Color.red);
		else
			g.setColor(Color.black);

		g.setFont(FONT_TRI25);
		if (oldNotation)
				g.drawString(getNombre(), x0, y0);
		else
			LHD.dibujar(g,x0,y0);

		// The ">" marker for the initial machine sits left of x0, offset by RECT_INICIAL's width.
		if (isInicial())
			g.drawString(">", x0 - (int) RECT_INICIAL.getWidth(), y0);

		if (Maquina.displayIndex){
			g.setFont(FONT_TRP13);
			// The tape index is shown 1-based, so index 0 is drawn as "(1)".
			g.drawString("(" + (getIndiceCinta() + 1) + ")", x0+10, y0-15);
		}

		super.dibujar(g);
	}
	
	/**
     * Con la notación antigua retorna 'iconValue'; con la nueva retorna 13
     * para diferenciar la máquina <L> de las demás, dejando 'iconValue' tal
     * cual como estaba.
     * @return int
     */	
	public int getIconValue() {
		if (oldNotation)
			return iconValue;
		else
			return 13;
	}
	
	public String getXML(){

		String xml      = "";

		xml += "<L \n";
		xml += "    id=\"" + idMaquina + "\"\n";
		// Missing neighbours are written as the literal text "null".
		xml += "    id-previa=\"" + (previa == null ? "null" : Integer.toString(previa.idMaquina)) + "\"\n";
		xml += "    id-proxima=\"" + (proxima == null ? "null" : Integer.toString(proxima.idMaquina)) + "\"\n";
		xml += "    x=\"" + x0 + "\"\n";
		xml += "    y=\"" + y0 + "\"\n";
		xml += "    cinta=\"" + getIndiceCinta() + "\"\n";
		xml += "    inicial=\"" + isInicial() + "\"\n";
		xml += "/>\n\n";
	
		return xml;
		
	}
}

/*
 * Represents, on the canvas, a call to another machine of the project, whose components (a
 * Vector2) it keeps and whose short name it shows. The constructor scans those components once
 * with getNombresParametros and creates one Parametro per name found, keyed by that name in
 * parametros. showDialog asks for a value for each parameter and applies each change as an
 * undoable ComandoEPR. getXML writes the call and its parameter values, and dibujar paints the
 * name in blue before the base drawing.
 */
package cl.jtv;

import java.awt.Color;
import java.awt.Graphics;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Vector;

import javax.swing.JOptionPane;

/**
 * <p>Título: JTV Simulator</p>
 *
 * <p>Descripción: Llamada de otra máquina del proyecto, dibujada con su
 * nombre corto. Lleva un parámetro por cada letra mayúscula que usan las
 * escritoras y las condiciones de la máquina llamada.</p>
 *
 */

@SuppressWarnings({"unchecked"})
class Submaquina extends Maquina {

	/** componentes de la máquina llamada */
	public Vector2 machineComponents;
	public Hashtable variables = new Hashtable();
	// One Parametro per parameter name, filled only by the constructor; showDialog, getXML and the
	// tests look parameters up by name.
	public Hashtable parametros = new Hashtable();

	public Submaquina(int x, int y, int c, Maquina prev, Maquina prox, Vector2 llamada) {
		super(x, y, c, prev, prox);
		machineComponents = llamada;
		setIconValue(10);
		setNombre(llamada.getNombreCorto());
		// getNombresParametros already drops repeated names, so each put here adds a new key and
		// none overwrites another.
		Enumeration en = getNombresParametros(llamada).elements();
		while (en.hasMoreElements()) {
			String nombreParametro = (String) en.nextElement();
			parametros.put(nombreParametro, new Parametro(nombreParametro));
		}
	}

	/** Letras mayúsculas que usan las escritoras y las condiciones de 'componentes'. */
	public static Vector getNombresParametros(Vector componentes) {
		Vector nombres = new Vector();
		for (int i = 0; i < componentes.size(); i++) {
			Object obj = componentes.get(i);
			// Candidates are gathered per component: a writer's name, or every name in every
			// right-operand vector of a link's condition.
			Vector candidatos = new Vector();
			if (obj instanceof Escritora) candidatos.add(((Escritora) obj).getNombre());
			if (obj instanceof Enlace) {
				// Each element of operandosDerecho is itself a Vector of names; addAll flattens
				// them into one list.
				Enumeration en = ((Enlace) obj).condicionEnlace.operandosDerecho.elements();
				while (en.hasMoreElements()) candidatos.addAll((Vector) en.nextElement());
			}
			for (int j = 0; j < candidatos.size(); j++) {
				String nombre = (String) candidatos.get(j);
				// Keeps first-seen order and drops repeats. For example, a writer "A" plus a link
				// with operands [[A, b]] gives ["A"] when only A passes isNombreParametro.
				if (CondicionEnlace.isNombreParametro(nombre) && !nombres.contains(nombre)) nombres.add(nombre);
			}
		}
		return nombres;
	}

	/**
	 * Pide el valor de cada parámetro de la llamada; cada cambio es un
	 * ComandoEPR que se puede deshacer.
	 */
	public int showDialog(int numOfTapes, boolean addComando) {
		// Hashtable enumeration has no defined order, so the dialogs do not necessarily come up in
		// name order.
		Enumeration en = parametros.elements();
		while (en.hasMoreElements()) {
			Parametro parametro = (Parametro) en.nextElement();
			Metavalor viejo = null;
			// An unset parameter throws here, so viejo stays null, the dialog opens with empty
			// text, and the inverse command later restores the unset state.
			try { viejo = parametro.getValor(); } catch (NonSetException ex) { }
			Object valor = JOptionPane.showInputDialog(null, "Valor de " + parametro.getNombre(), "JTV",
					JOptionPane.QUESTION_MESSAGE, null, null, viejo == null ? "" : viejo.toString());
			// Cancel stops at this parameter and returns 0. Parameters answered earlier keep their
			// new values and their recorded commands.
			if (valor == null) return 0;
			// A reply that is not a symbol name is skipped, and this parameter keeps its old
			// value.
			if (!CondicionEnlace.isNombreSimbolo((String) valor)) continue;
			ComandoEPR comando = new ComandoEPR(parametro, null, Simbolo.getSimbolo((String) valor));
			// The inverse carries the old value (null when unset), so undo returns the parameter
			// to exactly its previous state.
			comando.setInverse(new ComandoEPR(parametro, null, viejo));
			comando.doIt();
			// With addComando false, the change is applied but not put on the undo list.
			if (addComando) Comando.addComando2UR(comando);
		}
		// Reached only when every parameter was visited without a cancel.
		return 1;
	}

	/** Guarda el nombre de la máquina llamada y el valor de cada parámetro. */
	public String getXML() {
		String xml = "";
		xml += "<submaquina \n";
		xml += "    llamada=\"" + JTV.escaparXML(getNombreLargo()) + "\"\n";
		xml += "    id=\"" + idMaquina + "\"\n";
		// A call with no previous or next machine writes the literal text "null" for that id.
		xml += "    id-previa=\"" + (previa == null ? "null" : Integer.toString(previa.idMaquina)) + "\"\n";
		xml += "    id-proxima=\"" + (proxima == null ? "null" : Integer.toString(proxima.idMaquina)) + "\"\n";
		xml += "    x=\"" + x0 + "\"\n";
		xml += "    y=\"" + y0 + "\"\n";
		xml += "    cinta=\"" + getIndiceCinta() + "\"\n";
		xml += "    inicial=\"" + isInicial() + "\"\n";
		xml += ">\n";
		// Keys are sorted so the output does not depend on hashtable order.
		java.util.List nombres = new java.util.ArrayList(parametros.keySet());
		java.util.Collections.sort(nombres);
		for (int i = 0; i < nombres.size(); i++) {
			Parametro parametro = (Parametro) parametros.get(nombres.get(i));
			xml += "     <parametro nombre=\"" + parametro.getNombre() + "\"";
			// An unset parameter is written with its name only and no valor attribute.
			if (parametro.isSet()) {
				try { xml += " valor=\"" + parametro.getValor().getNombre() + "\""; } catch (NonSetException ex) { }
			}
			xml += "/>\n";
		}
		xml += "</submaquina>\n\n";
		return xml;
	}

	// The long name comes from the called components, so the saved llamada attribute follows any
	// rename of the called machine.
	public String getNombreLargo() {
		return machineComponents.getNombreLargo();
	}

	public void dibujar(Graphics g) {
		ponerColor(g, Color.blue);
		g.setFont(FONT_TRI25);
		g.drawString(getNombre(), x0, y0);
		if (isInicial())
			g.drawString(">", x0 - (int) RECT_INICIAL.getWidth(), y0);
		if (displayIndex) {
			g.setFont(FONT_TRP13);
			// The tape index is shown 1-based: index 0 is drawn as "(1)".
			g.drawString("(" + (getIndiceCinta() + 1) + ")", x0 + 10, y0 - 15);
		}
		super.dibujar(g);
	}
}

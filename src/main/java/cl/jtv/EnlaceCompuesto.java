package cl.jtv;

import java.awt.Graphics;
import java.util.Enumeration;
import java.util.Vector;

/**
 * <p>Título: JTV Simulator</p>
 *
 * <p>Descripción: Rama que queda como proxima de una máquina de la que salen
 * enlaces; la traza evalúa cada uno de sus enlaces.</p>
 *
 */

@SuppressWarnings({"unchecked"})
public class EnlaceCompuesto extends Maquina {

	private Vector enlaces = new Vector();

	public EnlaceCompuesto(Maquina previa) {
		super(previa == null ? 0 : previa.x0, previa == null ? 0 : previa.y0,
				previa == null ? 0 : previa.getIndiceCinta(), previa, null);
	}

	public void insertar(Enlace enlace) {
		if (!enlaces.contains(enlace)) enlaces.add(enlace);
	}

	public void eliminar(Enlace enlace) {
		enlaces.remove(enlace);
	}

	/** Recorre una copia, de modo que se puede eliminar mientras se recorre. */
	public Enumeration getEnlaces() {
		return ((Vector) enlaces.clone()).elements();
	}

	public int getSize() {
		return enlaces.size();
	}

	// Cada enlace se dibuja solo; la rama no se mueve con la cadena
	public void dibujar(Graphics g) {
	}

	public void moverPrevia(int dx, int dy) {
	}

	public void moverProxima(int dx, int dy) {
	}

	public void moveRewind() {
	}

	public void moveForward() {
	}

	public void moveForward2() {
	}

	public String getXML() {
		String xml = "";
		xml += "<enlace-compuesto \n";
		xml += "    id=\"" + idMaquina + "\"\n";
		xml += "    id-previa=\"" + (previa == null ? "null" : Integer.toString(previa.idMaquina)) + "\"\n";
		xml += ">\n";
		for (int i = 0; i < enlaces.size(); i++)
			xml += "     <enlace-de id=\"" + ((Maquina) enlaces.get(i)).idMaquina + "\"/>\n";
		xml += "</enlace-compuesto>\n\n";
		return xml;
	}

	public boolean esEnlazable() {
		return false;
	}
}

package cl.jtv;

import java.awt.Color;
import java.awt.Graphics;
import java.awt.geom.Rectangle2D;

/**
 * <p>Título: JTV Simulator</p>
 *
 * <p>Descripción: Enlace de una máquina a sí misma, dibujado como un lazo a
 * un lado de ella: 0 arriba, 1 abajo, 2 a la derecha, 3 a la izquierda.</p>
 *
 */

class AutoEnlace extends Enlace {

	static final int RADIO = 10;
	/** angulo (grados) en que el lazo toca la maquina, por orientacion */
	private static final int[] ANGULO = { 270, 90, 180, 0 };
	private static final int[][] DIRECCION = { { 0, -1 }, { 0, 1 }, { 1, 0 }, { -1, 0 } };

	private int orientacion;

	public AutoEnlace(int x, int y, int indiceCinta, Maquina maquina, int _orientacion) {
		super(x, y, indiceCinta, maquina, maquina);
		orientacion = _orientacion;
	}

	public int getOrientacion() {
		return orientacion;
	}

	public void setOrientacion(int _orientacion) {
		orientacion = _orientacion;
	}

	/** Centro del lazo, tangente al lado de la maquina que da la orientacion. */
	private int[] getCentro() {
		Rectangle2D r = previa.getBounds();
		int cx = (int) r.getCenterX(), cy = previa.y0 - (int) r.getHeight() / 2;
		int[] ancla = { cx, cy };
		if (orientacion == 0) ancla[1] = previa.y0 - (int) r.getHeight() + 10;
		if (orientacion == 1) ancla[1] = previa.y0;
		if (orientacion == 2) ancla[0] = (int) r.getMaxX();
		if (orientacion == 3) ancla[0] = (int) r.getMinX();
		return new int[] { ancla[0] + RADIO * DIRECCION[orientacion][0], ancla[1] + RADIO * DIRECCION[orientacion][1] };
	}

	private static int[] puntoDelLazo(int[] centro, int angulo) {
		double a = Math.toRadians(angulo);
		return new int[] { centro[0] + (int) Math.round(RADIO * Math.cos(a)), centro[1] - (int) Math.round(RADIO * Math.sin(a)) };
	}

	public void dibujar(Graphics g) {
		ponerColor(g, Color.black);
		int[] c = getCentro();
		int angulo = ANGULO[orientacion];
		// el lazo deja un hueco de 80 grados donde toca la maquina y termina en flecha
		g.drawArc(c[0] - RADIO, c[1] - RADIO, 2 * RADIO, 2 * RADIO, angulo + 40, 280);
		int[] antes = puntoDelLazo(c, angulo - 65), fin = puntoDelLazo(c, angulo - 40);
		arrow.drawArrow(g, antes[0], antes[1], fin[0], fin[1]);
		condicionEnlace.setOperandos();
		int w = (int) condicionEnlace.getStringBounds().getWidth();
		int[] x = { c[0] - w / 2, c[0] - w / 2, c[0] + RADIO + 3, c[0] - RADIO - 3 - w };
		int[] y = { c[1] - RADIO - 3, c[1] + RADIO + 14, c[1] + 5, c[1] + 5 };
		condicionEnlace.x0 = x[orientacion];
		condicionEnlace.y0 = y[orientacion];
		condicionEnlace.dibujar(g);
	}

	public Rectangle2D getBounds() {
		int[] c = getCentro();
		return new Rectangle2D.Double(c[0] - RADIO, c[1] - RADIO, 2 * RADIO, 2 * RADIO);
	}

	public boolean isMouseClicked(int x, int y) {
		int[] c = getCentro();
		double d = Math.sqrt(Math.pow(x - c[0], 2) + Math.pow(y - c[1], 2));
		return Math.abs(d - RADIO) <= 3;
	}

	/** Lo mismo que un enlace, con su orientacion. */
	public String getXML() {
		String xml = super.getXML();
		xml = "<autoenlace \n    orientacion=\"" + orientacion + "\"" + xml.substring("<enlace ".length());
		return xml.replace("</enlace>", "</autoenlace>");
	}

	public int showDialog(int numOfTapes, boolean addComando) {
		javax.swing.JFrame frame = new javax.swing.JFrame();
		DialogAutoenlace dv = new DialogAutoenlace(frame, true, numOfTapes, this, addComando);
		dv.setSize(400, 400);
		dv.setVisible(true);
		frame.dispose();
		return dv.getReturnStatus();
	}
}

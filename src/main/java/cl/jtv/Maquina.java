package cl.jtv;

import java.awt.Color;
import java.awt.Font;
import java.awt.Graphics;
import java.awt.Rectangle;
import java.awt.font.FontRenderContext;
import java.awt.geom.Rectangle2D;
import java.util.Enumeration;
import java.util.Vector;

import javax.swing.JComponent;
import javax.swing.JScrollPane;

/**
 * <p>Título: JTV Simulator</p>
 *
 * <p>Descripción: Clase base de toda componente de una máquina: su posición
 * (x0, y0 es la línea base del nombre), su cadena (previa, proxima), su cinta
 * y su nombre.</p>
 *
 */

public abstract class Maquina {

	int x0, y0;
	public Maquina previa, proxima;
	protected String nombre;
	int idMaquina;
	protected int iconValue;
	Cinta cinta;
	private int indiceCinta;
	private boolean inicial;
	/** limites del nombre dibujado, al dia con x0, y0 y nombre */
	protected Rectangle2D rect = new Rectangle2D.Double();
	/** desplazamiento que recorre la cadena en moveForward/moveRewind */
	private int delta;

	/** contador de identificadores; Abrir lo deja sobre el mayor leido */
	static int contadorId = 0;

	public static Maquina selectedMachine = null;
	public static Maquina playMachine = null;
	public static boolean displayIndex = false;
	public static boolean oldNotation = false;
	public static boolean running = false;

	static final Font FONT_TRI25 = new Font("TIMESROMAN", Font.PLAIN | Font.ITALIC, 25);
	static final Font FONT_TRP13 = new Font("TIMESROMAN", Font.PLAIN, 13);
	static final Font FONT_TRI14 = new Font("TIMESROMAN", Font.PLAIN | Font.ITALIC, 14);
	static final Font FONT_TRP10 = new Font("TIMESROMAN", Font.PLAIN, 10);
	static final FontRenderContext FRC = new FontRenderContext(FONT_TRI25.getTransform(), true, true);
	static final Rectangle2D RECT_INICIAL = FONT_TRI25.getStringBounds(">", FRC);

	public Maquina(int x, int y, int _indiceCinta, Maquina prev, Maquina prox) {
		x0 = x;
		y0 = y;
		indiceCinta = _indiceCinta;
		previa = prev;
		proxima = prox;
		idMaquina = ++contadorId;
	}

	public Maquina(int x, int y, Cinta c, Maquina prev, Maquina prox) {
		this(x, y, 0, prev, prox);
		cinta = c;
	}

	/** Ejecucion encadenada sobre la cinta propia. */
	public void accion() {
		if (proxima != null) proxima.accion();
	}

	public void accion(Cinta _cinta) {
	}

	/** Las componentes sin accion propia (concentradores) dejan pasar la ejecucion. */
	public boolean accion(Cinta[] _arrayOfTapes, DiccionarioMetavalores dicMetavalores) {
		return true;
	}

	public void dibujar(Graphics g) {
		g.setColor(Color.black);
	}

	/** Color de la maquina: seleccionada, buscada, en ejecucion, o si no 'normal'. */
	protected void ponerColor(Graphics g, Color normal) {
		if (selectedMachine != null && this == selectedMachine)
			g.setColor(Color.magenta);
		else if (JTV.searchedMachine != null && this == JTV.searchedMachine)
			g.setColor(Color.pink);
		else if (playMachine != null && this == playMachine)
			g.setColor(Color.red);
		else
			g.setColor(normal);
	}

	public int getIconValue() {
		return iconValue;
	}

	public void setIconValue(int value) {
		iconValue = value;
	}

	public String getNombre() {
		return nombre;
	}

	/** Asigna el nombre y ajusta los limites al nuevo texto. */
	public void setNombre(String newNombre) {
		nombre = newNombre;
		updateBounds();
	}

	public int getIndiceCinta() {
		return indiceCinta;
	}

	public void setIndiceCinta(int _indiceCinta) {
		indiceCinta = _indiceCinta;
	}

	public boolean isInicial() {
		return inicial;
	}

	public void setInicial(boolean _inicial) {
		inicial = _inicial;
	}

	public void setPrevMaquina(Maquina prev) {
		previa = prev;
	}

	public void setProxMaquina(Maquina prox) {
		proxima = prox;
	}

	/** Recalcula los limites tras un cambio directo de x0, y0 o del nombre. */
	public void updateBounds() {
		Rectangle2D r = FONT_TRI25.getStringBounds(nombre == null ? "" : nombre, FRC);
		rect = new Rectangle2D.Double(x0, y0 - r.getHeight(), r.getWidth(), r.getHeight());
	}

	public Rectangle2D getBounds() {
		return rect;
	}

	public Rectangle getBoundRectangle() {
		return getBounds().getBounds();
	}

	public boolean isMouseClicked(int x, int y) {
		return getBounds().contains(x, y);
	}

	/** Espacio que ocupa la maquina en su cadena. */
	public int getDelta() {
		return (int) getBounds().getWidth() + 20;
	}

	/** Mueve la maquina y su cadena recta en ambos sentidos. */
	public void mover(int dx, int dy) {
		x0 += dx;
		y0 += dy;
		updateBounds();
		if (previa != null) previa.moverPrevia(dx, dy);
		if (proxima != null) proxima.moverProxima(dx, dy);
	}

	public void moverPrevia(int dx, int dy) {
		x0 += dx;
		y0 += dy;
		updateBounds();
		if (previa != null) previa.moverPrevia(dx, dy);
	}

	public void moverProxima(int dx, int dy) {
		x0 += dx;
		y0 += dy;
		updateBounds();
		if (proxima != null) proxima.moverProxima(dx, dy);
	}

	/** Corre esta maquina y las que la siguen en linea recta 'delta' a la derecha. */
	public void moveForward(int _delta) {
		delta = _delta;
		moveForward();
	}

	/** Corre esta maquina y las que la siguen en linea recta 'delta' a la izquierda. */
	public void moveRewind(int _delta) {
		delta = _delta;
		moveRewind();
	}

	public void moveForward() {
		x0 += delta;
		updateBounds();
		moveForward2();
	}

	/** Corre solo las maquinas que siguen a esta. */
	public void moveForward2() {
		if (proxima == null) return;
		proxima.delta = delta;
		proxima.moveForward();
	}

	public void moveRewind() {
		x0 -= delta;
		updateBounds();
		if (proxima == null) return;
		proxima.delta = delta;
		proxima.moveRewind();
	}

	/**
	 * Inserta newMachine en la cadena, antes de esta maquina (leftInsert) o
	 * despues, y corre lo que sigue para hacerle lugar.
	 */
	public void insertMachine(Maquina newMachine, boolean leftInsert, Vector repository) {
		if (leftInsert) {
			newMachine.previa = previa;
			newMachine.proxima = this;
			if (previa != null) previa.proxima = newMachine;
			previa = newMachine;
			newMachine.x0 = x0;
			newMachine.y0 = y0;
			newMachine.updateBounds();
			moveForward(newMachine.getDelta());
		} else {
			newMachine.previa = this;
			newMachine.proxima = proxima;
			if (proxima instanceof EnlaceCompuesto) {
				Enumeration en = ((EnlaceCompuesto) proxima).getEnlaces();
				while (en.hasMoreElements()) ((Maquina) en.nextElement()).previa = newMachine;
			}
			if (proxima != null) proxima.previa = newMachine;
			proxima = newMachine;
			newMachine.x0 = x0 + getDelta();
			newMachine.y0 = y0;
			newMachine.updateBounds();
			newMachine.delta = newMachine.getDelta();
			newMachine.moveForward2();
		}
		newMachine.setIndiceCinta(indiceCinta);
		repository.add(newMachine);
	}

	/**
	 * Quita la maquina con los enlaces que salen o llegan a ella, y une su
	 * previa con su proxima.
	 */
	public void deleteMachine(Vector repository) {
		Vector enlaces = new Vector();
		for (int i = 0; i < repository.size(); i++) {
			Object obj = repository.get(i);
			if (obj instanceof Enlace && (((Enlace) obj).previa == this || ((Enlace) obj).proxima == this))
				enlaces.add(obj);
		}
		Enumeration en = enlaces.elements();
		while (en.hasMoreElements()) ((Enlace) en.nextElement()).deleteMachine(repository);
		// un enlace que llegaba ya fue quitado: la cadena se une solo con una maquina
		Maquina antes = (previa instanceof Enlace) ? null : previa;
		if (antes != null && antes.proxima == this) antes.proxima = proxima;
		if (proxima != null && proxima.previa == this) proxima.previa = antes;
		repository.remove(this);
	}

	public String getXML() {
		return "";
	}

	public int showDialog(int numOfTapes, boolean addComando) {
		return 0;
	}

	/** Un enlace sale de una maquina que no sigue en linea recta a otra. */
	public boolean esEnlazable() {
		return proxima == null || proxima instanceof EnlaceCompuesto;
	}

	/** Desplaza la vista del lienzo hasta esta maquina. */
	public void setScrollBars(JScrollPane scrollPane) {
		Rectangle r = getBoundRectangle();
		r.grow(40, 40);
		((JComponent) scrollPane.getViewport().getView()).scrollRectToVisible(r);
	}
}

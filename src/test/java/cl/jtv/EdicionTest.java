/*
 * Drives the main window as a user would. Mouse and key events are dispatched straight to the
 * drawing canvas, and buttons and menus are pressed by their text. The tests then check the
 * machines in v2: their order, their previa/proxima chain, the initial mark, positions, links,
 * colours and undo/redo. Modal option panes are answered by polling the open windows for a showing
 * JDialog that holds a JOptionPane. Button state that updates in the background is polled with
 * esperarQue instead of read once.
 */
package cl.jtv;

import static org.junit.Assert.*;

import java.awt.Component;
import java.awt.Point;
import java.awt.event.InputEvent;
import java.awt.event.KeyEvent;
import java.awt.event.MouseEvent;

import javax.swing.JComboBox;
import javax.swing.JDialog;
import javax.swing.JList;
import javax.swing.JOptionPane;
import javax.swing.JToggleButton;

import org.junit.Test;

/** Componer y editar máquinas en el lienzo, cada cambio deshecho y rehecho. */
public class EdicionTest extends ConVentana {

	/**
	 * dispatchEvent hands the event directly to the canvas listeners, with button 1 held and the
	 * given click count, so 2 acts as a double-click.
	 */
	void raton(final int id, final int x, final int y, final int clicks) throws Exception {
		Ventanas.enEDT(new Runnable() { public void run() {
			Component c = jtv.drawingMachinesArea;
			c.dispatchEvent(new MouseEvent(c, id, 0, InputEvent.BUTTON1_DOWN_MASK, x, y, clicks, false, MouseEvent.BUTTON1));
		} });
	}

	/**
	 * A click is a press and a release at the same point, with no drag between them.
	 */
	void click(int x, int y) throws Exception {
		raton(MouseEvent.MOUSE_PRESSED, x, y, 1);
		raton(MouseEvent.MOUSE_RELEASED, x, y, 1);
	}

	void clickEn(Maquina m) throws Exception {
		click((int) m.getBounds().getCenterX(), (int) m.getBounds().getCenterY());
	}

	/**
	 * The drag jumps in one event straight to the target, with no positions in between.
	 */
	void arrastrar(int x0, int y0, int x1, int y1) throws Exception {
		raton(MouseEvent.MOUSE_PRESSED, x0, y0, 1);
		raton(MouseEvent.MOUSE_DRAGGED, x1, y1, 1);
		raton(MouseEvent.MOUSE_RELEASED, x1, y1, 1);
	}

	/**
	 * Each character becomes a KEY_TYPED event with VK_UNDEFINED, as AWT requires for typed
	 * events. The modifiers (Shift, Alt) change where the new machine goes, as
	 * insertarYEliminarConSusDeshacer shows.
	 */
	void teclear(final String texto, final int modificadores) throws Exception {
		Ventanas.enEDT(new Runnable() { public void run() {
			Component c = jtv.drawingMachinesArea;
			for (char ch : texto.toCharArray())
				c.dispatchEvent(new KeyEvent(c, KeyEvent.KEY_TYPED, 0, modificadores, KeyEvent.VK_UNDEFINED, ch));
		} });
	}

	/**
	 * The button is pressed only if a toggle button with exactly this text exists; otherwise
	 * nothing happens and nothing fails.
	 */
	void modo(String texto) throws Exception {
		for (JToggleButton b : Ventanas.buscar(jtv.getContentPane(), JToggleButton.class))
			if (texto.equals(b.getText())) Ventanas.pulsar(jtv.getContentPane(), texto);
	}

	void deshacer() throws Exception { Ventanas.pulsar(jtv.getContentPane(), "Deshacer"); }

	void rehacer() throws Exception { Ventanas.pulsar(jtv.getContentPane(), "Rehacer"); }

	/**
	 * Index in v2 follows insertion order, so 0, 1 and 2 after escribirRaL are R, a and L.
	 */
	Maquina maquina(int i) {
		return (Maquina) v2.get(i);
	}

	/** Escribe RaL tras un click: R, a y L encadenadas, R inicial. */
	void escribirRaL() throws Exception {
		click(50, 50);
		teclear("RaL", 0);
	}

	/** El diálogo modal que queda abierto, con un JOptionPane dentro. */
	static JDialog aviso() throws Exception {
		// Checks at once, then every 50 ms up to 100 times (about 5 s), because the sleep sits in
		// the loop's update part.
		for (int i = 0; i < 100; i++, Thread.sleep(50))
			for (java.awt.Window w : java.awt.Window.getWindows())
				if (w instanceof JDialog && w.isShowing() && !Ventanas.buscar((JDialog) w, JOptionPane.class).isEmpty())
					return (JDialog) w;
		throw new AssertionError("sin aviso");
	}

	@Test
	public void escribirMaquinasTrasUnClick() throws Exception {
		escribirRaL();
		// Three typed characters give three machines chained left to right, and the first one
		// becomes initial.
		assertEquals(3, v2.size());
		Maquina r = maquina(0), a = maquina(1), l = maquina(2);
		assertTrue(r instanceof R && a instanceof Escritora && l instanceof L);
		assertSame(a, r.proxima);
		assertSame(l, a.proxima);
		assertSame(a, l.previa);
		assertTrue(r.isInicial());
		assertSame(r, v2.inicial);
		// Each new machine is placed one delta of its predecessor to the right.
		assertEquals(r.x0 + r.getDelta(), a.x0);
		// B adds a writer drawn in the parameter colour (index 3), and beta adds a writer named
		// with that Greek letter (index 4).
		teclear("B" + Hellada.getChar(Hellada.BETA), 0);
		assertEquals(Parametro.VERDE, colorDe(maquina(3)));
		assertEquals(Hellada.getChar(Hellada.BETA), maquina(4).getNombre());
		// Five undos remove the five typed machines one at a time, which also clears the initial
		// mark and r's link to a.
		deshacer(); deshacer(); deshacer(); deshacer(); deshacer();
		assertTrue(v2.isEmpty());
		assertNull(v2.inicial);
		assertNull(r.proxima);
		// Two redos bring back r and then a together with the r→a link and r's initial mark.
		rehacer(); rehacer();
		assertSame(a, r.proxima);
		assertSame(r, v2.inicial);
		assertTrue(r.isInicial());
	}

	/** Espera hasta 2 s a que el hilo DaemonUR deje los controles como se pide. */
	static void esperarQue(java.util.function.BooleanSupplier condicion) throws InterruptedException {
		// 40 tries at 50 ms give the 2 s limit. The final assert reports the last state if it
		// never became true.
		for (int i = 0; i < 40 && !condicion.getAsBoolean(); i++) Thread.sleep(50);
		assertTrue(condicion.getAsBoolean());
	}

	/** El color con que se dibuja la máquina: el primer punto no blanco. */
	static java.awt.Color colorDe(Maquina m) {
		// Draws on a white 600x400 image and scans row by row. getRGB returns -1 for opaque white,
		// so the first other pixel gives the drawing colour; the result is null if nothing falls
		// inside the image.
		java.awt.image.BufferedImage im = new java.awt.image.BufferedImage(600, 400, java.awt.image.BufferedImage.TYPE_INT_RGB);
		java.awt.Graphics2D g = im.createGraphics();
		g.setColor(java.awt.Color.white);
		g.fillRect(0, 0, 600, 400);
		m.dibujar(g);
		for (int y = 0; y < 400; y++)
			for (int x = 0; x < 600; x++)
				if (im.getRGB(x, y) != -1) return new java.awt.Color(im.getRGB(x, y));
		return null;
	}

	/** Contesta el cuadro de entrada que está abierto: escribe o elige 'valor' y acepta. */
	static void responder(final String valor) throws Exception {
		final JDialog d = aviso();
		Ventanas.enEDT(new Runnable() { public void run() {
			// Fills both kinds of input pane: a text field for free input, or a combo box when the
			// pane offers a list of choices.
			for (javax.swing.JTextField t : Ventanas.buscar(d, javax.swing.JTextField.class)) t.setText(valor);
			for (JComboBox c : Ventanas.buscar(d, JComboBox.class)) c.setSelectedItem(valor);
		} });
		// The OK button is found by the look-and-feel's own OK label, not by fixed text.
		Ventanas.pulsar(d, javax.swing.UIManager.getString("OptionPane.okButtonText"));
	}

	@Test
	public void concentradorYLlamadaConSusParametros() throws Exception {
		Vector2 otra = new Vector2();
		otra.setNombreLargo("OTRA");
		otra.setNombreCorto("OT");
		// OTRA has a writer named A, so a call to it gets a parameter A.
		otra.add(new Escritora(10, 40, 0, null, null, "A"));
		jtv.dicOfMachines.put("OTRA", otra);
		Vector2 ramas = new Vector2();
		ramas.setNombreLargo("RAMAS");
		jtv.dicOfMachines.put("RAMAS", ramas);
		click(50, 50);
		menu("Concentrador");
		Maquina o = maquina(0);
		assertTrue(o instanceof Concentrador);
		menu("Llamada");
		// Picking OTRA in the call dialog adds a Submaquina named with OTRA's short name and
		// linked after the concentrator.
		responder("OTRA");
		Submaquina llamada = (Submaquina) maquina(1);
		assertEquals("OT", llamada.getNombre());
		assertSame(llamada, o.proxima);
		assertTrue(llamada.parametros.containsKey("A"));
		// The call, not the concentrator placed first, is the machine marked initial.
		assertSame("un concentrador no es inicial", llamada, v2.inicial);
		assertFalse(o.isInicial());
		teclear("l", 0);
		// A machine typed after the call starts at or beyond the call's right edge, which depends
		// on the width of its name.
		assertTrue(maquina(2).x0 >= llamada.getBounds().getMaxX());
		menu("Llamada");
		responder("RAMAS");
		String filas = "";
		for (int i = 0; i < jtv.jTreeMachines.getRowCount(); i++) filas += jtv.jTreeMachines.getPathForRow(i).getLastPathComponent() + " ";
		// Pins the project tree rows after calls to OTRA and RAMAS were added.
		assertEquals("Proyecto OTRA PRINCIPAL OTRA RAMAS RAMAS ", filas);
		// Clicks just right of and above the concentrator's origin to select it.
		click(o.x0 + 5, o.y0 - 5);
		assertSame(o, Maquina.selectedMachine);
		menu("Marcar inicial");
		assertSame(llamada, v2.inicial);
		// A double-click on the call opens its parameter dialog; answering b sets A.
		raton(MouseEvent.MOUSE_PRESSED, (int) llamada.getBounds().getCenterX(), (int) llamada.getBounds().getCenterY(), 2);
		responder("b");
		Parametro p = (Parametro) llamada.parametros.get("A");
		assertSame(Simbolo.getSimbolo("b"), p.getValor());
		// Undo applies the inverse built with the old null value, so A becomes unset again.
		deshacer();
		assertFalse(p.isSet());
	}

	/** Abre el diálogo del enlace entre origen y destino en modo enlace y lo cierra con boton. */
	JDialog enlazar(Maquina origen, Maquina destino, Class<? extends JDialog> clase) throws Exception {
		// The link dialog opens only after link mode is on and both the origin and the destination
		// have been clicked.
		modo("Enlazar");
		clickEn(origen);
		clickEn(destino);
		return Ventanas.esperar(clase);
	}

	@Test
	public void enlacesYAutoenlacesConSusDialogos() throws Exception {
		escribirRaL();
		Maquina r = maquina(0), l = maquina(2);
		JDialog d = enlazar(l, r, DialogEnlace.class);
		JList simbolos = null;
		// The symbol list is the one whose first entry is "#"; index 1 selects the symbol that the
		// assert below shows to be a.
		for (JList lista : Ventanas.buscar(d, JList.class))
			if ("#".equals(lista.getModel().getElementAt(0))) simbolos = lista;
		final JList lista = simbolos;
		Ventanas.enEDT(new Runnable() { public void run() { lista.setSelectedIndex(1); } });
		Ventanas.pulsar(d, "Aceptar");
		Enlace enlace = (Enlace) maquina(3);
		// After the first link, l's proxima is an EnlaceCompuesto that groups the links leaving l.
		assertSame(enlace, ((EnlaceCompuesto) l.proxima).getEnlaces().nextElement());
		enlace.condicionEnlace.setOperandos();
		assertEquals("[a]", enlace.condicionEnlace.getOperandos());

		// Linking l to itself opens the self-link dialog and adds an AutoEnlace as the fifth
		// machine, drawn with orientation 1 and not above l.
		Ventanas.pulsar(enlazar(l, l, DialogAutoenlace.class), "Aceptar");
		AutoEnlace auto = (AutoEnlace) maquina(4);
		assertEquals(1, auto.getOrientacion());
		assertTrue(auto.getBounds().getMinY() >= l.y0 - 1);
		assertEquals(2, ((EnlaceCompuesto) l.proxima).getSize());

		// Cancelling the dialog adds nothing, so the size stays at 5.
		Ventanas.pulsar(enlazar(l, r, DialogEnlace.class), "Cancelar");
		assertEquals(5, v2.size());
		modo("Enlazar");
		clickEn(r);
		assertNull(jtv.origenEnlace);

		modo("Editar");
		// In edit mode, a double-click at the lower middle of the self-link reopens its dialog;
		// accepting edits the link without adding a machine.
		raton(MouseEvent.MOUSE_PRESSED, (int) auto.getBounds().getCenterX(), (int) auto.getBounds().getMaxY(), 2);
		d = Ventanas.esperar(DialogAutoenlace.class);
		Ventanas.pulsar(d, "Aceptar");
		assertEquals(5, v2.size());
		// Two undos bring the compound link back to a single link.
		deshacer(); deshacer();
		assertEquals(1, ((EnlaceCompuesto) l.proxima).getSize());
	}

	@Test
	public void puntosIntermediosSeAgreganYSeArrastran() throws Exception {
		escribirRaL();
		Maquina r = maquina(0), l = maquina(2);
		// l is moved 100 px down so the link from l back to r runs apart from the chain.
		l.mover(0, 100);
		Enlace enlace = new Enlace(0, 0, 0, l, r);
		JTV.registrar(new ComandoIE(enlace, v2), new ComandoEM(enlace, v2));
		// Paints the canvas at once, before the scan below looks for the link's drawn position.
		jtv.drawingMachinesArea.paintImmediately(0, 0, 500, 500);
		esperarQue(() -> jtv.jButtonSave.isEnabled());
		// Setting a temporary project file lets Guardar save without asking for a path, which
		// turns the save button off.
		jtv.archivoProyecto = java.io.File.createTempFile("puntos", ".jtv");
		jtv.archivoProyecto.deleteOnExit();
		menu("Guardar");
		assertFalse(jtv.jButtonSave.isEnabled());
		modo("Puntos");
		Point medio = new Point(0, 0);
		// Scans for the first point on the link, row by row. The loops stop only once medio.y is
		// non-zero.
		for (int y = 0; y < 300 && medio.y == 0; y++)
			for (int x = 0; x < 300 && medio.y == 0; x++)
				if (enlace.isMouseClicked(x, y)) medio.setLocation(x, y);
		// In points mode, clicking on the link adds one intermediate point and marks the project
		// as changed again.
		click(medio.x, medio.y);
		assertEquals(1, enlace.getPuntos().size());
		assertTrue(jtv.jButtonSave.isEnabled() && jtv.jMenuItemSave.isEnabled());
		// The drag starts one pixel right of the new point, so it grabs and moves that point.
		arrastrar(medio.x + 1, medio.y, 200, 200);
		Point p = (Point) enlace.getPuntos().get(0);
		assertEquals(new Point(200, 200), p);
		deshacer();
		// Undo moves the same Point object back to where it was added.
		assertEquals(medio, p);
		assertEquals(17, JTV.estadoJTV);
	}

	@Test
	public void seleccionarMoverMarcarInicialYCambiarCinta() throws Exception {
		escribirRaL();
		Maquina r = maquina(0), a = maquina(1), l = maquina(2);
		// Dragging a moves the whole chain: r and l also shift by (10, 20).
		int x = r.x0, y = r.y0;
		arrastrar((int) a.getBounds().getCenterX(), (int) a.getBounds().getCenterY(),
				(int) a.getBounds().getCenterX() + 10, (int) a.getBounds().getCenterY() + 20);
		assertSame(a, Maquina.selectedMachine);
		assertEquals(x + 10, r.x0);
		assertEquals(y + 20, l.y0);
		deshacer();
		assertEquals(x, r.x0);
		assertEquals(y, l.y0);
		menu("Marcar inicial");
		assertTrue(a.isInicial());
		assertFalse(r.isInicial());
		deshacer();
		assertSame(r, v2.inicial);
		// A second tape must exist before a can be moved to index 1 through the combo.
		menu("Agregar cinta");
		clickEn(a);
		menu("Cambiar cinta");
		DialogEleccionCinta d = Ventanas.esperar(DialogEleccionCinta.class);
		final JComboBox combo = Ventanas.buscar(d, JComboBox.class).get(0);
		Ventanas.enEDT(new Runnable() { public void run() { combo.setSelectedIndex(1); } });
		Ventanas.pulsar(d, "OK");
		assertEquals(1, a.getIndiceCinta());
		assertTrue(Maquina.displayIndex);
		deshacer();
		assertEquals(0, a.getIndiceCinta());
	}

	@Test
	public void insertarYEliminarConSusDeshacer() throws Exception {
		escribirRaL();
		Maquina r = maquina(0), a = maquina(1), l = maquina(2);
		int xl = l.x0;
		clickEn(a);
		// Shift+R with a selected inserts a new R between a and l and pushes l right by the new
		// machine's delta.
		teclear("R", InputEvent.SHIFT_DOWN_MASK);
		Maquina b = maquina(3);
		assertSame(b, a.proxima);
		assertSame(l, b.proxima);
		assertSame(b, l.previa);
		assertEquals(xl + b.getDelta(), l.x0);
		clickEn(r);
		// Alt+c with r selected puts the writer c before r, and c becomes the initial machine.
		teclear("c", InputEvent.ALT_DOWN_MASK);
		Maquina c = maquina(4);
		assertSame(c, v2.inicial);
		assertSame(r, c.proxima);
		// Two undos remove both insertions and restore l's position and r as initial.
		deshacer();
		deshacer();
		assertSame(l, a.proxima);
		assertEquals(xl, l.x0);
		assertSame(r, v2.inicial);
		rehacer();
		assertSame(b, a.proxima);

		Enlace enlace = new Enlace(0, 0, 0, l, a);
		JTV.registrar(new ComandoIE(enlace, v2), new ComandoEM(enlace, v2));
		clickEn(a);
		Ventanas.enEDT(new Runnable() { public void run() {
			Component comp = jtv.drawingMachinesArea;
			// Delete on the selected a removes a and the link into it, joins r directly to b, and
			// leaves l with no proxima.
			comp.dispatchEvent(new KeyEvent(comp, KeyEvent.KEY_PRESSED, 0, 0, KeyEvent.VK_DELETE, KeyEvent.CHAR_UNDEFINED));
		} });
		assertFalse(v2.contains(a));
		assertFalse(v2.contains(enlace));
		assertSame(b, r.proxima);
		assertSame(r, b.previa);
		assertNull(l.proxima);
		// A single undo restores a, its place in the chain and the link from l.
		deshacer();
		assertSame(a, r.proxima);
		assertSame(a, b.previa);
		assertSame(enlace, ((EnlaceCompuesto) l.proxima).getEnlaces().nextElement());
		assertTrue(v2.contains(a) && v2.contains(enlace));
	}

	@Test
	public void botonesDeDeshacerRehacerYGuardar() throws Exception {
		// Buttons are enabled or disabled in the background, so each state is waited for instead
		// of read once.
		esperarQue(() -> !jtv.jButtonUndo.isEnabled() && !jtv.jButtonSave.isEnabled());
		escribirRaL();
		esperarQue(() -> jtv.jButtonUndo.isEnabled() && jtv.jButtonSave.isEnabled());
		assertFalse(jtv.jButtonRedo.isEnabled());
		deshacer();
		esperarQue(() -> jtv.jButtonRedo.isEnabled() && jtv.jMenuItemRedo.isEnabled());
	}

	@Test
	public void buscarMarcaLaMaquinaOAvisa() throws Exception {
		escribirRaL();
		menu("Buscar");
		// Searching for a marks the writer a, which is then drawn in pink.
		responder("a");
		assertSame(maquina(1), JTV.searchedMachine);
		assertEquals(java.awt.Color.pink, colorDe(maquina(1)));
		menu("Buscar");
		// A search with no match shows a warning that quotes 'z' and clears the searched machine.
		responder("z");
		JDialog d = aviso();
		assertTrue(((JOptionPane) Ventanas.buscar(d, JOptionPane.class).get(0)).getMessage().toString().contains("'z'"));
		d.dispose();
		assertNull(JTV.searchedMachine);
	}

	@Test
	public void notacionAntigua() throws Exception {
		menu("Notación antigua");
		assertTrue(Maquina.oldNotation);
		assertEquals(1, new R(0, 0, 0, null, null).getIconValue());
		menu("Notación antigua");
		assertFalse(Maquina.oldNotation);
	}
}

/*
 * Covers whole-project work through the window: saving and reopening a file, copy, cut and paste
 * with undo and redo, and printing. `proyectoDePrueba` builds a two-machine project in the live
 * window. It uses the helpers of `EjecucionTest` and fills the `principal` and `otra` fields that
 * later steps use. `correr` runs the current machine and returns the trace root, and `resumen`
 * turns that trace into a single comparable string, so a run before saving can be compared with a
 * run after reopening.
 */
package cl.jtv;

import static org.junit.Assert.*;

import java.awt.Point;
import java.awt.event.InputEvent;
import java.awt.event.MouseEvent;
import java.awt.image.BufferedImage;
import java.awt.print.PageFormat;
import java.io.File;
import java.io.FileWriter;

import javax.swing.JDialog;
import javax.swing.JOptionPane;

import org.junit.Before;
import org.junit.Test;

/** Guardar y abrir proyectos, copiar, cortar y pegar, imprimir. */
public class ProyectoTest extends ConVentana {

	/**
	 * Set by `proyectoDePrueba`. Tests that skip it leave them null.
	 */
	Vector2 principal, otra;
	File archivo;

	@Before
	public void crearArchivo() throws Exception {
		// A fresh temporary file for each test.
		archivo = File.createTempFile("proyecto", ".jtv");
		archivo.deleteOnExit();
	}

	/**
	 * Greek letter used as a variable name in link conditions and writers.
	 */
	static final String ALFA = Hellada.getChar(Hellada.ALPHA);

	/**
	 * OTRA: R, y mientras lea α-algo distinto de # escribe su parámetro A;
	 * PRINCIPAL llama a OTRA con A=b y vuelve con un autoenlace.
	 */
	void proyectoDePrueba() {
		// The window starts on PRINCIPAL, which becomes the calling machine.
		principal = jtv.currentMachine;
		otra = new Vector2();
		otra.setNombreLargo("OTRA");
		otra.setNombreCorto("OT");
		otra.setDescripcion("escribe \"A\"\ny sigue");
		// One increment gives OTRA two tapes, which the reopened project must keep.
		otra.incrNumeroCintas();
		jtv.dicOfMachines.put("OTRA", otra);
		R r = EjecucionTest.poner(otra, new R(50, 50, 0, null, null));
		Escritora a = EjecucionTest.poner(otra, new Escritora(50, 120, 1, null, null, "A"));
		Escritora var = new Escritora(85, 120, 0, a, null, ALFA);
		a.proxima = var;
		otra.add(var);
		Enlace enlace = EjecucionTest.enlazar(otra, r, a, "#");
		enlace.condicionEnlace.agregaOperandoNot(Boolean.TRUE, 0);
		enlace.condicionEnlace.agregaOperandoIzquierdo(ALFA, 0);
		// This bend point at (30, 90) is later pasted 30 px over, at (60, 120).
		enlace.agregaPunto(30, 90);
		Submaquina llamada = EjecucionTest.poner(principal, new Submaquina(50, 50, 0, null, null, otra));
		((Parametro) llamada.parametros.get("A")).setValor(Simbolo.getSimbolo("b"));
		// The concentrator follows the call, and the auto-link loops on it.
		Concentrador o = new Concentrador(90, 50, 0, llamada, null);
		llamada.proxima = o;
		principal.add(o);
		AutoEnlace auto = (AutoEnlace) EjecucionTest.enlazar(principal, o, o, "z");
		// A non-default orientation, so reopening must preserve it.
		auto.setOrientacion(3);
		jtv.refreshTree();
	}

	@Test
	public void guardarYAbrirDaElMismoProyecto() throws Exception {
		proyectoDePrueba();
		// XML snapshot taken before saving, compared with the reopened project.
		String antes = jtv.getXMLProyecto();
		jtv.archivoProyecto = archivo;
		// Adding and removing a tape leaves the tape count unchanged. After Guardar the save
		// button must be disabled and the file non-empty.
		menu("Agregar cinta");
		menu("Quitar cinta");
		menu("Guardar");
		assertFalse(jtv.jButtonSave.isEnabled());
		assertTrue(archivo.length() > 0);
		String corrida = resumen(correr());
		// The call must bind the Greek variable to a on tape 1 and write A as b, then the
		// variable's value a.
		assertTrue(corrida, corrida.contains("enlace [" + ALFA + "=a;1] escribe A=b escribe " + ALFA + "=a"));

		// The old window is disposed and a new JTV opens the file, all on the event thread.
		Ventanas.enEDT(new Runnable() { public void run() { jtv.dispose(); jtv = new JTV(); jtv.abrir(archivo); } });
		assertEquals(antes, jtv.getXMLProyecto());
		assertEquals("PRINCIPAL", jtv.currentMachine.getNombreLargo());
		Vector2 abierta = (Vector2) jtv.dicOfMachines.get("OTRA");
		assertEquals(2, abierta.getNumeroCintas());
		assertEquals("escribe \"A\"\ny sigue", abierta.getDescripcion());
		assertEquals("OTRA", jtv.rootMachines.getChildAt(1).getChildAt(0).toString());
		// Index 3 is the saved link. Its source at index 0 must again hold a composite containing
		// it.
		Enlace enlace = (Enlace) abierta.get(3);
		assertSame(abierta.get(0), enlace.previa);
		assertSame(enlace, ((EnlaceCompuesto) enlace.previa.proxima).getEnlaces().nextElement());
		assertEquals(ALFA, enlace.condicionEnlace.operandosIzquierdo.get(0));
		assertEquals(3, ((AutoEnlace) jtv.currentMachine.get(2)).getOrientacion());
		assertSame(jtv.currentMachine.get(0), jtv.currentMachine.inicial);

		// The reopened project must produce the same trace as before saving.
		assertEquals(corrida, resumen(correr()));
		int mayor = 0;
		// Finds the largest id among loaded components; a newly made component must get a larger
		// one.
		for (int i = 0; i < jtv.currentMachine.size(); i++) mayor = Math.max(mayor, ((Maquina) jtv.currentMachine.get(i)).idMaquina);
		assertTrue(new L(0, 0, 0, null, null).idMaquina > mayor);
	}

	/** Los pasos de la traza en preorden, con los de cada llamada tras ella. */
	static String resumen(NodeTreeTrace nodo) {
		String s = JTV.textoPaso(nodo);
		// A call's own trace is nested in braces right after its step, before the step's children.
		if (nodo.contextoSubmaquina != null) s += " {" + resumen(nodo.contextoSubmaquina.rootTreeTrace) + "}";
		for (int i = 0; i < nodo.getChildCount(); i++) s += " " + resumen((NodeTreeTrace) nodo.getChildAt(i));
		return s;
	}

	/** Corre la máquina actual con "a" en la cinta 1 y el cabezal en 0. */
	NodeTreeTrace correr() throws Exception {
		// Tape 1 gets "a" with the head on cell 0.
		jtv.arrayOfTapes[0].cargar("a");
		jtv.arrayOfTapes[0].setIndiceCabezal(0);
		Ventanas.enEDT(new Runnable() { public void run() { jtv.ejecutar(); } });
		// The run happens on the `ejecucion` thread, waited for at most 10 s before the trace is
		// read.
		jtv.ejecucion.join(10000);
		return (NodeTreeTrace) jtv.treeModelTrace.getRoot();
	}

	@Test
	public void abrirAlgoQueNoEsUnProyectoLoDiceYNoCambiaNada() throws Exception {
		FileWriter w = new FileWriter(archivo);
		w.write("<otra-cosa/>");
		w.close();
		Ventanas.enEDT(new Runnable() { public void run() { jtv.abrir(archivo); } });
		JDialog aviso = EdicionTest.aviso();
		// The warning text must say the file is not a project.
		assertTrue(((JOptionPane) Ventanas.buscar(aviso, JOptionPane.class).get(0)).getMessage().toString().contains("no es un proyecto"));
		aviso.dispose();
		// Still one machine and no project file, so the failed open changed nothing.
		assertEquals(1, jtv.dicOfMachines.size());
		assertNull(jtv.archivoProyecto);
	}

	void arrastrar(final int x0, final int y0, final int x1, final int y1) throws Exception {
		Ventanas.enEDT(new Runnable() { public void run() {
			java.awt.Component c = jtv.drawingMachinesArea;
			// Press, one drag and release with button 1 make a rubber-band selection. The release
			// carries no modifiers because the button is up by then.
			c.dispatchEvent(new MouseEvent(c, MouseEvent.MOUSE_PRESSED, 0, InputEvent.BUTTON1_DOWN_MASK, x0, y0, 1, false, MouseEvent.BUTTON1));
			c.dispatchEvent(new MouseEvent(c, MouseEvent.MOUSE_DRAGGED, 0, InputEvent.BUTTON1_DOWN_MASK, x1, y1, 1, false, MouseEvent.BUTTON1));
			c.dispatchEvent(new MouseEvent(c, MouseEvent.MOUSE_RELEASED, 0, 0, x1, y1, 1, false, MouseEvent.BUTTON1));
		} });
	}

	@Test
	public void copiarYPegarEnOtraMaquinaSeDeshaceYRehace() throws Exception {
		proyectoDePrueba();
		// Opening OTRA must go through the event thread, as a tree click would.
		Ventanas.enEDT(new Runnable() { public void run() { jtv.abrirMaquina(otra); } });
		Maquina r = (Maquina) otra.get(0), a = (Maquina) otra.get(1);
		Enlace enlace = (Enlace) otra.get(3);
		// The box spans y 20 to 70, so it holds r at y 50 but not the writers at y 120.
		arrastrar(40, 20, 140, 70);
		assertEquals(1, jtv.seleccion.size());
		assertSame(r, jtv.seleccion.get(0));
		menu("Copiar");
		Ventanas.enEDT(new Runnable() { public void run() { jtv.abrirMaquina(principal); } });
		menu("Pegar");
		// PRINCIPAL had the call, the concentrator and the auto-link, so the paste makes four.
		assertEquals(4, principal.size());
		R copia = (R) principal.get(3);
		// Pasted copies are offset 30 px from the original.
		assertEquals(r.x0 + 30, copia.x0);
		assertNull("el enlace a una componente que no se copió se pierde", copia.proxima);
		assertFalse(copia.isInicial());
		Ventanas.pulsar(jtv.getContentPane(), "Deshacer");
		assertEquals(3, principal.size());
		Ventanas.pulsar(jtv.getContentPane(), "Rehacer");
		// Redo must put back the same copy instance, not a new one.
		assertSame(copia, principal.get(3));

		Ventanas.enEDT(new Runnable() { public void run() { jtv.abrirMaquina(otra); } });
		// The large box selects three components, yet Cortar empties all four elements, the link
		// included.
		arrastrar(20, 20, 300, 300);
		assertEquals(3, jtv.seleccion.size());
		menu("Cortar");
		assertTrue(otra.isEmpty());
		menu("Pegar");
		assertEquals(4, otra.size());
		Enlace pegado = null;
		for (Object c : otra) if (c instanceof Enlace) pegado = (Enlace) c;
		// (30, 90) shifted by 30 on both axes gives (60, 120).
		assertEquals(new Point(60, 120), pegado.getPuntos().get(0));
		assertNotSame(enlace, pegado);
		menu("Cortar");
		assertTrue(otra.isEmpty());
		Ventanas.pulsar(jtv.getContentPane(), "Deshacer");
		assertEquals(4, otra.size());
		assertTrue(otra.contains(pegado));
		// Two more undos revert the paste and the first cut. They must restore the original
		// objects, with r's composite link and r as the initial component.
		Ventanas.pulsar(jtv.getContentPane(), "Deshacer");
		Ventanas.pulsar(jtv.getContentPane(), "Deshacer");
		assertEquals(4, otra.size());
		assertTrue(otra.contains(enlace) && otra.contains(a));
		assertSame(enlace, ((EnlaceCompuesto) r.proxima).getEnlaces().nextElement());
		assertSame(r, otra.inicial);
	}

	@Test
	public void imprimirDibujaLaMaquinaYSuNombre() throws Exception {
		proyectoDePrueba();
		// A white 600×800 page, so any drawing shows up as non-white pixels.
		BufferedImage hoja = new BufferedImage(600, 800, BufferedImage.TYPE_INT_RGB);
		java.awt.Graphics2D g = hoja.createGraphics();
		g.setColor(java.awt.Color.white);
		g.fillRect(0, 0, 600, 800);
		PageFormat formato = new PageFormat();
		// Everything fits on page 0, so page 1 must not exist.
		assertEquals(java.awt.print.Printable.PAGE_EXISTS, jtv.drawingMachinesArea.print(g, formato, 0));
		assertEquals(java.awt.print.Printable.NO_SUCH_PAGE, jtv.drawingMachinesArea.print(g, formato, 1));
		// Offsets of the default page format's printable area.
		int x0 = (int) formato.getImageableX(), y0 = (int) formato.getImageableY();
		// One region must show the machine name and the other the call component.
		assertTrue("el nombre", tinta(hoja, x0 + 10, y0 + 5, x0 + 60, y0 + 16));
		assertTrue("la llamada", tinta(hoja, x0 + 25, y0 + 10, x0 + 45, y0 + 26));
	}

	static boolean tinta(BufferedImage im, int x0, int y0, int x1, int y1) {
		for (int y = y0; y < y1; y++)
			for (int x = x0; x < x1; x++)
				if (im.getRGB(x, y) != -1) return true;
		return false;
	}
}

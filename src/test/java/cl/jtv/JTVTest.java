/*
 * Drives the main window as a user would, through its menus, buttons and dialogs and through key
 * and mouse events sent to its drawing areas, and then reads the fields of the inherited `jtv`
 * window to check the result. Each test starts from the window `ConVentana` supplies, where the
 * only machine is PRINCIPAL with one tape. `llenarPropiedades` and `teclas` are the shared steps:
 * one fills the properties dialog, the other types on the tape panel.
 */
package cl.jtv;

import static org.junit.Assert.*;

import java.awt.event.KeyEvent;
import java.awt.event.MouseEvent;

import javax.swing.JDialog;
import javax.swing.JOptionPane;
import javax.swing.text.JTextComponent;
import javax.swing.tree.TreePath;

import org.junit.Test;

/** La ventana principal, como la usa una persona. */
public class JTVTest extends ConVentana {

	/** Llena DialogPropiedades y pulsa Aceptar. */
	static DialogPropiedades llenarPropiedades(String largo, String corto) throws Exception {
		// Waits up to 10 s for the dialog to show. The text fields are taken in the depth-first
		// order `buscar` returns, so the first gets the long name and the second the short name.
		DialogPropiedades d = Ventanas.esperar(DialogPropiedades.class);
		java.util.List<JTextComponent> textos = Ventanas.buscar(d, JTextComponent.class);
		textos.get(0).setText(largo);
		textos.get(1).setText(corto);
		Ventanas.pulsar(d, "Aceptar");
		return d;
	}

	@Test
	public void nuevaMaquinaSeAgregaAlProyectoYAlArbol() throws Exception {
		menu("Nueva máquina");
		// The padded, lower-case input "  suma " must come out trimmed and upper-cased as "SUMA",
		// both as the dictionary key and as the title suffix.
		llenarPropiedades("  suma ", "s");
		assertTrue(jtv.dicOfMachines.containsKey("SUMA"));
		assertEquals("SUMA", jtv.currentMachine.getNombreLargo());
		// The new machine's node is the second child of the machines root, after the existing
		// principal one.
		assertEquals("SUMA", jtv.rootMachines.getChildAt(1).toString());
		assertEquals("JTV - SUMA", jtv.getTitle());
	}

	@Test
	public void propiedadesRenombraLaMaquinaYSuNodo() throws Exception {
		// Propiedades edits the current machine, which at start is PRINCIPAL, so the old key must
		// disappear and the principal flag must survive the rename.
		menu("Propiedades");
		llenarPropiedades("inicio", "ini");
		assertTrue(jtv.dicOfMachines.containsKey("INICIO"));
		assertFalse(jtv.dicOfMachines.containsKey("PRINCIPAL"));
		assertEquals("INICIO", jtv.rootMachines.getChildAt(0).toString());
		assertTrue(jtv.currentMachine.isPrincipal());
	}

	@Test
	public void avisosDePropiedadesDejanElDialogoAbierto() throws Exception {
		// Five rejected inputs: an empty long name, a 21-character long name, an empty short name,
		// a 5-character short name, and the long name of the machine that already exists.
		String[][] casos = { { "", "a" }, { "abcdefghijklmnopqrstu", "a" }, { "otra", "" },
				{ "otra", "abcde" }, { "principal", "p" } };
		menu("Nueva máquina");
		for (String[] caso : casos) {
			// The same properties dialog is refilled each time, because each warning must leave it
			// open.
			DialogPropiedades d = llenarPropiedades(caso[0], caso[1]);
			JDialog aviso = null;
			// Polls up to 100 times, 50 ms apart, for a showing dialog that holds a JOptionPane,
			// which is the warning.
			for (int i = 0; aviso == null && i < 100; i++, Thread.sleep(50))
				for (java.awt.Window w : java.awt.Window.getWindows())
					if (w instanceof JDialog && w.isShowing() && !Ventanas.buscar((JDialog) w, JOptionPane.class).isEmpty())
						aviso = (JDialog) w;
			assertNotNull("sin aviso para " + caso[0] + "/" + caso[1], aviso);
			aviso.dispose();
			// Gives the window system a moment after the warning closes before checking that the
			// properties dialog is still up.
			Thread.sleep(100);
			assertTrue(d.isShowing());
		}
		// None of the five cases may have added a machine.
		assertEquals(1, jtv.dicOfMachines.size());
		// The properties dialog is still open after the loop, so it is closed with Cancelar.
		Ventanas.pulsar(Ventanas.esperar(DialogPropiedades.class), "Cancelar");
	}

	@Test
	public void clickEnElArbolAbreLaMaquinaConSusCintas() throws Exception {
		// One tape by default plus two increments gives the three tapes checked below.
		final Vector2 otra = new Vector2();
		otra.setNombreLargo("OTRA");
		otra.incrNumeroCintas();
		otra.incrNumeroCintas();
		jtv.dicOfMachines.put("OTRA", otra);
		// Refreshing the tree and selecting OTRA's node run together on the event thread; the
		// selection alone must make OTRA current and rebuild the tapes.
		Ventanas.enEDT(new Runnable() { public void run() {
			jtv.refreshTree();
			jtv.jTreeMachines.setSelectionPath(new TreePath(new Object[] { jtv.rootMachines, jtv.rootMachines.getChildAt(0) }));
		} });
		assertSame(otra, jtv.currentMachine);
		assertEquals(3, jtv.arrayOfTapes.length);
		assertTrue(Maquina.displayIndex);
	}

	@Test
	public void agregarYQuitarCintaSeDeshacenYRehacen() throws Exception {
		// Agregar cinta takes the single default tape to two, and with more than one tape the
		// index display turns on.
		menu("Agregar cinta");
		assertEquals(2, jtv.arrayOfTapes.length);
		assertEquals(2, jtv.currentMachine.getNumeroCintas());
		assertTrue(Maquina.displayIndex);
		// Undo must restore both the tape array and the display flag, which goes back off at one
		// tape.
		Ventanas.pulsar(jtv, "Deshacer");
		assertEquals(1, jtv.arrayOfTapes.length);
		assertFalse(Maquina.displayIndex);
		Ventanas.pulsar(jtv, "Rehacer");
		assertEquals(2, jtv.arrayOfTapes.length);
		// Two removals starting from two tapes leave one, so the count stops at one.
		menu("Quitar cinta");
		menu("Quitar cinta");
		assertEquals(1, jtv.currentMachine.getNumeroCintas());
	}

	/** Teclas que se pulsan sobre el panel de cintas: un carácter o un código de tecla. */
	void teclas(final int... teclas) throws Exception {
		Ventanas.enEDT(new Runnable() { public void run() {
			java.awt.Component area = jtv.getDrawingTapesArea();
			for (int t : teclas) {
				// Lower-case letters, digits, '#' and 'Q' are sent as typed characters with no key
				// code. Everything else is sent as a key code with no character. VK_LEFT is 37 and
				// is none of these, so it goes as a code. 'Q' is listed explicitly because
				// upper-case letters share their values with key codes.
				boolean caracter = t == '#' || Character.isLowerCase(t) || Character.isDigit(t) || t == 'Q';
				area.dispatchEvent(new KeyEvent(area, KeyEvent.KEY_PRESSED, 0, 0, caracter ? KeyEvent.VK_UNDEFINED : t,
						caracter ? (char) t : KeyEvent.CHAR_UNDEFINED));
			}
		} });
	}

	@Test
	public void escribirEnUnaCintaConElTeclado() throws Exception {
		final Cinta cinta = jtv.arrayOfTapes[0];
		Ventanas.enEDT(new Runnable() { public void run() {
			java.awt.Component area = jtv.getDrawingTapesArea();
			// A press at x 100, 5 px below the tape's top edge, selects that tape for writing.
			area.dispatchEvent(new MouseEvent(area, MouseEvent.MOUSE_PRESSED, 0, 0, 100, cinta.y0 + 5, 1, false));
		} });
		// Trace: 'a' writes at cell 0 and moves to 1, '#' writes blank at 1 and moves to 2, '7'
		// writes at 2 and moves to 3. Left, left, right brings the head back to 2, and 'Q' leaves
		// the head and write mode as they were.
		teclas('a', '#', '7', KeyEvent.VK_LEFT, KeyEvent.VK_LEFT, KeyEvent.VK_RIGHT, 'Q');
		assertTrue(cinta.writeMode);
		assertEquals(2, cinta.getIndiceCabezal());
		assertSame(Simbolo.getSimbolo("a"), cinta.getCaracteres().get(0));
		// A written blank is stored as null, not as a symbol.
		assertNull(cinta.getCaracteres().get(1));
		assertSame(Simbolo.getSimbolo("7"), cinta.getCaracteres().get(2));
		teclas(KeyEvent.VK_PAGE_DOWN);
		assertEquals(1, cinta.getPageBrowse());
		// Home returns the browse page to 0, and Delete then empties the tape and puts the head
		// back at 0.
		teclas(KeyEvent.VK_HOME, KeyEvent.VK_DELETE);
		assertEquals(0, cinta.getPageBrowse());
		assertTrue(cinta.getCaracteres().isEmpty());
		assertEquals(0, cinta.getIndiceCabezal());
	}
}

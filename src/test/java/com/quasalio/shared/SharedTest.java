/*
 * Checks the shared library's beep and its question and warning option boxes. Because `init` does
 * not return until the user answers, each box is opened on its own thread. The test thread finds
 * the open dialog by its message, picks an option as a user would and waits for `init` to return.
 * `destroy` must then leave the dialog window no longer displayable.
 */
package com.quasalio.shared;

import static org.junit.Assert.*;

import java.awt.Window;

import javax.swing.JDialog;
import javax.swing.JOptionPane;

import org.junit.Test;

import com.quasalio.shared.awt.MyToolkit;
import com.quasalio.shared.swing.optionpane.OPInputQuestion;
import com.quasalio.shared.swing.optionpane.OPInputWarning;

/** La biblioteca compartida: el pitido y los cuadros de opciones. */
public class SharedTest {

	/** Espera el cuadro abierto por init() con ese mensaje y elige la opción dada. */
	static JOptionPane elegir(String mensaje, int opcion) throws Exception {
		// Polls up to 200 times, 50 ms apart, among all open windows.
		for (int i = 0; i < 200; i++, Thread.sleep(50))
			for (Window w : Window.getWindows())
				if (w instanceof JDialog && w.isShowing() && ((JDialog) w).getContentPane().getComponent(0) instanceof JOptionPane) {
					// Assumes the option pane is the first component of the dialog's content pane.
					final JOptionPane pane = (JOptionPane) ((JDialog) w).getContentPane().getComponent(0);
					// otras pruebas pueden dejar cuadros abiertos: se busca el de este mensaje
					if (!(pane.getMessage() instanceof Object[]) || !mensaje.equals(((Object[]) pane.getMessage())[0])) continue;
					final Object valor = pane.getOptions()[opcion];
					// The choice is set on the event thread, and the call waits until it has been
					// applied.
					javax.swing.SwingUtilities.invokeAndWait(new Runnable() { public void run() { pane.setValue(valor); } });
					return pane;
				}
		throw new AssertionError("no se abrió el cuadro");
	}

	@Test
	public void beepNoFalla() {
		// Passes as long as the beep throws nothing.
		MyToolkit.s_beep();
	}

	@Test
	public void losCuadrosMuestranMensajeYOpcionesYSeDestruyen() throws Exception {
		final OPInputQuestion pregunta = new OPInputQuestion(new Object[] { "¿Guardar?" }, new Object[] { "Sí", "No" });
		final boolean[] elegido = new boolean[1];
		// Anonymous classes cannot assign locals, so the result of `init` travels in a one-element
		// array.
		Thread hilo = new Thread() { public void run() { elegido[0] = pregunta.init(); } };
		hilo.start();
		// Option 1 is "No".
		JOptionPane pane = elegir("¿Guardar?", 1);
		hilo.join(5000);
		assertTrue(elegido[0]);
		assertEquals(JOptionPane.QUESTION_MESSAGE, pane.getMessageType());
		assertEquals("No", pane.getValue());
		// The window is taken before `destroy`, which must leave it no longer displayable.
		Window ventana = javax.swing.SwingUtilities.getWindowAncestor(pane);
		pregunta.destroy();
		assertFalse(ventana.isDisplayable());

		final OPInputWarning aviso = new OPInputWarning(new Object[] { "Cuidado" }, new Object[] { "Aceptar" });
		hilo = new Thread() { public void run() { aviso.init(); } };
		hilo.start();
		pane = elegir("Cuidado", 0);
		assertEquals("Aceptar", pane.getOptions()[0]);
		assertEquals(JOptionPane.WARNING_MESSAGE, pane.getMessageType());
		// The warning's `init` thread must also finish before its dialog is destroyed.
		hilo.join(5000);
		aviso.destroy();
	}
}

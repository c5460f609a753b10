/*
 * Checks that each dialog class's static main opens its dialog and that pressing the named button
 * lets main return without error. A second test checks that choosing "Variable" in the writer
 * dialog deselects the first radio button.
 */
package cl.jtv;

import static org.junit.Assert.*;

import java.lang.reflect.Method;

import javax.swing.JDialog;
import javax.swing.JRadioButton;

import org.junit.Test;

/** Cada diálogo abierto por su propio main se cierra con sus botones. */
public class DialogosTest {

	/**
	 * main may block while its dialog is open, so it runs on its own thread while this thread
	 * finds the dialog and presses the button.
	 */
	static void abrirYCerrar(final Class<? extends JDialog> clase, String boton) throws Exception {
		// A one-element array lets the anonymous thread hand back whatever main threw.
		final Throwable[] error = new Throwable[1];
		Thread hilo = new Thread() {
			public void run() {
				try {
					Method main = clase.getMethod("main", String[].class);
					// The cast to Object passes the empty array as the single String[] argument
					// instead of spreading it as varargs.
					main.invoke(null, (Object) new String[0]);
				} catch (Throwable t) {
					error[0] = t;
				}
			}
		};
		hilo.start();
		JDialog dialogo = Ventanas.esperar(clase);
		Ventanas.pulsar(dialogo, boton);
		// Waits at most 5 s. A thread still alive afterwards means the button did not close the
		// dialog.
		hilo.join(5000);
		assertFalse(clase.getSimpleName() + " sigue abierto", hilo.isAlive());
		assertNull(clase.getSimpleName() + ": " + error[0], error[0]);
	}

	@Test
	public void losDialogosAbrenYCierranDesdeSuMain() throws Exception {
		abrirYCerrar(DialogEleccionCinta.class, "OK");
		abrirYCerrar(DialogMaquinaEscritora.class, "Cancelar");
		abrirYCerrar(DialogSimboloLimite.class, "Cancel");
		abrirYCerrar(DialogAutoenlace.class, "Aceptar");
		abrirYCerrar(DialogEnlace.class, "Cancelar");
	}

	@Test
	public void laEscritoraEligeSimboloOVariable() throws Exception {
		DialogMaquinaEscritora dialogo = new DialogMaquinaEscritora(null, false);
		Ventanas.pulsar(dialogo, "Variable");
		// After "Variable" is pressed, the first radio button found is expected to be off.
		assertFalse(Ventanas.buscar(dialogo, JRadioButton.class).get(0).isSelected());
		dialogo.dispose();
	}
}

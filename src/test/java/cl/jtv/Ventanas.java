package cl.jtv;

import java.awt.Component;
import java.awt.Container;
import java.awt.Window;
import java.util.ArrayList;
import java.util.List;

import javax.swing.AbstractButton;
import javax.swing.JMenu;
import javax.swing.SwingUtilities;

/** Lo que un usuario hace con las ventanas: esperar una, leerla y pulsar sus botones. */
public class Ventanas {

	/** Espera hasta 10 s una ventana visible de la clase dada. */
	public static <T extends Window> T esperar(Class<T> clase) throws InterruptedException {
		for (int i = 0; i < 200; i++) {
			for (Window w : Window.getWindows())
				if (clase.isInstance(w) && w.isShowing()) return clase.cast(w);
			Thread.sleep(50);
		}
		throw new AssertionError("no se abrió " + clase.getSimpleName());
	}

	public static <T extends Component> List<T> buscar(Container c, Class<T> clase) {
		List<T> out = new ArrayList<T>();
		for (Component h : c.getComponents()) {
			if (clase.isInstance(h)) out.add(clase.cast(h));
			if (h instanceof Container) out.addAll(buscar((Container) h, clase));
			if (h instanceof JMenu) out.addAll(buscar(((JMenu) h).getPopupMenu(), clase));
		}
		return out;
	}

	/** Pulsa el primer botón con ese texto; vuelve cuando el click se atendió o quedó en un diálogo modal. */
	public static void pulsar(Container c, String texto) throws Exception {
		for (final AbstractButton b : buscar(c, AbstractButton.class))
			if (texto.equals(b.getText())) {
				// como una persona, espera a que el botón se habilite
				for (int i = 0; i < 40 && !b.isEnabled(); i++) Thread.sleep(50);
				enEDT(new Runnable() { public void run() { b.doClick(); } });
				return;
			}
		throw new AssertionError("no hay botón " + texto);
	}

	/**
	 * Corre r en el hilo de eventos. Si r abre un diálogo modal, el bucle del diálogo
	 * sigue atendiendo eventos, así que la espera termina igual.
	 */
	public static void enEDT(Runnable r) throws Exception {
		SwingUtilities.invokeLater(r);
		SwingUtilities.invokeAndWait(new Runnable() { public void run() { } });
	}
}

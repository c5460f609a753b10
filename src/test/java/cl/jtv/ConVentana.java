package cl.jtv;

import org.junit.After;
import org.junit.Before;

/** Base de las pruebas que abren la ventana principal, con el estado compartido en su valor inicial. */
public abstract class ConVentana {

	JTV jtv;
	/** la máquina abierta al empezar, PRINCIPAL */
	Vector2 v2;

	@Before
	public void abrirVentana() throws Exception {
		Maquina.selectedMachine = Maquina.playMachine = JTV.searchedMachine = null;
		Maquina.oldNotation = Maquina.running = ReferencesMachine.flagClipboard = false;
		JTV.estadoJTV = JTV.ESTADO_EDICION;
		SharedInteger.setMaxValue(SharedInteger.DEFAULT_MAX_VALUE);
		Ventanas.enEDT(new Runnable() { public void run() { jtv = new JTV(); jtv.setVisible(true); } });
		v2 = jtv.currentMachine;
	}

	@After
	public void cerrarVentana() {
		jtv.dispose();
	}

	void menu(String texto) throws Exception {
		Ventanas.pulsar(jtv.getJMenuBar(), texto);
	}
}

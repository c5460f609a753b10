/*
 * Builds machines directly in v2 (or in other Vector2s reached through calls) and runs them with
 * Ejecutar on an input loaded on tape 0. The tests then read the trace tree: the icon value and
 * text of its nodes, the tapes stored on the root or on a branch, and the tapes shown when a node
 * is selected. poner marks the first machine of a Vector2 as initial, and enlazar adds links whose
 * condition reads one symbol on the first tape. Calls to other machines are checked for writing on
 * the caller's tape, for replaying nested steps, and for waiting until a final is chosen.
 */
package cl.jtv;

import static org.junit.Assert.*;

import javax.swing.tree.TreePath;

import org.junit.Test;

/** Correr la máquina actual en la traza y repetir cualquier paso en las cintas. */
public class EjecucionTest extends ConVentana {

	/**
	 * Only the first machine added to an empty Vector2 becomes initial; later ones are just
	 * appended.
	 */
	static <M extends Maquina> M poner(Vector2 v2, M m) {
		v2.add(m);
		if (v2.inicial == null) {
			v2.inicial = m;
			m.setInicial(true);
		}
		return m;
	}

	/** Un enlace de 'de' a 'a' con la condición [simbolo] en la cinta 1 (sin condición si es null). */
	static Enlace enlazar(Vector2 v2, Maquina de, Maquina a, String simbolo) {
		// A link from a machine to itself is built as an AutoEnlace with orientation 1.
		Enlace enlace = (de == a) ? new AutoEnlace(0, 0, 0, de, 1) : new Enlace(0, 0, 0, de, a);
		if (simbolo != null) {
			// The symbol goes on index 0 (the first tape) with negation FALSE, so the link is
			// taken when that symbol is read.
			enlace.condicionEnlace.agregaOperandoDerecho(simbolo, 0);
			enlace.condicionEnlace.agregaOperandoNot(Boolean.FALSE, 0);
		}
		new ComandoIE(enlace, v2).doIt();
		return enlace;
	}

	NodeTreeTrace correr(String entrada) throws Exception {
		// Loads the input, runs, and waits up to 10 s for the run thread; running being false
		// confirms the run ended instead of timing out.
		jtv.arrayOfTapes[0].cargar(entrada);
		menu("Ejecutar");
		jtv.ejecucion.join(10000);
		assertFalse(Maquina.running);
		return (NodeTreeTrace) jtv.treeModelTrace.getRoot();
	}

	/**
	 * Reads only the first ten cells and shows an empty cell (null) as "#".
	 */
	static String contenido(Cinta cinta) {
		String s = "";
		for (int i = 0; i < 10; i++) {
			Simbolo simbolo = (Simbolo) cinta.getCaracteres().get(i);
			s += simbolo == null ? "#" : simbolo.getNombre();
		}
		return s;
	}

	NodeTreeTrace ultimo(NodeTreeTrace nodo) {
		return (NodeTreeTrace) nodo.getLastChild();
	}

	/** L, y mientras lea a escribe b y vuelve a L. */
	void aPorB() {
		L l = poner(v2, new L(50, 50, 0, null, null));
		Escritora b = poner(v2, new Escritora(50, 120, 0, null, null, "b"));
		enlazar(v2, l, b, "a");
		enlazar(v2, b, l, null);
	}

	@Test
	public void unaEjecucionDeterministaTerminaConSusCintas() throws Exception {
		aPorB();
		// On "aa" the trace tapes end as "#bb" while the window's own tape keeps "#aa", so the run
		// works on copies.
		NodeTreeTrace raiz = correr("aa");
		assertEquals(6, ultimo(raiz).getIconValue());
		assertEquals("fin", JTV.textoPaso(ultimo(raiz)));
		assertEquals("#bb#######", contenido(raiz.arrayOfTapes1[0]));
		assertEquals("#aa#######", contenido(jtv.arrayOfTapes[0]));
		// Step 0 is L and step 2 is the first "escribe b"; the step between them is the link
		// taken.
		assertEquals("L", JTV.textoPaso((NodeTreeTrace) raiz.getChildAt(0)));
		assertEquals("escribe b", JTV.textoPaso((NodeTreeTrace) raiz.getChildAt(2)));
		Ventanas.enEDT(new Runnable() { public void run() {
			NodeTreeTrace raiz = (NodeTreeTrace) jtv.treeModelTrace.getRoot();
			jtv.jTreeTrace.setSelectionPath(new TreePath(((NodeTreeTrace) raiz.getLastChild()).getPath()));
		} });
		// Selecting the last node shows the final tapes in cintasMostradas.
		assertEquals("#bb#######", contenido(jtv.cintasMostradas[0]));
	}

	@Test
	public void repetirUnPasoDelMedioMuestraSusCintas() throws Exception {
		aPorB();
		final NodeTreeTrace raiz = correr("aa");
		final NodeTreeTrace escribe = (NodeTreeTrace) raiz.getChildAt(2);
		Ventanas.enEDT(new Runnable() { public void run() { jtv.jTreeTrace.setSelectionPath(new TreePath(escribe.getPath())); } });
		// Selecting the first write shows the tape right after it: only the first a replaced, head
		// still on cell 2.
		assertEquals("#ab#######", contenido(jtv.cintasMostradas[0]));
		assertEquals(2, jtv.cintasMostradas[0].getIndiceCabezal());
		assertSame(escribe.getMachine(), Maquina.playMachine);
		// Restablecer cintas drops the shown tapes and the selected machine and empties the trace.
		menu("Restablecer cintas");
		assertNull(jtv.cintasMostradas);
		assertNull(Maquina.playMachine);
		assertEquals(0, ((NodeTreeTrace) jtv.treeModelTrace.getRoot()).getChildCount());
	}

	@Test
	public void dosEnlacesVerdaderosAbrenDosRamas() throws Exception {
		R r = poner(v2, new R(50, 50, 0, null, null));
		enlazar(v2, r, poner(v2, new Escritora(50, 120, 0, null, null, "x")), null);
		// On empty input R lands on a blank, so both the unconditional link and the "#" link are
		// true and the run splits in two.
		enlazar(v2, r, poner(v2, new Escritora(90, 120, 0, null, null, "y")), "#");
		NodeTreeTrace raiz = correr("");
		int ramas = 0;
		String escritos = "";
		for (int i = 0; i < raiz.getChildCount(); i++) {
			NodeTreeTrace rama = (NodeTreeTrace) raiz.getChildAt(i);
			// Children with no steps under them are plain steps, not branches, and are skipped.
			if (rama.getChildCount() == 0) continue;
			ramas++;
			assertTrue(JTV.textoPaso(rama).startsWith("enlace "));
			// Cell 1 is read because R moved the head there before either writer wrote.
			escritos += contenido(rama.arrayOfTapes1[0]).charAt(1);
			assertEquals(6, ultimo(rama).getIconValue());
		}
		assertEquals(2, ramas);
		assertTrue(escritos.equals("xy") || escritos.equals("yx"));
	}

	@Test
	public void colgadaErrorYLimiteDeNodos() throws Exception {
		// A lone L on empty input ends with the node whose text is "colgada".
		poner(v2, new L(50, 50, 0, null, null));
		NodeTreeTrace raiz = correr("");
		assertEquals(7, ultimo(raiz).getIconValue());
		assertEquals("colgada", JTV.textoPaso(ultimo(raiz)));

		v2.clear();
		v2.inicial = null;
		// A writer whose Greek-letter variable was never assigned ends with a node naming that
		// variable as INDEFINIDO.
		poner(v2, new Escritora(50, 50, 0, null, null, Hellada.getChar(Hellada.ALPHA)));
		raiz = correr("");
		assertEquals(9, ultimo(raiz).getIconValue());
		assertEquals(Hellada.getChar(Hellada.ALPHA) + "=INDEFINIDO", ultimo(raiz).getUserObject());

		v2.clear();
		v2.inicial = null;
		// R with an unconditional self-link never stops, so the node limit, set to 10 through its
		// dialog, ends the run.
		R r = poner(v2, new R(50, 50, 0, null, null));
		enlazar(v2, r, r, null);
		menu("Límite de nodos");
		EdicionTest.responder("10");
		assertEquals(10, SharedInteger.getMaxValue());
		raiz = correr("");
		assertEquals(4, ultimo(raiz).getIconValue());
		assertEquals(6, raiz.arrayOfTapes1[0].getIndiceCabezal());
	}

	/** OTRA escribe su parámetro A; PRINCIPAL la llama con A=b y después avanza. */
	Submaquina llamadaConParametro() {
		Vector2 otra = new Vector2();
		otra.setNombreLargo("OTRA");
		poner(otra, new Escritora(50, 50, 0, null, null, "A"));
		jtv.dicOfMachines.put("OTRA", otra);
		Submaquina llamada = poner(v2, new Submaquina(50, 50, 0, null, null, otra));
		((Parametro) llamada.parametros.get("A")).setValor(Simbolo.getSimbolo("b"));
		return llamada;
	}

	@Test
	public void unaLlamadaEscribeEnLaCintaDelLlamador() throws Exception {
		Submaquina llamada = llamadaConParametro();
		R r = new R(85, 50, 0, llamada, null);
		llamada.proxima = r;
		v2.add(r);
		NodeTreeTrace raiz = correr("a");
		// The call writes b in the caller's tape after a, and the following R moves the head from
		// 2 to 3.
		assertEquals("#ab#######", contenido(raiz.arrayOfTapes1[0]));
		assertEquals(3, raiz.arrayOfTapes1[0].getIndiceCabezal());
		assertEquals("llama OTRA()", JTV.textoPaso((NodeTreeTrace) raiz.getChildAt(0)));
		final NodeTreeTrace paso = (NodeTreeTrace) raiz.getChildAt(0);
		Ventanas.enEDT(new Runnable() { public void run() { jtv.jTreeTrace.setSelectionPath(new TreePath(paso.getPath())); } });
		assertEquals("#ab#######", contenido(jtv.cintasMostradas[0]));
		// Selecting the call step shows the tape after the call but before R, with the head still
		// on cell 2.
		assertEquals(2, jtv.cintasMostradas[0].getIndiceCabezal());
	}

	/** PRINCIPAL llama a OTRA, que llama a INTERNA, que avanza sin fin. */
	@Test
	public void repetirUnaLlamadaDetenidaEnOtraLlamadaRepiteTodosSusPasos() throws Exception {
		// Three levels: PRINCIPAL calls OTRA, which calls INTERNA, and INTERNA loops forever until
		// the node limit of 10 stops it.
		Vector2 interna = new Vector2();
		R r = poner(interna, new R(50, 50, 0, null, null));
		enlazar(interna, r, r, null);
		Vector2 otra = new Vector2();
		poner(otra, new Submaquina(50, 50, 0, null, null, interna));
		poner(v2, new Submaquina(50, 50, 0, null, null, otra));
		SharedInteger.setMaxValue(10);
		NodeTreeTrace raiz = correr("");
		final NodeTreeTrace paso = (NodeTreeTrace) raiz.getChildAt(0);
		assertEquals(19, paso.getIconValue());
		Ventanas.enEDT(new Runnable() { public void run() { jtv.jTreeTrace.setSelectionPath(new TreePath(paso.getPath())); } });
		// Selecting the outer call step replays every nested step, so the shown head ends where
		// the stored result put it.
		assertTrue(jtv.cintasMostradas[0].getIndiceCabezal() > 5);
		assertEquals(raiz.arrayOfTapes1[0].getIndiceCabezal(), jtv.cintasMostradas[0].getIndiceCabezal());
	}

	@Test
	public void unaLlamadaQueSeRamificaEsperaQueSeElijaUnFinal() throws Exception {
		Vector2 otra = new Vector2();
		otra.setNombreLargo("OTRA");
		Maquina r = poner(otra, new R(50, 50, 0, null, null));
		// Both links from OTRA's R are unconditional, so the call splits into x and y branches and
		// cannot pick a result alone.
		enlazar(otra, r, poner(otra, new Escritora(50, 120, 0, null, null, "x")), null);
		enlazar(otra, r, poner(otra, new Escritora(90, 120, 0, null, null, "y")), null);
		Submaquina llamada = poner(v2, new Submaquina(50, 50, 0, null, null, otra));
		Escritora z = new Escritora(85, 50, 0, llamada, null, "z");
		llamada.proxima = z;
		v2.add(z);
		NodeTreeTrace raiz = correr("");
		NodeTreeTrace paso = (NodeTreeTrace) raiz.getChildAt(0);
		assertEquals(18, paso.getIconValue());
		NodeTreeTrace sub = paso.contextoSubmaquina.rootTreeTrace;
		NodeTreeTrace finX = null;
		for (int i = 0; i < sub.getChildCount(); i++) {
			NodeTreeTrace rama = (NodeTreeTrace) sub.getChildAt(i);
			// Finds the branch whose link leads to the x writer and takes its last node as the
			// chosen final.
			if (rama.getChildCount() > 0 && "x".equals(rama.getMachine().proxima.getNombre())) finX = (NodeTreeTrace) rama.getLastChild();
		}
		assertEquals(6, finX.getIconValue());
		// Resumes the caller from the chosen final. z then overwrites the x left in cell 1, giving
		// "#z".
		jtv.continuar(paso, finX);
		jtv.ejecucion.join(10000);
		assertEquals("#z########", contenido(raiz.arrayOfTapes1[0]));
		assertEquals(6, ultimo(raiz).getIconValue());
		assertEquals("escribe z", JTV.textoPaso((NodeTreeTrace) raiz.getChildAt(1)));
	}
}

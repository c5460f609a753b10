/*
 * Exercises the machine model on its own, with no window: symbols interned by name, variables and
 * parameters that throw until bound, link-insert commands and their inverses, moving a chain of
 * components, and hit-testing a link drawn through a bend point. Each test builds its objects by
 * hand, linking them through `proxima` and `previa`, and applies the commands with `doIt`.
 */
package cl.jtv;

import static org.junit.Assert.*;

import java.util.Enumeration;

import org.junit.Test;

/** Las reglas del modelo de máquinas sobre las que descansan los trabajos. */
public class ModeloTest {

	@Test
	public void unSimboloEsUnaSolaInstanciaPorNombre() {
		// The String and char lookups must return the very same instance, and '#' must map to the
		// tape blank.
		assertSame(Simbolo.getSimbolo("a"), Simbolo.getSimbolo('a'));
		assertSame(Cinta.BLANCO, Simbolo.getSimbolo('#'));
		assertNotSame(Simbolo.getSimbolo("a"), Simbolo.getSimbolo("b"));
		Cinta cinta = new Cinta(0, 0, 1);
		cinta.cargar("ab");
		cinta.mover_L();
		// After loading "ab" and one left move, the head reads the interned "b".
		assertSame(Simbolo.getSimbolo("b"), cinta.leer());
	}

	@Test
	public void variablesYParametrosSinValorLanzanSuExcepcion() throws Exception {
		// The variable is named by a Greek letter and the parameter by "A". Both must throw their
		// own exceptions while unset.
		Variable variable = new Variable(Hellada.getChar(Hellada.ALPHA));
		Parametro parametro = new Parametro("A");
		try {
			variable.getValor();
			fail();
		} catch (NonSetVarException ex) {
		}
		try {
			parametro.getAsignacion();
			fail();
		} catch (NonSetParException ex) {
		}
		parametro.setValor(Simbolo.getSimbolo("c"));
		// A variable bound to a parameter resolves through it, so it reads c and prints as letter
		// "=c".
		variable.setValor(parametro);
		assertSame(Simbolo.getSimbolo("c"), variable.getValor());
		assertEquals(Hellada.getChar(Hellada.ALPHA) + "=c", variable.getAsignacion());
		// Setting the parameter's value to null unsets it again.
		parametro.setValor(null);
		assertFalse(parametro.isSet());
	}

	@Test
	public void losEnlacesSeJuntanEnUnEnlaceCompuestoYSeQuitan() {
		Vector2 vector2 = new Vector2();
		L l = new L(10, 50, 0, null, null);
		R r = new R(100, 50, 0, null, null);
		Enlace e1 = new Enlace(0, 0, 0, l, r);
		AutoEnlace e2 = new AutoEnlace(0, 0, 0, l, 1);
		ComandoIE ie1 = new ComandoIE(e1, vector2);
		ComandoIE ie2 = new ComandoIE(e2, vector2);
		ie1.doIt();
		ie2.doIt();
		// Two links leaving the same component are merged into one composite held in `l.proxima`,
		// with `l` as its `previa`. The shared list gets both links.
		EnlaceCompuesto rama = (EnlaceCompuesto) l.proxima;
		assertEquals(2, rama.getSize());
		assertSame(l, rama.previa);
		assertEquals(2, vector2.size());
		assertTrue(e2.esCiclico());
		assertFalse(e1.esCiclico());
		// Undoing the first insert keeps the composite with only e2 left in it. Undoing the second
		// then clears `l.proxima` and empties the list.
		ie1.getInverse().doIt();
		assertSame(rama, l.proxima);
		Enumeration en = rama.getEnlaces();
		assertSame(e2, en.nextElement());
		assertFalse(en.hasMoreElements());
		ie2.getInverse().doIt();
		assertNull(l.proxima);
		assertTrue(vector2.isEmpty());
		ComandoDEL del = new ComandoDEL(l, vector2);
		del.addComando(new ComandoIE(e1, vector2));
		// Running the delete command runs its added sub-command, which re-inserts e1.
		del.doIt();
		assertSame(e1, ((EnlaceCompuesto) l.proxima).getEnlaces().nextElement());
		assertTrue(vector2.contains(e1));
	}

	@Test
	public void moverUnaMaquinaMueveSuCadenaRectaYParaEnEnlacesYConcentradores() {
		Concentrador o = new Concentrador(0, 50, 0, null, null);
		R r = new R(35, 50, 0, o, null);
		Escritora a = new Escritora(70, 50, 0, r, null, "a");
		L l = new L(105, 50, 0, a, null);
		o.proxima = r;
		r.proxima = a;
		a.proxima = l;
		R destino = new R(200, 50, 0, null, null);
		Enlace enlace = new Enlace(0, 0, 0, l, destino);
		new ComandoIE(enlace, new Vector2()).doIt();
		// Moving a by (5, 10) moves r 35→40, a 70→75 and l 105→110, with l's y 50→60. The
		// concentrator stays at 0 and the link target at 200, so the move runs along the chain and
		// stops at both.
		new ComandoMM(a, null, 5, 10).doIt();
		assertEquals(40, r.x0);
		assertEquals(75, a.x0);
		assertEquals(110, l.x0);
		assertEquals(60, l.y0);
		assertEquals(60, (int) l.getBounds().getMaxY());
		assertEquals(0, o.x0);
		assertEquals(200, destino.x0);
	}

	@Test
	public void unEnlaceConPuntoLlegaPorElLadoDelPunto() {
		R r = new R(50, 50, 0, null, null);
		Escritora b = new Escritora(300, 200, 0, null, null, "b");
		Enlace enlace = new Enlace(0, 0, 0, r, b);
		int medio = (int) b.getBounds().getCenterY();
		// The bend point sits 100 px left of b at b's vertical center, so the last segment comes
		// in horizontally from the left.
		enlace.agregaPunto(b.x0 - 100, medio);
		enlace.setExtremos();
		// A click halfway along that segment hits the link, but a click at b's center must not.
		assertTrue(enlace.isMouseClicked(b.x0 - 50, medio));
		assertFalse("la flecha no cruza b", enlace.isMouseClicked((int) b.getBounds().getCenterX(), medio));
	}
}

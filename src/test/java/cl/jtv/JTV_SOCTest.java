/*
 * Runs the console simulator's `main` inside the test JVM. The rules text goes into a temporary
 * file passed as the first argument, the tape contents are the remaining arguments, and a scripted
 * string stands in for the keyboard. What the simulator prints is captured and checked as text.
 * Both the normal end and the failure and interaction paths are covered: a missing state, the
 * periodic continue prompt and the choice among several matching rules.
 */
package cl.jtv;

import static org.junit.Assert.*;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileWriter;
import java.io.InputStream;
import java.io.PrintStream;

import org.junit.Test;

/** El simulador de consola, con su archivo de reglas y lo que se teclea. */
public class JTV_SOCTest {

	/**
	 * Returns everything `main` printed to standard output.
	 */
	static String correr(String reglas, String teclado, String... cintas) throws Exception {
		File archivo = File.createTempFile("reglas", ".txt");
		archivo.deleteOnExit();
		FileWriter w = new FileWriter(archivo);
		w.write(reglas);
		w.close();
		String[] args = new String[cintas.length + 1];
		args[0] = archivo.getPath();
		System.arraycopy(cintas, 0, args, 1, cintas.length);
		// The real streams are saved and restored in `finally`, so a failing run cannot leave
		// later tests reading the scripted input or writing into the buffer.
		InputStream in = System.in;
		PrintStream out = System.out;
		ByteArrayOutputStream salida = new ByteArrayOutputStream();
		System.setIn(new ByteArrayInputStream(teclado.getBytes()));
		System.setOut(new PrintStream(salida));
		try {
			JTV_SOC.main(args);
		} finally {
			System.setIn(in);
			System.setOut(out);
		}
		return salida.toString();
	}

	/**
	 * The timeout keeps a machine that never halts from hanging the build.
	 */
	@Test(timeout = 10000)
	public void elEjemploDelReadmeCambiaCadaAPorB() throws Exception {
		// With "aab" on tape 1, the final tape line must read "#bbb#", with the head marker line
		// under it.
		String salida = correr("1\n@0\n@0:#=1:L\n@1:a=1:b\n@1:b=1:L\n@1:#=h:*\n", "", "aab");
		assertTrue(salida, salida.endsWith("1:#bbb#\n  -\n"));
		// el estado 1 no tiene reglas propias
		salida = correr("1\n@0\n@0:*=1:R\n", "", "a");
		assertTrue(salida, salida.endsWith("ERROR EN LA EJECUCION: ESTADO NO ENCONTRADO!!!\n"));
	}

	@Test(timeout = 10000)
	public void responderNSuspendeLaEjecucion() throws Exception {
		// Answering "n" at the first prompt stops the run with the suspension message.
		String salida = correr("1\n@0\n@0:*=0:R\n", "n\n", "a");
		assertTrue(salida, salida.contains("Sigue?(s/n):Ejecución Suspendida..."));
		// solo Enter sigue, y la pregunta vuelve a los 40 ciclos siguientes
		salida = correr("1\n@0\n@0:*=0:R\n", "\nn\n", "a");
		assertTrue(salida, salida.matches("(?s).*Sigue\\?\\(s/n\\):.*Sigue\\?\\(s/n\\):Ejecución Suspendida.*"));
	}

	@Test(timeout = 10000)
	public void variasReglasVerdaderasPidenElegirUna() throws Exception {
		// No tape argument is given. Two rules match, so the first, empty answer is rejected with
		// the range message, and "2" then picks the rule that writes b.
		String salida = correr("1\n@0\n@0:#=1:a\n@0:#=1:b\n@1:*=h:*\n", "\n2\n");
		assertTrue(salida, salida.contains("Existen 2 configuraciones diferentes. Elija una:Debe ingresar un número entre 1 y 2\n1:b"));
		assertTrue(salida, salida.endsWith("1:b\n  -\n"));
	}
}

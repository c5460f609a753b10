/*
 * Console simulator for a multi-tape machine described in a text file. The file named by the first
 * argument is split on '@': the first piece gives the tape count, the second gives the start
 * state, and each later piece is a rule such as "0:a,*=1:R,b". Rules are grouped by source state
 * in a table. Tapes are built from the remaining arguments. Each step evaluates every rule of the
 * current state against the tapes. It applies the single match or asks the user to pick one, until
 * the halt or hung state is reached.
 */
package cl.jtv;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileReader;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.StringTokenizer;
import java.util.Vector;

/**
 * <p>Título: JTV</p>
 *
 * <p>Descripción: Simulador de Cadenas (versión de consola)</p>
 *
 */


public class JTV_SOC {

	/**
	 * Sentinel states: a rule target "h" maps to HALT_STATE, and a tape head falling off the left
	 * end yields COLGADA_STATE.
	 */
	public static  Integer HALT_STATE    = new Integer(Integer.MAX_VALUE);
	public static  Integer COLGADA_STATE = new Integer(Integer.MIN_VALUE);
	/**
	 * Number of steps between "continue?" prompts.
	 */
	public static  int MAX_CICLOS        = 40;

	public JTV_SOC(String[] args) {

		try {

			File file = new File(args[0]);
			BufferedReader br = new BufferedReader(new FileReader(file));
			String data = "";
			String linea = null;

			try {
				while ((linea = br.readLine()) != null) data += linea + "\n";
			} finally {
				br.close();
			}


			Integer state       = null;
			Integer startState  = null;
			int numeroCintas    = 0;
			StringTokenizer st  = new StringTokenizer(data, "@");
			int counter         = 0;
			// Maps each source state to the Vector of its rules, kept in file order.
			Hashtable tablaDelta = new Hashtable();

			while (st.hasMoreElements()) {
				linea = ((String) st.nextElement()).trim();

				// Piece 0 is the tape count and piece 1 the start state; every later piece is a
				// "condition=action" rule.
				if (counter == 0)
					numeroCintas = Integer.parseInt(linea);
				else if (counter == 1)
					startState = new Integer(linea);
				else {
					StringTokenizer st2 = new StringTokenizer(linea, "=");
					Condicion condicion = new Condicion(st2.nextToken());
					condicion.accion = new Accion(st2.nextToken());

					// Grouping keeps file order, and that order gives the numbers offered when
					// several rules match.
					if (!tablaDelta.containsKey(condicion.state)) {
						Vector vector = new Vector();
						vector.add(condicion);

						tablaDelta.put(condicion.state, vector);
					} else {
						Vector vector = (Vector) tablaDelta.get(condicion.state);
						vector.add(condicion);
					}

				}

				counter++;
			}


			Vector cintas = new Vector();

			for (int i = 1; i <= numeroCintas; i++) {
					// args[0] is the rule file, so tape i takes args[i]; tapes with no argument
					// start blank.
					if (i < args.length)
						cintas.add(new Tape(i, args[i]));
					else
						cintas.add(new Tape(i));
			}

			System.out.println("Entrada:");

			for (int i = 0; i < cintas.size(); i++)
				((Tape)cintas.get(i)).print();


			System.out.println("Ejecutando MT...");
			state= startState;
			int ciclos = 0;
			// Reused across steps; it is cleared after every applied rule, and the run returns
			// when nothing matches.
			Vector vectorCondicionesVerdaderas = new Vector();

			while (!state.equals(COLGADA_STATE) && !state.equals(HALT_STATE)) {

				// A state with no rules of its own matches nothing, like a state whose rules all fail.
				Vector vectorDelta = tablaDelta.containsKey(state) ? (Vector)tablaDelta.get(state) : new Vector();

				Enumeration en = vectorDelta.elements();

				while (en.hasMoreElements()) {
					Condicion condicion = (Condicion) en.nextElement();

					if (condicion.evaluar(cintas))
						vectorCondicionesVerdaderas.add(condicion);
				}

				int condicionesVerdaderas = vectorCondicionesVerdaderas.size();

				// With no matching rule the run ends here, without the final tape printout.
				if (condicionesVerdaderas == 0){

					System.out.println("ERROR EN LA EJECUCION: ESTADO NO ENCONTRADO!!!");
					return;

				} else if (condicionesVerdaderas == 1) {

					Condicion condicion = (Condicion) vectorCondicionesVerdaderas.get(0);
					state = condicion.accion.accion(cintas);
					vectorCondicionesVerdaderas.removeAllElements();

				} else if (condicionesVerdaderas > 1) {

					// Several rules match at once, so the user picks which one to apply.
					System.out.println("Se produjo ND");
					System.out.print("Existen " + condicionesVerdaderas + " configuraciones diferentes. Elija una:");

					while(true){

						int input = 0;
						Vector vectorInput = new Vector();
						
						// Each byte up to the newline is stored as its numeric code, and only the
						// first is used; an empty answer reads as code 0, out of range like any
						// other non-digit.
						while ((input = System.in.read()) != '\n' && input != -1){

							vectorInput.add(input + "");
							
						}//while
						
						// With the input at its end no choice can come, so the run is suspended.
						if (input == -1) {
							System.out.println("Ejecución Suspendida...");
							return;
						}

						String strInput = vectorInput.isEmpty() ? "0" : (String)vectorInput.get(0);
						vectorInput.removeAllElements();


						int intInput = 0;

						try {
							intInput = Integer.parseInt(strInput);
							// The stored value is the character code, so subtracting '0' gives the
							// digit: typing '2' stores "50", and 50 - 48 = 2 picks the second
							// match.
							intInput -= '0';
						} catch (NumberFormatException ex){
							System.out.println("Debe ingresar un número entre 1 y " + condicionesVerdaderas);
						}

						if (!(1 <= intInput && intInput <= condicionesVerdaderas))
							System.out.println("Debe ingresar un número entre 1 y " + condicionesVerdaderas);
						else {

							// Choices are 1-based, while the Vector is 0-based.
							Condicion condicion = (Condicion) vectorCondicionesVerdaderas.get(intInput - 1);
							state = condicion.accion.accion(cintas);
							vectorCondicionesVerdaderas.removeAllElements();
							break;
						}
					}

					// Tapes are shown after a manual choice so the user sees its effect.
					for (int i = 0; i < cintas.size(); i++)
							((Tape)cintas.get(i)).print();

				}

				ciclos++;

				// With MAX_CICLOS at 40 the prompt appears at step 40, 80 and so on; the tapes are
				// printed first so the user can judge.
				if (ciclos % MAX_CICLOS == 0) {

					for (int i = 0; i < cintas.size(); i++)
						((Tape)cintas.get(i)).print();

					System.out.print("Sigue?(s/n):");

					int input            = 0;
					boolean breakLoop    = false;

					// An 'n' or 'N' anywhere in the line stops the run; any other character resets
					// the step count.
					while ((input = System.in.read()) != '\n' && input != -1)
						if (input == 'n' || input == 'N')
							breakLoop = true;
						else
							ciclos = 0;

					if (breakLoop || input == -1) {
						System.out.println("Ejecución Suspendida...");
						// The inner read loop has ended, so this break leaves the main run loop.
						break;
					}
				}
			} //FIN DEL LOOP

			// Reference comparison works because Accion.accion returns the COLGADA_STATE object
			// itself.
			if (state == COLGADA_STATE) {
				System.out.println("MAQUINA COLGADA!!!");
				return;
			}

			for (int i = 0; i < cintas.size(); i++)
				((Tape)cintas.get(i)).print();


		} catch (Exception ex) {
			// Missing files, non-numeric states and malformed rules all end up here.
			ex.printStackTrace();
		}

	}

	public class Condicion {

		public Integer state;
		public Vector  condiciones;
		public Accion  accion;

		public Condicion(String condicion) {
			// Parses "state:c1,c2,...", with one expected symbol per tape in tape order; "h"
			// stands for the halt state.
			StringTokenizer st = new StringTokenizer(condicion, ":");
			String stringState = st.nextToken();

			if (stringState.equals("h"))
				state = HALT_STATE;
			else
				state = new Integer(stringState);

			String conds = st.nextToken();
			st = new StringTokenizer(conds, ",");
			condiciones = new Vector();

			while (st.hasMoreTokens())
				condiciones.add(st.nextToken());
		}

		/**
		 * Condition i is checked against the symbol under tape i's head, and "*" matches anything.
		 * Only as many tapes as there are conditions are checked.
		 */
		public boolean evaluar(Vector cintas) {

			for (int i = 0; i < condiciones.size(); i++) {
				if(!condiciones.get(i).equals("*") && 
				    !condiciones.get(i).equals(((Tape)cintas.get(i)).leer()))
					return false;
			}

			return true;
		}

	}

	public class Accion {

		public Integer state;
		public Vector acciones;

		public Accion(String accion) {
			StringTokenizer st = new StringTokenizer(accion, ":");
			String stringState = st.nextToken();

			if (stringState.equals("h"))
				state = HALT_STATE;
			else
				state = new Integer(stringState);

			String conds = st.nextToken();
			st = new StringTokenizer(conds, ",");
			acciones = new Vector();

			while (st.hasMoreTokens())
				acciones.add(st.nextToken());
		}

		/**
		 * Método encargado de hacer las acciones en las cintas
		 * @param cintas Vector
		 * @return estado siguiente de la ejecución
		 */
		public Integer accion(Vector cintas) {

			// Action i is applied to tape i in order. The first tape whose head moves left of cell
			// 0 stops the loop and makes the machine hung, leaving later tapes untouched.
			for (int i = 0; i < acciones.size(); i++)
				if (!((Tape)cintas.get(i)).accion((String)acciones.get(i)))
					return COLGADA_STATE;

			return state;
		}
	}

	public class Tape {

		public String contenido;
		public int    indice;
		public int    numero;

		/**
		 * The input is wrapped in '#' and the head starts on the trailing '#'. For example, "ab"
		 * becomes "#ab#" with the head at 3.
		 */
		public Tape(int newNumero, String newContenido) {
			contenido = newContenido;
			indice    = contenido.length() + 1;
			numero    = newNumero;
			contenido = "#" + contenido + "#";
		}

		/**
		 * A blank tape is one '#' with the head on it.
		 */
		public Tape(int newNumero) {
			contenido = "#";
			indice = 0;
			numero = newNumero;
		}

		/**
		 * "R" moves right and "L" moves left, while "*" leaves the tape as it is. Any other action
		 * writes its first character under the head. The result is false once the head is left of
		 * cell 0.
		 */
		public boolean accion(String accion) {

			if (accion.equals("R")) {
				indice++;

				// Moving past the end appends a '#', so leer() never reads beyond the content.
				if (indice > contenido.length() - 1)
					contenido += "#";

			} else if (accion.equals("L"))
				indice--;

			else if (!accion.equals("*")) {

				char[] arreglo = contenido.toCharArray();
				arreglo[indice] = accion.charAt(0);
				contenido = new String(arreglo);
			}

			return indice >= 0;
		}

		public String leer() {
			return contenido.charAt(indice) + "";
		}

		/**
		 * Prints "n:content" and then a '-' under the head. The two leading spaces line up with
		 * the "n:" prefix when the tape number has one digit.
		 */
		public void print() {
			System.out.println(numero+":"+contenido);
			System.out.print("  ");

			for (int i = 0; i < indice; i++)
				System.out.print(" ");

			System.out.println("-");
		}
	}


	/**
	 * Arguments are the rule file path followed by one initial content per tape.
	 */
	public static void main(String[] args){
		new JTV_SOC(args);
	}

}

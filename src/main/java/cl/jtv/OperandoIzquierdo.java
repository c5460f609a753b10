package cl.jtv;

/**
 * Esta clase representa un operador asignado en la acci\u00F3n del programa.
 */

public class OperandoIzquierdo {


	private int indiceCinta;
	private String nombreOperando;

	/** Metodo constructor de la clase. */
	public OperandoIzquierdo(int newIndice, String newOperando)
	{

		indiceCinta = newIndice;
		nombreOperando = newOperando;
	}

	/**
	 * Hara la asignacion del valor en el metavalor del diccionario.
	 * @param aC arreglo de cintas del cual se lee el simbolo a asignar.
	 * @param dm contenedor del diccionario de metavalores.
	 */

	public void asignar(Cinta[] aC, DiccionarioMetavalores dm)
	{

		// Stores the symbol currently under the head of tape indiceCinta; the variable must
		// already exist in dm.
		dm.getVariable(nombreOperando).setValor(aC[indiceCinta].leer() );
	}

}

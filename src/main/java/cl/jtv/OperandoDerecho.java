package cl.jtv;

/**
 * Esta clase representa un operador asignado en una condicion del programa.
 */


public class OperandoDerecho {

	/** indice de la cinta para leer el estado en la cinta actual. */
	private int indiceCinta;

	/** nombre del operador buscado en el diccionario. */
	private String nombreOperando;

	/** Metodo constructor de la clase. */
	public OperandoDerecho(int newIndiceCinta, String newOperando)
	{

		indiceCinta = newIndiceCinta;
		nombreOperando = newOperando;
	}


	/**
	 * Evaluar la variable comparar el estado actual del diccionario metavalores con el que proviene de la cinta.
	 * @param aC arreglo de cintas del cual se lee el simbolo actual.
	 * @param dm objeto contenedor del diccionario de metavalores de la evaluacion.
	 * @throws NonSetException
	 */

	public boolean evaluar(Cinta[] aC, DiccionarioMetavalores dm) throws NonSetException
	{

		// Compares by reference, so the read symbol must be the same object stored in the
		// variable, not just an equal one. indiceCinta must be a valid index into aC.
		return(aC[indiceCinta].leer() == dm.getVariable(nombreOperando).getValor());
	}

}

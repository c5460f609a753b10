package cl.jtv;

/**
 * <p>Título: Metavalor</p>
 *
 * <p>Descripción: Interface que encierra los comportamientos de clases que
 *    se pueden implementar en las máquinas como metavalores. La idea es que
 *    se puedan ir implementando cada vez más metavalores de manera simple.</p>
 *
 * <p>Para navegar a través de los método, se recorre en preorden los espacios
 * del metavalor. Así los métodos se tiene</p>
 *
 * @see setValor
 * @see getValor
 * @see equals
 * @see setNombre
 * @see getNombre
 * @see getAsignacion
 * @see incrReferencias
 * @see decrReferencias
 * @see noReferencias
 */

public interface Metavalor {

        /**
         * Interface fields are implicitly public static final, so this is always false and
         * implementations cannot change it.
         */
        public boolean isRunning = false;

	/**
	 * setValor: permite definir el espacio en la pila del metavalor
	 *
	 * @param valor Metavalor es el espacio en la pila
	 *
	 */

	public void setValor(Metavalor valor);

	/**
	 *
	 * getValor: permite recuperar recupera el metavalor guardado en el espacio
	 * en la pila.
	 * @throws NonSetException
	 * @return Metavalor que está en el espacio en el tope de la pila
	 *
	 */

	public Metavalor getValor() throws NonSetException;

	/**
	 *
	 * equals : es una comparación harto particular, por lo cual es el mismo
	 * nombre equals
	 *
	 * @param valor Metavalor es de donde sale el valor a ser comparado
	 * @throws NonSetException
	 *
	 */

	public  boolean equals(Metavalor valor) throws NonSetException;

	/**
	 * setNombre : permite definir el nombre del metavalor, para identificarlo
	 * en el diccionario de metavalores
	 *
	 * @param nombre Metavalor es el nombre a definir
	 */

	public void setNombre(String nombre);

	/**
	 * getNombre : permite obtener el nombre del metavalor
	 * @throws NonSetException
	 * @return Metavalor retorna el nombre del metavalor
	 */

	public String getNombre() throws NonSetException;


	/**
	 * getAsignacion: permite obtener la forma de asignación del metavalor. Esto
	 * es válido para los que se les puede definir un valor, como es el caso de
	 * Entero
	 * @throws NonSetException
	 * @return String devuelve el string con la asignación del metavalor
	 */

	public String getAsignacion() throws NonSetException;


	/**
	 * incrReferencias : permite sumar en un contador la cantidad de maquinas que
	 *  tienen referencia al metavalor.
	 *
	 */

	public void incrReferencias();


	/**
	 * decrReferencias : permite restar en un contador la cantidad de maquinas que
	 *  tienen referencia al metavalor.
	 *
	 */

	public void decrReferencias();

	/**
	 * noReferencias: indica si ya no hay referencias al metavalor. En caso de que
	 * no haya referencias el metavalor se debe destruir
	 *
	 * @return boolean indica si no habías referencia
	 *
	 */

	public boolean noReferencias();

}

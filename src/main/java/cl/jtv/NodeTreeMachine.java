package cl.jtv;

import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Vector;

import javax.swing.tree.DefaultMutableTreeNode;
import javax.swing.tree.DefaultTreeModel;

/**
 * <p>Título: JTV Simulator</p>
 *
 * <p>Descripción: Clase que hereda los nodos en un Tree de las máquinas del
 * árbol: este nodo me permite identificar los parámetros en tiempo de ejecución
 * y reconocer los parámetros que se dependen en una máquina, avisando al usuario
 * del problema si se hiciere.</p>
 *
 */

public class NodeTreeMachine extends DefaultMutableTreeNode{

	//Generalmente este objeto siempre viene instanciado. El problema es la inicialización
	//Cuando un objeto esta puede ser nulo
	public Vector2 vector2;

	/**
	 * Nodes created by insertMachines leave this null.
	 */
	public Maquina maquina;

    private DefaultTreeModel treeModel;

	public static boolean copy = false;

	public NodeTreeMachine(String nombre, Vector2 vect2){
		super(nombre);
		vector2 = vect2;

	}

	public NodeTreeMachine(){
		super();
	}

	public NodeTreeMachine(String nombre){
		super(nombre);
	}

	public DefaultTreeModel getTreeModel() {
		return treeModel;
	}

	public void setTreeModel(DefaultTreeModel treeModel) {
		this.treeModel = treeModel;
	}

	/**
	 * Método encargado de insertar de forma recursiva todas las máquinas que
	 * se desprende de <code>getCalledMachines</code>
	 * @param treeModel DefaultTreeModel
	 * @param dicOfMachinesParse Hashtable
	 */
	public void insertMachines(DefaultTreeModel treeModel, Hashtable dicOfMachinesParse){

		/* Ojo! hay una cosa crucial en esto: solo insertar discretamente - con eso se evita
		 * una eventual recursión infinita.
		 */
		Vector calledMachines = Vector2.getCalledMachines(vector2.getNombreLargo(), dicOfMachinesParse);

		// Removing this name before recursing expands each machine at most once, so machines that
		// call each other in a cycle cannot recurse forever.
		dicOfMachinesParse.remove(vector2.getNombreLargo());

		Enumeration en = calledMachines.elements();

		while (en.hasMoreElements()){

			Vector2 vector2 = (Vector2)en.nextElement();
			NodeTreeMachine newChild = new NodeTreeMachine(vector2.getNombreLargo());
			newChild.vector2 = vector2;
			newChild.maquina = null;
			// Inserting through the model notifies its listeners so the tree view updates;
			// children keep the order getCalledMachines returns.
			treeModel.insertNodeInto(newChild, this, this.getChildCount());
			newChild.insertMachines(treeModel, dicOfMachinesParse);

		}

	}

	public void refreshUserObject(){
		// Needs vector2 set; the node's label becomes the long name.
		setUserObject(vector2.getNombreLargo());
	}

	public void refreshChildDependences(){

		Enumeration en = this.children();

		while(en.hasMoreElements()){

			NodeTreeMachine child = (NodeTreeMachine)en.nextElement();
			
			// Every child must be a NodeTreeMachine with vector2 set, and this node's user object
			// must be a String, or the cast fails.
			child.vector2.setDependencia((String)getUserObject());
						
		}

	}


}

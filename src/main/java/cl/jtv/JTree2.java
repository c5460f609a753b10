/*
 * JTree built on a supplied model, carrying public slots for a Cinta array and a drawing panel.
 */
package cl.jtv;

import javax.swing.JPanel;
import javax.swing.JTree;
import javax.swing.tree.DefaultTreeModel;

/**
 * <p>Título: JTV Simulator</p>
 *
 */

public class JTree2 extends JTree {
	
	public Cinta []arrayOfTapes;
	public JPanel drawingTapesArea;
	
	public JTree2(DefaultTreeModel treeModel) {
		super(treeModel);

	}

}

package cl.jtv;

import java.awt.BorderLayout;
import java.awt.Dimension;
import java.awt.Graphics;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.KeyAdapter;
import java.awt.event.KeyEvent;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Hashtable;
import java.util.List;
import java.util.Vector;

import javax.swing.JButton;
import javax.swing.JFrame;
import javax.swing.JMenu;
import javax.swing.JMenuBar;
import javax.swing.JMenuItem;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JToolBar;
import javax.swing.JTree;
import javax.swing.SwingUtilities;
import javax.swing.event.TreeSelectionEvent;
import javax.swing.event.TreeSelectionListener;
import javax.swing.tree.DefaultTreeModel;

import com.quasalio.shared.awt.MyToolkit;

/**
 * <p>Título: JTV Simulator</p>
 *
 * <p>Descripción: Ventana principal. Un proyecto es un diccionario de
 * máquinas (Vector2) por nombre largo; a la izquierda el árbol de máquinas,
 * al centro el lienzo de la máquina actual, a la derecha la traza y abajo
 * las cintas.</p>
 *
 */

@SuppressWarnings({"serial", "unchecked"})
public class JTV extends JFrame {

	/** maquina encontrada por Buscar, dibujada en rosado */
	public static Maquina searchedMachine = null;
	/** estado de la edicion: 17 edita los puntos intermedios de un enlace */
	public static int estadoJTV = 0;

	/** el proyecto: Vector2 por nombre largo */
	Hashtable dicOfMachines = new Hashtable();
	/** máquina abierta en el lienzo */
	Vector2 currentMachine;
	/** cintas de la máquina actual */
	Vector cintas = new Vector();
	Cinta[] arrayOfTapes = new Cinta[0];

	NodeTreeMachine rootMachines = new NodeTreeMachine("Proyecto");
	DefaultTreeModel treeModelMachines = new DefaultTreeModel(rootMachines);
	JTree jTreeMachines = new JTree(treeModelMachines);
	AreaMaquinas drawingMachinesArea = new AreaMaquinas();
	JScrollPane scrollMachines = new JScrollPane(drawingMachinesArea);
	DefaultTreeModel treeModelTrace = new DefaultTreeModel(new NodeTreeTrace("Traza"));
	JTree2 jTreeTrace = new JTree2(treeModelTrace);
	AreaCintas drawingTapesArea = new AreaCintas();
	Cursor cursor = new Cursor(60, 60);

	JButton jButtonUndo = new JButton("Deshacer");
	JButton jButtonRedo = new JButton("Rehacer");
	JButton jButtonSave = new JButton("Guardar");
	JMenuItem jMenuItemUndo = new JMenuItem("Deshacer");
	JMenuItem jMenuItemRedo = new JMenuItem("Rehacer");
	JMenuItem jMenuItemSave = new JMenuItem("Guardar");

	public JTV() {
		super("JTV");
		setDefaultCloseOperation(JFrame.EXIT_ON_CLOSE);
		initComponents();
		Vector2 principal = new Vector2();
		principal.setNombreLargo("PRINCIPAL");
		principal.setNombreCorto("PRIN");
		principal.setPrincipal(true);
		dicOfMachines.put(principal.getNombreLargo(), principal);
		refreshTree();
		abrirMaquina(principal);
		Comando.setSaveComponents(jButtonSave, jMenuItemSave);
		Comando.startDaemonUR(jButtonUndo, jButtonRedo, jMenuItemUndo, jMenuItemRedo);
		Comando.reset();
		jButtonSave.setEnabled(false);
		jMenuItemSave.setEnabled(false);
	}

	private void initComponents() {
		JMenuBar menuBar = new JMenuBar();
		JMenu menuArchivo = new JMenu("Archivo");
		JMenu menuEditar = new JMenu("Editar");
		JMenu menuCintas = new JMenu("Cintas");
		menuBar.add(menuArchivo);
		menuBar.add(menuEditar);
		menuBar.add(menuCintas);
		setJMenuBar(menuBar);
		JToolBar toolBar = new JToolBar();
		toolBar.add(jButtonUndo);
		toolBar.add(jButtonRedo);
		toolBar.add(jButtonSave);

		agregar(menuArchivo, new JMenuItem("Nueva máquina"), new ActionListener() {
			public void actionPerformed(ActionEvent e) { nuevaMaquina(); }
		});
		agregar(menuArchivo, new JMenuItem("Propiedades"), new ActionListener() {
			public void actionPerformed(ActionEvent e) { propiedades(); }
		});
		agregar(menuArchivo, jMenuItemSave, null);
		ActionListener deshacer = new ActionListener() {
			public void actionPerformed(ActionEvent e) { deshacer(); }
		};
		ActionListener rehacer = new ActionListener() {
			public void actionPerformed(ActionEvent e) { rehacer(); }
		};
		agregar(menuEditar, jMenuItemUndo, deshacer);
		agregar(menuEditar, jMenuItemRedo, rehacer);
		jButtonUndo.addActionListener(deshacer);
		jButtonRedo.addActionListener(rehacer);
		agregar(menuCintas, new JMenuItem("Agregar cinta"), new ActionListener() {
			public void actionPerformed(ActionEvent e) { agregarCinta(); }
		});
		agregar(menuCintas, new JMenuItem("Quitar cinta"), new ActionListener() {
			public void actionPerformed(ActionEvent e) { quitarCinta(); }
		});

		jTreeMachines.addTreeSelectionListener(new TreeSelectionListener() {
			public void valueChanged(TreeSelectionEvent e) {
				Object nodo = jTreeMachines.getLastSelectedPathComponent();
				if (nodo instanceof NodeTreeMachine && ((NodeTreeMachine) nodo).vector2 != null)
					abrirMaquina(((NodeTreeMachine) nodo).vector2);
			}
		});
		jTreeTrace.drawingTapesArea = drawingTapesArea;
		drawingTapesArea.setFocusable(true);
		drawingTapesArea.addMouseListener(new MouseAdapter() {
			public void mousePressed(MouseEvent e) { clickCinta(e.getY()); }
		});
		drawingTapesArea.addKeyListener(new KeyAdapter() {
			public void keyPressed(KeyEvent e) { teclaCinta(e); }
		});

		JScrollPane scrollTree = new JScrollPane(jTreeMachines);
		scrollTree.setPreferredSize(new Dimension(170, 400));
		JScrollPane scrollTrace = new JScrollPane(jTreeTrace);
		scrollTrace.setPreferredSize(new Dimension(200, 400));
		JScrollPane scrollTapes = new JScrollPane(drawingTapesArea);
		scrollTapes.setPreferredSize(new Dimension(800, 170));
		getContentPane().add(toolBar, BorderLayout.NORTH);
		getContentPane().add(scrollTree, BorderLayout.WEST);
		getContentPane().add(scrollMachines, BorderLayout.CENTER);
		getContentPane().add(scrollTrace, BorderLayout.EAST);
		getContentPane().add(scrollTapes, BorderLayout.SOUTH);
		setSize(1100, 750);
	}

	private static void agregar(JMenu menu, JMenuItem item, ActionListener accion) {
		if (accion != null) item.addActionListener(accion);
		menu.add(item);
	}

	/** Rehace el árbol: una rama por máquina, con las que llama debajo. */
	void refreshTree() {
		rootMachines.removeAllChildren();
		List nombres = new ArrayList(dicOfMachines.keySet());
		Collections.sort(nombres);
		for (int i = 0; i < nombres.size(); i++) {
			Vector2 vector2 = (Vector2) dicOfMachines.get(nombres.get(i));
			NodeTreeMachine nodo = new NodeTreeMachine(vector2.getNombreLargo(), vector2);
			nodo.vector2 = vector2;
			nodo.setTreeModel(treeModelMachines);
			rootMachines.add(nodo);
			nodo.insertMachines(treeModelMachines, (Hashtable) dicOfMachines.clone());
			nodo.refreshChildDependences();
		}
		treeModelMachines.reload();
		for (int i = 0; i < jTreeMachines.getRowCount(); i++) jTreeMachines.expandRow(i);
	}

	/** Abre 'vector2' en el lienzo, con su propio número de cintas. */
	void abrirMaquina(Vector2 vector2) {
		currentMachine = vector2;
		drawingMachinesArea.currentMachineComponents = vector2;
		while (cintas.size() < vector2.getNumeroCintas()) addTape();
		while (cintas.size() > vector2.getNumeroCintas()) removeTape();
		setArrayOfTapes();
		Maquina.displayIndex = (vector2.getNumeroCintas() != 1);
		setTitle("JTV - " + vector2.getNombreLargo());
		repaint();
	}

	void nuevaMaquina() {
		Vector2 vector2 = new Vector2();
		DialogPropiedades dialog = new DialogPropiedades(this, true, vector2, dicOfMachines, false);
		dialog.setVisible(true);
		if (dialog.getReturnStatus() != DialogPropiedades.RET_OK) return;
		dicOfMachines.put(vector2.getNombreLargo(), vector2);
		refreshTree();
		abrirMaquina(vector2);
	}

	void propiedades() {
		Vector2 vector2 = currentMachine;
		DialogPropiedades dialog = new DialogPropiedades(this, true, vector2, dicOfMachines, true);
		dialog.setVisible(true);
		if (dialog.getReturnStatus() != DialogPropiedades.RET_OK) return;
		dicOfMachines.remove(dialog.getNombreLargoOld());
		dicOfMachines.put(vector2.getNombreLargo(), vector2);
		for (int i = 0; i < rootMachines.getChildCount(); i++) {
			NodeTreeMachine nodo = (NodeTreeMachine) rootMachines.getChildAt(i);
			if (nodo.vector2 != vector2) continue;
			nodo.refreshUserObject();
			treeModelMachines.nodeChanged(nodo);
		}
		setTitle("JTV - " + vector2.getNombreLargo());
		repaint();
	}

	void agregarCinta() {
		ComandoAC comando = new ComandoAC(this, currentMachine);
		comando.setInverse(new ComandoEC(this, currentMachine));
		comando.doIt();
		Comando.addComando2UR(comando);
	}

	void quitarCinta() {
		if (currentMachine.getNumeroCintas() == 1) {
			MyToolkit.s_beep();
			return;
		}
		ComandoEC comando = new ComandoEC(this, currentMachine);
		comando.setInverse(new ComandoAC(this, currentMachine));
		comando.doIt();
		Comando.addComando2UR(comando);
	}

	void deshacer() {
		Comando.undo();
		repaint();
	}

	void rehacer() {
		Comando.redo();
		repaint();
	}

	public void addTape() {
		int k = cintas.size();
		cintas.add(new Cinta(55, 10 + k * Cinta.SEPARACION, k + 1));
	}

	public void removeTape() {
		cintas.remove(cintas.size() - 1);
	}

	public void setArrayOfTapes() {
		arrayOfTapes = (Cinta[]) cintas.toArray(new Cinta[cintas.size()]);
		jTreeTrace.arrayOfTapes = arrayOfTapes;
		drawingTapesArea.setPreferredSize(new Dimension(1300, 20 + cintas.size() * Cinta.SEPARACION));
		drawingTapesArea.revalidate();
	}

	public JPanel getDrawingTapesArea() {
		return drawingTapesArea;
	}

	/** Un click en una cinta la deja en modo escritura. */
	void clickCinta(int y) {
		for (int i = 0; i < arrayOfTapes.length; i++)
			arrayOfTapes[i].writeMode = (arrayOfTapes[i].y0 <= y && y <= arrayOfTapes[i].y0 + Cinta.H);
		drawingTapesArea.requestFocusInWindow();
		drawingTapesArea.repaint();
	}

	void teclaCinta(KeyEvent e) {
		Cinta cinta = null;
		for (int i = 0; i < arrayOfTapes.length; i++)
			if (arrayOfTapes[i].writeMode) cinta = arrayOfTapes[i];
		if (cinta == null) return;
		char c = e.getKeyChar();
		switch (e.getKeyCode()) {
			case KeyEvent.VK_RIGHT: cinta.incrCabezal(); break;
			case KeyEvent.VK_LEFT: cinta.decrCabezal(); break;
			case KeyEvent.VK_PAGE_DOWN: cinta.incrPageBrowse(); break;
			case KeyEvent.VK_PAGE_UP: cinta.decrPageBrowse(); break;
			case KeyEvent.VK_HOME: cinta.findCabezal(); break;
			case KeyEvent.VK_DELETE: cinta.limpiar(); break;
			default:
				if (!CondicionEnlace.isNombreSimbolo(String.valueOf(c))) return;
				cinta.cargar(Simbolo.getSimbolo(c));
		}
		drawingTapesArea.repaint();
	}

	/** Lienzo de la máquina actual. */
	class AreaMaquinas extends DrawingMachinesArea {
		AreaMaquinas() {
			setBackground(java.awt.Color.white);
			setPreferredSize(new Dimension(2000, 1500));
		}

		protected void paintComponent(Graphics g) {
			super.paintComponent(g);
			for (int i = 0; i < currentMachineComponents.size(); i++)
				((Maquina) currentMachineComponents.get(i)).dibujar(g);
			cursor.dibujar(g);
		}
	}

	/** Panel de las cintas de la máquina actual. */
	class AreaCintas extends JPanel {
		protected void paintComponent(Graphics g) {
			super.paintComponent(g);
			try {
				for (int i = 0; i < arrayOfTapes.length; i++) arrayOfTapes[i].dibujar(g);
			} catch (NonSetException ex) {
				ex.printStackTrace();
			}
		}
	}

	public static void main(String[] args) {
		SwingUtilities.invokeLater(new Runnable() {
			public void run() {
				new JTV().setVisible(true);
			}
		});
	}
}

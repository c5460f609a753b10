/*
 * Main editor window. A project is kept in `dicOfMachines`, a table of `Vector2` machines keyed by
 * long name, and one of them is open in the canvas at a time. Mouse and key events on the canvas
 * reach `clickLienzo`, `arrastrarLienzo`, `soltarLienzo` and `teclaLienzo`, which change the open
 * machine through `Comando` objects paired with their inverses and pushed onto the undo history.
 * `ejecutar` runs the open machine on copies of the tapes as trace threads, and a watcher thread
 * clears `Maquina.running` once every trace thread has ended. Projects and the clipboard share one
 * XML form: `getXMLProyecto` and `componentesXML` write it, and `leerProyecto` and
 * `leerComponentes` rebuild it with the help of `ReferencesMachine`.
 */
package cl.jtv;

import java.awt.BorderLayout;
import java.awt.Dimension;
import java.awt.Graphics;
import java.awt.Point;
import java.awt.Rectangle;
import java.awt.print.PrinterException;
import java.awt.print.PrinterJob;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStreamWriter;
import java.io.Writer;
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

import javax.swing.ButtonGroup;
import javax.swing.JButton;
import javax.swing.JCheckBoxMenuItem;
import javax.swing.JFileChooser;
import javax.swing.JFrame;
import javax.swing.JMenu;
import javax.swing.JMenuBar;
import javax.swing.JMenuItem;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JToggleButton;
import javax.swing.JToolBar;
import javax.swing.JTree;
import javax.swing.SwingUtilities;
import javax.swing.event.TreeSelectionEvent;
import javax.swing.event.TreeSelectionListener;
import javax.swing.tree.DefaultTreeModel;

import javax.xml.parsers.DocumentBuilderFactory;

import org.w3c.dom.Element;
import org.w3c.dom.NodeList;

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
	/** lo que hace un click en el lienzo: 0 edita, 1 traza un enlace, 17 edita los puntos intermedios de un enlace */
	public static int estadoJTV = 0;

	// Values of `estadoJTV`. The three toolbar toggle buttons built in `initComponents` switch
	// between exactly these three.
	static final int ESTADO_EDICION = 0, ESTADO_ENLACE = 1, ESTADO_PUNTOS = 17;

	/** el proyecto: Vector2 por nombre largo */
	Hashtable dicOfMachines = new Hashtable();
	/** máquina abierta en el lienzo */
	Vector2 currentMachine;
	/** cintas de la máquina actual */
	Vector cintas = new Vector();
	// Array snapshot of `cintas`, rebuilt by `setArrayOfTapes`. Painting, clicks, key handling and
	// execution all read this array rather than the Vector, so it must be refreshed after every
	// `addTape` or `removeTape`.
	Cinta[] arrayOfTapes = new Cinta[0];
	/** cintas que muestra el panel en lugar de las de entrada: las de la ejecución o las de un paso */
	Cinta[] cintasMostradas = null;
	/** archivo del proyecto, desde que se guardó o se abrió */
	File archivoProyecto = null;
	/** componentes copiadas, como su XML */
	String portapapeles = null;
	/** componentes dentro del rectángulo arrastrado en el lienzo */
	Vector seleccion = new Vector();
	// Rectangle dragged over empty canvas in edit mode, drawn in gray. `soltarLienzo` fills
	// `seleccion` from it, and the next click on the canvas sets it back to null.
	Rectangle rectSeleccion = null;
	/** hilo que espera el fin de la ejecución */
	Thread ejecucion = null;

	// Root of the machine tree. `refreshTree` replaces all of its children on each call.
	NodeTreeMachine rootMachines = new NodeTreeMachine("Proyecto");
	DefaultTreeModel treeModelMachines = new DefaultTreeModel(rootMachines);
	JTree jTreeMachines = new JTree(treeModelMachines);
	AreaMaquinas drawingMachinesArea = new AreaMaquinas();
	JScrollPane scrollMachines = new JScrollPane(drawingMachinesArea);
	// Trace model. `ejecutar` installs a running trace as its root, and `restablecerCintas`
	// installs an empty placeholder root.
	DefaultTreeModel treeModelTrace = new DefaultTreeModel(new NodeTreeTrace("Traza"));
	JTree2 jTreeTrace = new JTree2(treeModelTrace);
	AreaCintas drawingTapesArea = new AreaCintas();
	// Insertion cursor. Machines typed or inserted from the menu are placed at `cursor.x + 3`,
	// `cursor.y + 25`, and the cursor then moves right by each new machine's `getDelta()`.
	Cursor cursor = new Cursor(60, 60);

	/** última máquina escrita con el cursor: la próxima la sigue */
	Maquina ultimaMaquina = null;
	/** máquina de la que sale el enlace que se está trazando */
	Maquina origenEnlace = null;
	// `xArrastre`/`yArrastre` hold the mouse position at the last press or drag event.
	// `dxArrastre`/`dyArrastre` add up the whole move since the press, so a single `ComandoMM` can
	// undo it on release. Example: press at x 100, drags to 105 and then 112 add 5 and then 7,
	// giving a total of 12.
	int xArrastre, yArrastre, dxArrastre, dyArrastre;
	// Intermediate point of a link being dragged in points mode. `xPunto0`/`yPunto0` keep its
	// position at the press, which becomes the target of the inverse command.
	Point puntoArrastrado = null;
	int xPunto0, yPunto0;

	// These buttons and menu items are fields because they are handed to `Comando` in the
	// constructor, and `habilitarGuardar` toggles the two save controls.
	JButton jButtonUndo = new JButton("Deshacer");
	JButton jButtonRedo = new JButton("Rehacer");
	JButton jButtonSave = new JButton("Guardar");
	JMenuItem jMenuItemUndo = new JMenuItem("Deshacer");
	JMenuItem jMenuItemRedo = new JMenuItem("Rehacer");
	JMenuItem jMenuItemSave = new JMenuItem("Guardar");

	// Builds the window and starts the project with a single machine, `PRINCIPAL`, marked as
	// principal and opened in the canvas.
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
		// una ventana nueva empieza sin historia; se borra antes de que su DaemonUR la lea
		try {
			// The result is discarded; the call only probes the history. When the history is empty
			// it throws `NoSuchElementException`, which skips `reset`.
			Comando.getLastComando();
			Comando.reset();
		} catch (java.util.NoSuchElementException ex) {
			// la historia está vacía: no hay nada que borrar
		}
		// The save components and the undo/redo controls are registered with `Comando` before
		// anything is edited. Save then starts disabled because nothing has changed yet.
		Comando.setSaveComponents(jButtonSave, jMenuItemSave);
		Comando.startDaemonUR(jButtonUndo, jButtonRedo, jMenuItemUndo, jMenuItemRedo);
		habilitarGuardar(false);
	}

	// Builds the menus, the toolbar, every listener and the border layout. The menus are added to
	// the bar in the order they should appear, which differs from the order they are created.
	private void initComponents() {
		JMenuBar menuBar = new JMenuBar();
		JMenu menuArchivo = new JMenu("Archivo");
		JMenu menuEditar = new JMenu("Editar");
		JMenu menuCintas = new JMenu("Cintas");
		JMenu menuInsertar = new JMenu("Insertar");
		JMenu menuEjecutar = new JMenu("Ejecución");
		menuBar.add(menuArchivo);
		menuBar.add(menuEditar);
		menuBar.add(menuInsertar);
		menuBar.add(menuCintas);
		menuBar.add(menuEjecutar);
		// Each menu item only forwards to one method of this class, so the behaviour lives in
		// those methods and not in the listeners.
		agregar(menuEjecutar, new JMenuItem("Ejecutar"), new ActionListener() {
			public void actionPerformed(ActionEvent e) { ejecutar(); }
		});
		agregar(menuEjecutar, new JMenuItem("Restablecer cintas"), new ActionListener() {
			public void actionPerformed(ActionEvent e) { restablecerCintas(); }
		});
		agregar(menuEjecutar, new JMenuItem("Límite de nodos"), new ActionListener() {
			public void actionPerformed(ActionEvent e) { limiteDeNodos(); }
		});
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
		agregar(menuArchivo, new JMenuItem("Abrir"), new ActionListener() {
			public void actionPerformed(ActionEvent e) { abrir(); }
		});
		// One listener is shared by the Save menu item and the Save toolbar button, so both paths
		// run the same `guardar`.
		ActionListener guardar = new ActionListener() {
			public void actionPerformed(ActionEvent e) { guardar(); }
		};
		agregar(menuArchivo, jMenuItemSave, guardar);
		jButtonSave.addActionListener(guardar);
		agregar(menuArchivo, new JMenuItem("Imprimir"), new ActionListener() {
			public void actionPerformed(ActionEvent e) { imprimir(); }
		});
		// Undo and redo also share one listener each between the menu item and the toolbar button.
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
		agregar(menuEditar, new JMenuItem("Copiar"), new ActionListener() {
			public void actionPerformed(ActionEvent e) { copiar(); }
		});
		agregar(menuEditar, new JMenuItem("Cortar"), new ActionListener() {
			public void actionPerformed(ActionEvent e) { cortar(); }
		});
		agregar(menuEditar, new JMenuItem("Pegar"), new ActionListener() {
			public void actionPerformed(ActionEvent e) { pegar(); }
		});
		agregar(menuEditar, new JMenuItem("Marcar inicial"), new ActionListener() {
			public void actionPerformed(ActionEvent e) { marcarInicial(); }
		});
		agregar(menuEditar, new JMenuItem("Cambiar cinta"), new ActionListener() {
			public void actionPerformed(ActionEvent e) { cambiarCinta(); }
		});
		agregar(menuEditar, new JMenuItem("Eliminar"), new ActionListener() {
			public void actionPerformed(ActionEvent e) { eliminar(); }
		});
		agregar(menuEditar, new JMenuItem("Buscar"), new ActionListener() {
			public void actionPerformed(ActionEvent e) { buscar(); }
		});
		// The check box sets the static `Maquina.oldNotation` flag, then repaints so the canvas is
		// redrawn with the chosen notation.
		final JCheckBoxMenuItem notacion = new JCheckBoxMenuItem("Notación antigua");
		agregar(menuEditar, notacion, new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				Maquina.oldNotation = notacion.isSelected();
				repaint();
			}
		});
		// A concentrator is placed like a typed machine, at the cursor offset, and never with
		// `leftInsert`.
		agregar(menuInsertar, new JMenuItem("Concentrador"), new ActionListener() {
			public void actionPerformed(ActionEvent e) { colocar(new Concentrador(cursor.x + 3, cursor.y + 25, 0, null, null), false); }
		});
		agregar(menuInsertar, new JMenuItem("Llamada"), new ActionListener() {
			public void actionPerformed(ActionEvent e) { llamada(); }
		});
		toolBar.addSeparator();
		// `modos` and `estados` are parallel arrays. Button `i` sets `estadoJTV` to `estados[i]`,
		// and only the first button starts selected, which matches the initial value 0.
		String[] modos = { "Editar", "Enlazar", "Puntos" };
		final int[] estados = { ESTADO_EDICION, ESTADO_ENLACE, ESTADO_PUNTOS };
		ButtonGroup grupo = new ButtonGroup();
		for (int i = 0; i < modos.length; i++) {
			// The state is copied into a final local so that each anonymous listener keeps its own
			// value.
			final int estado = estados[i];
			JToggleButton modo = new JToggleButton(modos[i], i == 0);
			modo.addActionListener(new ActionListener() {
				public void actionPerformed(ActionEvent e) {
					estadoJTV = estado;
					// Switching mode drops a link that was half drawn, so a link origin chosen in
					// link mode cannot carry over into another mode.
					origenEnlace = null;
					repaint();
				}
			});
			grupo.add(modo);
			toolBar.add(modo);
		}
		agregar(menuCintas, new JMenuItem("Agregar cinta"), new ActionListener() {
			public void actionPerformed(ActionEvent e) { agregarCinta(); }
		});
		agregar(menuCintas, new JMenuItem("Quitar cinta"), new ActionListener() {
			public void actionPerformed(ActionEvent e) { quitarCinta(); }
		});

		// Selecting a machine node opens its machine. Nodes whose `vector2` is null, and nodes of
		// any other type, are ignored.
		jTreeMachines.addTreeSelectionListener(new TreeSelectionListener() {
			public void valueChanged(TreeSelectionEvent e) {
				Object nodo = jTreeMachines.getLastSelectedPathComponent();
				if (nodo instanceof NodeTreeMachine && ((NodeTreeMachine) nodo).vector2 != null)
					abrirMaquina(((NodeTreeMachine) nodo).vector2);
			}
		});
		// The canvas must be focusable for `teclaLienzo` to receive keys, and `clickLienzo`
		// requests the focus on every press.
		drawingMachinesArea.setFocusable(true);
		// One adapter handles press, drag and release. It is registered both as a mouse listener
		// and as a motion listener because `mouseDragged` arrives through motion events.
		MouseAdapter raton = new MouseAdapter() {
			public void mousePressed(MouseEvent e) { clickLienzo(e.getX(), e.getY(), e.getClickCount()); }
			public void mouseDragged(MouseEvent e) { arrastrarLienzo(e.getX(), e.getY()); }
			public void mouseReleased(MouseEvent e) { soltarLienzo(); }
		};
		drawingMachinesArea.addMouseListener(raton);
		drawingMachinesArea.addMouseMotionListener(raton);
		// `keyTyped` delivers the character that picks a new machine. Delete has no character, so
		// it is caught by its key code in `keyPressed`.
		drawingMachinesArea.addKeyListener(new KeyAdapter() {
			public void keyTyped(KeyEvent e) { teclaLienzo(e.getKeyChar(), e.isAltDown()); }
			public void keyPressed(KeyEvent e) { if (e.getKeyCode() == KeyEvent.VK_DELETE) eliminar(); }
		});
		// The trace tree is given the tapes panel, and `setArrayOfTapes` later hands it the
		// current tape array.
		jTreeTrace.drawingTapesArea = drawingTapesArea;
		jTreeTrace.setCellRenderer(new RenderTraza());
		// A selected step is replayed only when no run is active, because during a run the trace
		// is still growing in other threads.
		jTreeTrace.addTreeSelectionListener(new TreeSelectionListener() {
			public void valueChanged(TreeSelectionEvent e) {
				Object nodo = jTreeTrace.getLastSelectedPathComponent();
				if (nodo instanceof NodeTreeTrace && !Maquina.running) pasoElegido((NodeTreeTrace) nodo);
			}
		});
		drawingTapesArea.setFocusable(true);
		// A click on the tapes panel passes only its y coordinate, because the tapes are stacked
		// vertically.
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
		// Fixed starting size of the window; the five panes fill it through the border layout.
		setSize(1100, 750);
	}

	// A null listener is allowed, in which case the item is added to the menu without an action.
	private static void agregar(JMenu menu, JMenuItem item, ActionListener accion) {
		if (accion != null) item.addActionListener(accion);
		menu.add(item);
	}

	/** Rehace el árbol: una rama por máquina, con las que llama debajo. */
	void refreshTree() {
		// The old nodes are removed and the model is reloaded before anything is inserted, so the
		// tree never mixes old and new nodes.
		rootMachines.removeAllChildren();
		treeModelMachines.reload();
		List nombres = new ArrayList(dicOfMachines.keySet());
		// Names are sorted so the tree order is alphabetical no matter how the Hashtable orders
		// its keys.
		Collections.sort(nombres);
		for (int i = 0; i < nombres.size(); i++) {
			Vector2 vector2 = (Vector2) dicOfMachines.get(nombres.get(i));
			NodeTreeMachine nodo = new NodeTreeMachine(vector2.getNombreLargo(), vector2);
			nodo.setTreeModel(treeModelMachines);
			treeModelMachines.insertNodeInto(nodo, rootMachines, i);
			// A shallow copy of the dictionary is passed, so whatever `insertMachines` adds to or
			// removes from the table leaves `dicOfMachines` unchanged.
			nodo.insertMachines(treeModelMachines, (Hashtable) dicOfMachines.clone());
			nodo.refreshChildDependences();
		}
		expandir(jTreeMachines);
	}

	/** Abre todas las ramas del árbol, también las que aparecen al abrir otras. */
	static void expandir(JTree arbol) {
		// `getRowCount()` is read again on every pass. Expanding row `i` inserts rows after it,
		// and the loop then reaches them. Example: a root with two children gives one row,
		// expanding it gives three rows, and the loop goes on to rows 1 and 2.
		for (int i = 0; i < arbol.getRowCount(); i++) arbol.expandRow(i);
	}

	/** Abre 'vector2' en el lienzo, con su propio número de cintas. */
	void abrirMaquina(Vector2 vector2) {
		// Also resets the selection, the rectangle, the typing chain and the link origin, so
		// nothing from the previous machine stays active.
		currentMachine = vector2;
		drawingMachinesArea.currentMachineComponents = vector2;
		cintasMostradas = null;
		Maquina.selectedMachine = null;
		seleccion.clear();
		rectSeleccion = null;
		ultimaMaquina = origenEnlace = null;
		while (cintas.size() < vector2.getNumeroCintas()) addTape();
		while (cintas.size() > vector2.getNumeroCintas()) removeTape();
		setArrayOfTapes();
		// Tape indexes are displayed only when the machine has more than one tape.
		Maquina.displayIndex = (vector2.getNumeroCintas() != 1);
		setTitle("JTV - " + vector2.getNombreLargo());
		repaint();
	}

	void nuevaMaquina() {
		Vector2 vector2 = new Vector2();
		DialogPropiedades dialog = new DialogPropiedades(this, true, vector2, dicOfMachines, false);
		dialog.setVisible(true);
		// If the dialog is cancelled, the new `Vector2` is dropped and the project is unchanged.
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
		// The dialog may rename the machine, so the entry under the old long name is removed
		// before it is stored under the new one.
		dicOfMachines.remove(dialog.getNombreLargoOld());
		dicOfMachines.put(vector2.getNombreLargo(), vector2);
		// Only the top-level tree nodes are scanned here. The node of the edited machine has its
		// label refreshed in place, without a full `refreshTree`.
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
		// Adding a tape and removing one are each other's inverse, so `quitarCinta` registers the
		// same pair with the roles swapped.
		registrar(new ComandoAC(this, currentMachine), new ComandoEC(this, currentMachine));
	}

	void quitarCinta() {
		// A machine keeps at least one tape. Removing the only tape beeps and does nothing.
		if (currentMachine.getNumeroCintas() == 1) {
			MyToolkit.s_beep();
			return;
		}
		registrar(new ComandoEC(this, currentMachine), new ComandoAC(this, currentMachine));
	}

	void deshacer() {
		// The tree is rebuilt after undo and redo because the undone command may have added or
		// removed a call to another machine.
		Comando.undo();
		refreshTree();
		repaint();
	}

	void rehacer() {
		Comando.redo();
		refreshTree();
		repaint();
	}

	/** Hace el comando, con su inverso, y lo deja en la historia de deshacer. */
	static void registrar(Comando hacer, Comando deshacer) {
		// The inverse is attached before the command runs and before it is pushed, so the history
		// entry can always be undone.
		hacer.setInverse(deshacer);
		hacer.doIt();
		Comando.addComando2UR(hacer);
	}

	/** La máquina bajo el punto; las máquinas tapan a los enlaces. */
	Maquina componenteEn(int x, int y) {
		// Pass 0 checks machines and pass 1 checks links, so a machine wins over a link lying
		// under it. Within a pass the scan runs from the last component to the first, which is the
		// one `AreaMaquinas` paints on top.
		for (int vuelta = 0; vuelta < 2; vuelta++)
			for (int i = currentMachine.size() - 1; i >= 0; i--) {
				Maquina m = (Maquina) currentMachine.get(i);
				if ((m instanceof Enlace) == (vuelta == 1) && m.isMouseClicked(x, y)) return m;
			}
		return null;
	}

	void clickLienzo(int x, int y, int clicks) {
		drawingMachinesArea.requestFocusInWindow();
		Maquina m = componenteEn(x, y);
		// The component under the point is computed in every mode, but points mode ignores it and
		// runs its own hit test.
		if (estadoJTV == ESTADO_PUNTOS) clickPuntos(x, y);
		else if (estadoJTV == ESTADO_ENLACE) clickEnlace(m);
		else {
			xArrastre = x;
			yArrastre = y;
			Maquina.selectedMachine = m;
			seleccion.clear();
			rectSeleccion = null;
			// A click on empty canvas moves and activates the cursor, and it breaks the typing
			// chain so the next typed machine starts a new chain.
			if (m == null) {
				cursor.mover(x, y);
				cursor.activar();
				ultimaMaquina = null;
			} else {
				cursor.desactivar();
				// A double click on a component opens its dialog with `addComando` set to true.
				if (clicks == 2) m.showDialog(currentMachine.getNumeroCintas(), true);
			}
		}
		repaint();
	}

	/** En modo enlace: la primera máquina es el origen, la segunda el destino. */
	void clickEnlace(Maquina m) {
		// Clicks on links or on empty canvas are ignored. On the second click they leave the
		// chosen origin in place.
		if (m == null || m instanceof Enlace) return;
		if (origenEnlace == null) {
			if (!m.esEnlazable()) {
				MyToolkit.s_beep();
				return;
			}
			origenEnlace = m;
			Maquina.selectedMachine = m;
			return;
		}
		// Clicking the origin again makes a self-link with orientation 1, which `AutoEnlace` draws
		// below the machine. Any other machine becomes the target, and the link takes the origin's
		// tape index.
		Enlace enlace = (m == origenEnlace) ? new AutoEnlace(0, 0, m.getIndiceCinta(), m, 1)
				: new Enlace(0, 0, origenEnlace.getIndiceCinta(), origenEnlace, m);
		origenEnlace = null;
		Maquina.selectedMachine = null;
		// The link exists only in the dialog until OK is pressed. Cancelling discards it and
		// records nothing.
		if (enlace.showDialog(currentMachine.getNumeroCintas(), false) != DialogEnlace.RET_OK) return;
		registrar(new ComandoIE(enlace, currentMachine), new ComandoEM(enlace, currentMachine));
	}

	/** En modo puntos: toma un punto intermedio para arrastrarlo, o agrega uno al enlace. */
	void clickPuntos(int x, int y) {
		// Pass 0 looks for an existing point near the click on any link before pass 1 adds a new
		// one. A click near a point therefore always grabs it, even when another link lies under
		// the click. Self-links are skipped in both passes.
		for (int vuelta = 0; vuelta < 2; vuelta++)
			for (int i = 0; i < currentMachine.size(); i++) {
				if (!(currentMachine.get(i) instanceof Enlace) || currentMachine.get(i) instanceof AutoEnlace) continue;
				Enlace enlace = (Enlace) currentMachine.get(i);
				if (vuelta == 0 && enlace.getNearestPoint(x, y) != null) {
					puntoArrastrado = enlace.getNearestPoint(x, y);
					xPunto0 = puntoArrastrado.x;
					yPunto0 = puntoArrastrado.y;
					return;
				}
				if (vuelta == 1 && enlace.isMouseClicked(x, y)) {
					enlace.agregaPunto(x, y);
					habilitarGuardar(true);
					return;
				}
			}
	}

	void arrastrarLienzo(int x, int y) {
		// A grabbed point follows the mouse directly. Its undo command is built only on release.
		if (puntoArrastrado != null) puntoArrastrado.setLocation(x, y);
		else if (estadoJTV == ESTADO_EDICION && Maquina.selectedMachine == null) {
			// The rectangle is normalised from the press point, so it can be dragged in any
			// direction. Example: a press at (50,80) and a drag to (20,100) give x 20, y 80, width
			// 30 and height 20.
			rectSeleccion = new Rectangle(Math.min(x, xArrastre), Math.min(y, yArrastre), Math.abs(x - xArrastre), Math.abs(y - yArrastre));
		} else if (estadoJTV == ESTADO_EDICION) {
			// The selected component moves by the step since the last event, while the total step
			// keeps adding up for the release.
			Maquina.selectedMachine.mover(x - xArrastre, y - yArrastre);
			dxArrastre += x - xArrastre;
			dyArrastre += y - yArrastre;
			xArrastre = x;
			yArrastre = y;
		}
		repaint();
	}

	/** Al soltar, lo arrastrado queda como un comando ya hecho, o el rectángulo elige componentes. */
	void soltarLienzo() {
		Comando hecho = null;
		if (rectSeleccion != null) {
			seleccion.clear();
			for (int i = 0; i < currentMachine.size(); i++) {
				Maquina m = (Maquina) currentMachine.get(i);
				// Only non-link components lying entirely inside the rectangle are selected.
				if (!(m instanceof Enlace) && rectSeleccion.contains(m.getBoundRectangle())) seleccion.add(m);
			}
			repaint();
		}
		if (puntoArrastrado != null) {
			hecho = new ComandoEVE(puntoArrastrado, currentMachine, puntoArrastrado.x, puntoArrastrado.y);
			hecho.setInverse(new ComandoEVE(puntoArrastrado, currentMachine, xPunto0, yPunto0));
		} else if (dxArrastre != 0 || dyArrastre != 0) {
			hecho = new ComandoMM(Maquina.selectedMachine, currentMachine, dxArrastre, dyArrastre);
			hecho.setInverse(new ComandoMM(Maquina.selectedMachine, currentMachine, -dxArrastre, -dyArrastre));
		}
		// The drag state is cleared on every release, so the next press starts from zero.
		puntoArrastrado = null;
		dxArrastre = dyArrastre = 0;
		if (hecho != null) Comando.addComando2UR(hecho);
	}

	/** La máquina que escribe una tecla: L, R, un símbolo, un parámetro o una variable. */
	static Maquina maquinaDeTecla(char c, int x, int y) {
		String s = String.valueOf(c);
		// `L` and `R` are tested first, so these two letters always give moves and never writing
		// machines.
		if (c == 'L') return new L(x, y, 0, null, null);
		if (c == 'R') return new R(x, y, 0, null, null);
		boolean griega = false;
		// A character counts as Greek when it equals one of the characters from `Hellada.ALPHA` to
		// `Hellada.OMEGA`.
		for (int i = Hellada.ALPHA; i <= Hellada.OMEGA; i++) griega |= Hellada.getChar(i).equals(s);
		if (griega || CondicionEnlace.isNombreSimbolo(s) || CondicionEnlace.isNombreParametro(s))
			return new Escritora(x, y, 0, null, null, s);
		// Any other key gives null, which `teclaLienzo` ignores.
		return null;
	}

	void teclaLienzo(char c, boolean alt) {
		Maquina nueva = maquinaDeTecla(c, cursor.x + 3, cursor.y + 25);
		// Holding Alt inserts the new machine to the left of the selected one rather than after
		// it.
		if (nueva != null) colocar(nueva, alt);
	}

	/**
	 * Pone 'nueva' en la máquina actual: dentro de la cadena de la máquina
	 * seleccionada (antes de ella con leftInsert), o en el cursor, tras la
	 * última máquina escrita.
	 */
	void colocar(Maquina nueva, boolean leftInsert) {
		Maquina sel = Maquina.selectedMachine;
		if (sel != null && !(sel instanceof Enlace)) {
			// `insertMachine` changes the machine directly. If `nueva` is not in the machine
			// afterwards, the insertion was refused: the method beeps and records nothing.
			sel.insertMachine(nueva, leftInsert, currentMachine);
			if (!currentMachine.contains(nueva)) {
				MyToolkit.s_beep();
				return;
			}
			// The insertion has already been done, so the command is pushed without `doIt`. Its
			// inverse also gets a `ComandoMRW` on the new machine.
			ComandoIMG comando = new ComandoIMG(sel, currentMachine, nueva, leftInsert);
			comando.getInverse().addComando(new ComandoMRW(nueva, currentMachine));
			// Inserting to the left of the initial machine moves the initial mark to the new one
			// at once. The command repeats that change on redo, and the inverse gives the mark
			// back to `sel`.
			if (leftInsert && sel.isInicial()) {
				comando.addComando(new ComandoEMI(nueva, currentMachine));
				comando.getInverse().addComando(new ComandoEMI(sel, currentMachine));
				new ComandoEMI(nueva, currentMachine).doIt();
			}
			Comando.addComando2UR(comando);
			Maquina.selectedMachine = nueva;
		} else if (cursor.activado()) {
			// The new machine continues the chain only if the last typed machine still belongs to
			// this machine and nothing follows it yet.
			boolean enCadena = ultimaMaquina != null && ultimaMaquina.proxima == null && currentMachine.contains(ultimaMaquina);
			if (enCadena) {
				nueva.previa = ultimaMaquina;
				ultimaMaquina.proxima = nueva;
			}
			// The first non-concentrator placed in a machine without an initial machine becomes
			// its initial machine.
			if (currentMachine.inicial == null && !(nueva instanceof Concentrador)) nueva.setInicial(true);
			// The chain pointers are already set at this point. Registering runs the add, and on
			// undo the inverse removes the machine and restores the pointers.
			ComandoEPS hacer = new ComandoEPS(nueva, currentMachine);
			ComandoEPS deshacer = new ComandoEPS(nueva, currentMachine);
			hacer.addComando(new ComandoADD(nueva, currentMachine));
			if (enCadena) {
				hacer.addComando(new ComandoSPRInv(nueva, currentMachine));
				deshacer.addComando(new ComandoSPR(nueva, currentMachine));
			}
			deshacer.addComando(new ComandoRMV(nueva, currentMachine));
			registrar(hacer, deshacer);
			ultimaMaquina = nueva;
			cursor.mover(cursor.x + nueva.getDelta(), cursor.y);
		}
		repaint();
	}

	/** Una llamada a otra máquina del proyecto, elegida de una lista. */
	void llamada() {
		// The open machine is removed from the choices, so a machine is never offered a call to
		// itself. If no other machine exists, the method beeps.
		Vector nombres = new Vector(dicOfMachines.keySet());
		nombres.remove(currentMachine.getNombreLargo());
		Collections.sort(nombres);
		if (nombres.isEmpty()) {
			MyToolkit.s_beep();
			return;
		}
		Object elegido = JOptionPane.showInputDialog(this, "Máquina que se llama", "Llamada",
				JOptionPane.QUESTION_MESSAGE, null, nombres.toArray(), nombres.get(0));
		if (elegido == null) return;
		colocar(new Submaquina(cursor.x + 3, cursor.y + 25, 0, null, null, (Vector2) dicOfMachines.get(elegido)), false);
		// The tree is rebuilt so the new call can appear under its caller.
		refreshTree();
	}

	/**
	 * Quita la componente seleccionada. Una máquina se va con sus enlaces y
	 * su cadena se une; deshacer la devuelve a su lugar con todo.
	 */
	void eliminar() {
		Maquina m = Maquina.selectedMachine;
		if (m == null) return;
		// The selection is cleared first, so nothing keeps pointing at the removed component.
		Maquina.selectedMachine = null;
		// A link is removed on its own, and re-inserting it undoes that.
		if (m instanceof Enlace) registrar(new ComandoEM(m, currentMachine), new ComandoIE(m, currentMachine));
		else {
			Comando[] eliminacion = eliminacion(m);
			registrar(eliminacion[0], eliminacion[1]);
		}
		refreshTree();
		repaint();
	}

	/** El comando que quita la máquina m y el que la devuelve con sus enlaces y su lugar. */
	Comando[] eliminacion(Maquina m) {
		// The pair is built without being run. `registrar` or `cortar` decide when `hacer` runs.
		ComandoDEL hacer = new ComandoDEL(m, currentMachine);
		ComandoIML deshacer = new ComandoIML(m, currentMachine);
		// A following branch (`EnlaceCompuesto`) does not count as a chain.
		boolean enCadena = m.proxima != null && !(m.proxima instanceof EnlaceCompuesto);
		if (enCadena) hacer.addComando(new ComandoMRW(m, currentMachine));
		// When the initial machine is removed, the next machine in its chain becomes initial. If
		// there is no chain, or the next machine is a concentrator, the machine is left without an
		// initial one.
		if (m.isInicial()) hacer.addComando(new ComandoEMI(enCadena && !(m.proxima instanceof Concentrador) ? m.proxima : null, currentMachine));
		hacer.addComando(new ComandoEM(m, currentMachine));
		// Undo restores the `previa` pointer only when the previous machine really pointed back at
		// `m`.
		if (m.previa != null && m.previa.proxima == m) deshacer.addComando(new ComandoSPRInv(m, currentMachine));
		if (m.proxima != null) deshacer.addComando(new ComandoSPXInv(m, currentMachine));
		if (enCadena) deshacer.addComando(new ComandoMFW(m, currentMachine, m.proxima));
		// The links touching `m` are collected when the pair is built, so the undo re-inserts
		// exactly the links that existed just before the removal.
		for (int i = 0; i < currentMachine.size(); i++) {
			Object obj = currentMachine.get(i);
			if (obj instanceof Enlace && (((Enlace) obj).previa == m || ((Enlace) obj).proxima == m))
				deshacer.addComando(new ComandoIE(obj, currentMachine));
		}
		// Restoring the initial mark is added last, after the machine and its links have been put
		// back.
		if (m.isInicial()) deshacer.addComando(new ComandoEMI(m, currentMachine));
		return new Comando[] { hacer, deshacer };
	}

	void marcarInicial() {
		Maquina m = Maquina.selectedMachine;
		// A concentrator beeps and cannot be initial. Null and links are refused without a sound.
		if (m instanceof Concentrador) MyToolkit.s_beep();
		if (m == null || m instanceof Enlace || m instanceof Concentrador) return;
		// The inverse gives the mark back to the current initial machine, which may be null.
		registrar(new ComandoEMI(m, currentMachine), new ComandoEMI(currentMachine.inicial, currentMachine));
		repaint();
	}

	void cambiarCinta() {
		Maquina m = Maquina.selectedMachine;
		if (m == null || m instanceof Enlace) return;
		DialogEleccionCinta dialog = new DialogEleccionCinta(this, true);
		dialog.setVisible(true);
		if (dialog.getReturnStatus() != DialogEleccionCinta.RET_OK) return;
		// The chosen index must refer to an existing tape. Example: with two tapes only 0 and 1
		// are accepted.
		if (dialog.getIndiceCinta() >= currentMachine.getNumeroCintas()) {
			MyToolkit.s_beep();
			return;
		}
		// Both commands are built before `registrar` runs the first, so the inverse holds the old
		// tape index.
		registrar(new ComandoEIM(m, currentMachine, dialog.getIndiceCinta()),
				new ComandoEIM(m, currentMachine, m.getIndiceCinta()));
		repaint();
	}

	/** Marca la primera máquina con el nombre pedido y lleva el lienzo hasta ella. */
	void buscar() {
		String nombre = JOptionPane.showInputDialog(this, "Nombre de la máquina", "Buscar", JOptionPane.QUESTION_MESSAGE);
		if (nombre == null) return;
		// The mark is cleared before searching, so a failed search removes the previous highlight.
		// Cancelling the input keeps it.
		searchedMachine = null;
		for (int i = 0; i < currentMachine.size() && searchedMachine == null; i++) {
			Maquina m = (Maquina) currentMachine.get(i);
			// Links are skipped, and the first match in component order wins.
			if (!(m instanceof Enlace) && nombre.equals(m.getNombre())) searchedMachine = m;
		}
		if (searchedMachine == null)
			JOptionPane.showMessageDialog(this, "No hay una máquina '" + nombre + "'.", "JTV", JOptionPane.WARNING_MESSAGE);
		else
			searchedMachine.setScrollBars(scrollMachines);
		repaint();
	}

	public void addTape() {
		int k = cintas.size();
		// Tape `k`, counted from 0, is drawn at y = 10 + k * SEPARACION and numbered k + 1.
		// Example: the third tape has k = 2 and y = 10 + 2 * SEPARACION.
		cintas.add(new Cinta(55, 10 + k * Cinta.SEPARACION, k + 1));
	}

	public void removeTape() {
		cintas.remove(cintas.size() - 1);
	}

	public void setArrayOfTapes() {
		arrayOfTapes = (Cinta[]) cintas.toArray(new Cinta[cintas.size()]);
		jTreeTrace.arrayOfTapes = arrayOfTapes;
		// The panel height grows with the tape count, 20 + n * SEPARACION, and `revalidate` lets
		// the scroll pane pick up the new size.
		drawingTapesArea.setPreferredSize(new Dimension(1300, 20 + cintas.size() * Cinta.SEPARACION));
		drawingTapesArea.revalidate();
	}

	public JPanel getDrawingTapesArea() {
		return drawingTapesArea;
	}

	/** Un click en una cinta la deja en modo escritura. */
	void clickCinta(int y) {
		// Clicking a tape goes back to showing the input tapes instead of a run or a replayed
		// step.
		cintasMostradas = null;
		for (int i = 0; i < arrayOfTapes.length; i++)
			arrayOfTapes[i].writeMode = (arrayOfTapes[i].y0 <= y && y <= arrayOfTapes[i].y0 + Cinta.H);
		drawingTapesArea.requestFocusInWindow();
		drawingTapesArea.repaint();
	}

	void teclaCinta(KeyEvent e) {
		Cinta cinta = null;
		// At most one tape can be in write mode after `clickCinta`. If none is, keys are ignored.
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
				// Other keys write only characters that are symbol names. Anything else returns
				// without repainting.
				if (!CondicionEnlace.isNombreSimbolo(String.valueOf(c))) return;
				cinta.cargar(Simbolo.getSimbolo(c));
		}
		drawingTapesArea.repaint();
	}

	/**
	 * Corre la máquina actual desde su máquina inicial sobre copias de sus
	 * cintas; la traza crece en el árbol de la derecha.
	 */
	void ejecutar() {
		// A run needs an initial machine and no other run in progress; otherwise the method beeps.
		if (currentMachine.inicial == null || Maquina.running) {
			MyToolkit.s_beep();
			return;
		}
		Cinta[] copias = new Cinta[arrayOfTapes.length];
		// The run works on copies, so the input tapes stay as they were for `restablecerCintas`
		// and for replays.
		for (int i = 0; i < copias.length; i++) copias[i] = new Cinta(arrayOfTapes[i]);
		final NodeTreeTrace raiz = new NodeTreeTrace(currentMachine.getNombreLargo(), new SharedInteger(), true, null,
				treeModelTrace, jTreeTrace);
		// The root is set up fully before it becomes the model root and before its thread starts.
		raiz.setRootTreeTrace(raiz);
		raiz.setMachine(currentMachine.inicial);
		raiz.setArrayOfTapes(copias);
		raiz.playMachine = currentMachine.inicial;
		treeModelTrace.setRoot(raiz);
		// The tapes panel follows the copies while the run writes to them.
		cintasMostradas = copias;
		Maquina.playMachine = null;
		// `running` is set before the thread starts, which stops the trace selection listener from
		// replaying steps mid-run.
		Maquina.running = true;
		raiz.start();
		esperarFin(raiz);
	}

	/** Espera los hilos de la traza (la raíz y sus ramas) y deja de correr. */
	void esperarFin(final NodeTreeTrace raiz) {
		// The watcher waits in its own thread, so the window stays responsive while the run goes
		// on.
		ejecucion = new Thread("traza") {
			public void run() {
				java.util.HashSet esperados = new java.util.HashSet();
				// Each round walks the trace and the traces of the calls it contains, gathers
				// threads not yet waited for, and joins them. Joined threads may have started new
				// branches, so the rounds repeat until one finds no new thread.
				for (boolean nuevos = true; nuevos;) {
					Vector hilos = new Vector();
					// también las ramas de las trazas propias de las llamadas
					Vector raices = new Vector();
					raices.add(raiz);
					for (int r = 0; r < raices.size(); r++) {
						NodeTreeTrace traza = (NodeTreeTrace) raices.get(r);
						// The node counter's lock is held while the tree is walked, so the
						// enumeration runs under the same lock object that the trace nodes expose.
						synchronized (traza.getNumOfNodes()) {
							java.util.Enumeration en = traza.breadthFirstEnumeration();
							while (en.hasMoreElements()) {
								NodeTreeTrace n = (NodeTreeTrace) en.nextElement();
								if (n.thread != null && esperados.add(n.thread)) hilos.add(n.thread);
								if (n.contextoSubmaquina != null) raices.add(n.contextoSubmaquina.rootTreeTrace);
							}
						}
					}
					nuevos = !hilos.isEmpty();
					for (int i = 0; i < hilos.size(); i++)
						try { ((Thread) hilos.get(i)).join(); } catch (InterruptedException ex) { return; }
				}
				Maquina.running = false;
				// This thread is not the event thread, so the tree reload and the repaint are
				// posted with `invokeLater`.
				SwingUtilities.invokeLater(new Runnable() {
					public void run() {
						treeModelTrace.reload();
						expandir(jTreeTrace);
						repaint();
					}
				});
			}
		};
		ejecucion.start();
	}

	/** Vuelve las cintas a su entrada y borra la traza. */
	void restablecerCintas() {
		// Does nothing during a run, because the trace threads still use the tapes and the trace.
		if (Maquina.running) return;
		for (int i = 0; i < arrayOfTapes.length; i++) arrayOfTapes[i].setValoresIniciales();
		cintasMostradas = null;
		Maquina.playMachine = null;
		treeModelTrace.setRoot(new NodeTreeTrace("Traza"));
		repaint();
	}

	void limiteDeNodos() {
		String valor = JOptionPane.showInputDialog(this, "Límite de nodos", String.valueOf(SharedInteger.getMaxValue()));
		try {
			// The current limit is offered as the default value. Cancelling leaves it unchanged,
			// and text that is not a whole number beeps. Surrounding spaces are trimmed first.
			if (valor != null) SharedInteger.setMaxValue(Integer.parseInt(valor.trim()));
		} catch (NumberFormatException ex) {
			MyToolkit.s_beep();
		}
	}

	/**
	 * Un paso elegido en la traza: las cintas como quedaron tras él, su
	 * máquina en rojo; una llamada detenida pide elegir un final de su traza.
	 */
	void pasoElegido(NodeTreeTrace nodo) {
		// Icon 18 marks a call that stopped and needs an end chosen; the text for 18 in
		// `textoPaso` says so.
		if (nodo.getIconValue() == 18 && nodo.contextoSubmaquina != null) {
			elegirFinal(nodo);
			return;
		}
		NodeTreeTrace raiz = (NodeTreeTrace) nodo.getRoot();
		// The placeholder trace set by `restablecerCintas` has no input tapes, so nothing is
		// replayed for it.
		if (raiz.arrayOfTapes0 == null) return;
		cintasMostradas = reproducir(nodo);
		Maquina.playMachine = nodo.isRoot() ? null : nodo.getMachine();
		// The canvas scrolls to the step's machine only when that machine belongs to the open
		// machine. Steps inside a called machine do not scroll.
		if (Maquina.playMachine != null && currentMachine.contains(Maquina.playMachine))
			Maquina.playMachine.setScrollBars(scrollMachines);
		repaint();
	}

	/** Copias de las cintas con que empezó la traza de 'raiz'. */
	static Cinta[] cintasDeEntrada(NodeTreeTrace raiz) {
		Cinta[] cintas = new Cinta[raiz.arrayOfTapes0.length];
		// Copies are made each time, so a replay never changes the recorded input.
		for (int i = 0; i < cintas.length; i++) cintas[i] = new Cinta(raiz.arrayOfTapes0[i], true);
		return cintas;
	}

	/** Las cintas tras el paso 'nodo', repitiendo desde la entrada el camino que lleva a él. */
	static Cinta[] reproducir(NodeTreeTrace nodo) {
		Cinta[] cintas = cintasDeEntrada((NodeTreeTrace) nodo.getRoot());
		DiccionarioMetavalores dic = new DiccionarioMetavalores();
		// The steps are replayed in path order, and one dictionary carries metavalues from step to
		// step.
		Vector camino = NodeTreeTrace.getCompletePathVector(nodo);
		for (int i = 0; i < camino.size(); i++) {
			NodeTreeTrace paso = (NodeTreeTrace) camino.get(i);
			int icono = paso.getIconValue();
			// Skipped steps: the root, icons 4, 6, 7 and 9 (node limit, end, hung and error, as
			// named in `textoPaso`), and steps without a machine.
			if (paso.isRoot() || icono == 4 || icono == 6 || icono == 7 || icono == 9 || paso.getMachine() == null) continue;
			if (paso.contextoSubmaquina == null) {
				paso.getMachine().accion(cintas, dic);
				continue;
			}
			NodeTreeTrace sub = paso.contextoSubmaquina.rootTreeTrace;
			// The call's tape 0 is the caller's tape object itself, at the call's index, so the
			// call writes straight into it. Example: a call on tape 2 uses `cintas[2]`. The call's
			// other tapes are fresh copies of its own input.
			sub.arrayOfTapes[0] = cintas[paso.getMachine().getIndiceCinta()];
			for (int j = 1; j < sub.arrayOfTapes.length; j++) sub.arrayOfTapes[j] = new Cinta(sub.arrayOfTapes0[j]);
			paso.contextoSubmaquina.accion(sub.arrayOfTapes);
		}
		return cintas;
	}

	/** Muestra la traza propia de la llamada para elegir el final con que sigue el llamador. */
	void elegirFinal(NodeTreeTrace llamada) {
		JTree traza = new JTree(llamada.contextoSubmaquina.rootTreeTrace);
		traza.setCellRenderer(new RenderTraza());
		expandir(traza);
		int respuesta = JOptionPane.showConfirmDialog(this, new JScrollPane(traza),
				"Elija un final de " + llamada.getMachine().getNombre(), JOptionPane.OK_CANCEL_OPTION);
		// The selection is read after the dialog closes. Only OK with an end step, icon 6,
		// selected lets the caller go on.
		Object fin = traza.getLastSelectedPathComponent();
		if (respuesta == JOptionPane.OK_OPTION && fin instanceof NodeTreeTrace && ((NodeTreeTrace) fin).getIconValue() == 6)
			continuar(llamada, (NodeTreeTrace) fin);
	}

	/**
	 * El llamador sigue tras la llamada desde las cintas del final elegido
	 * de la traza de la llamada.
	 */
	void continuar(NodeTreeTrace llamada, NodeTreeTrace fin) {
		ContextoSubmaquina contexto = llamada.contextoSubmaquina;
		NodeTreeTrace sub = contexto.rootTreeTrace;
		NodeTreeTrace llamador = (NodeTreeTrace) llamada.getParent();
		// The chosen end is stored on the call's root before the context runs, on fresh copies of
		// the call's input.
		sub.choosedNodeND = fin;
		Cinta[] cintas = cintasDeEntrada(sub);
		contexto.accion(cintas);
		int indice = llamada.getMachine().getIndiceCinta();
		// The caller's tape at the call's index receives a copy of the call's tape 0.
		llamador.arrayOfTapes[indice] = new Cinta(cintas[0]);
		// The step takes back the call machine's own icon and label, so it no longer reads as
		// waiting for a choice.
		llamada.setIconValue(llamada.getMachine().getIconValue());
		llamada.setUserObject(((Submaquina) llamada.getMachine()).getNombreLargo() + "()");
		llamador.flagAOT0 = false;
		// The caller's node gets a new thread and resumes from the call. The same watcher logic
		// then waits for its whole trace.
		llamador.setThread(new Thread(llamador));
		Maquina.running = true;
		llamador.start(llamada);
		esperarFin((NodeTreeTrace) llamador.getRoot());
	}

	/** Texto de un paso de la traza según su iconValue y su etiqueta. */
	static String textoPaso(NodeTreeTrace nodo) {
		String etiqueta = String.valueOf(nodo.getUserObject()).trim();
		if (nodo.isRoot()) return etiqueta;
		// Icon 0 normally means `L`, so a link with icon 0 is caught before the switch.
		if (nodo.getIconValue() == 0 && nodo.getMachine() instanceof Enlace) return "enlace " + etiqueta;
		switch (nodo.getIconValue()) {
			case 0: case 13: return "L";
			case 1: case 14: return "R";
			case 3: return "escribe " + etiqueta;
			case 2: case 5: case 8: return "enlace " + etiqueta;
			case 10: return "llama " + etiqueta;
			case 12: return "o";
			case 4: return "límite de nodos";
			case 6: return "fin";
			case 7: return "colgada";
			case 9: return "error " + etiqueta;
			case 16: return "error en " + etiqueta;
			case 17: return "colgada en la llamada";
			case 18: return "elija un final de la llamada";
			case 19: return "límite de nodos en " + etiqueta;
		}
		// Icons not listed, and the root, show the step's label.
		return etiqueta;
	}

	/** Cada paso de la traza se lee por su texto. */
	class RenderTraza extends javax.swing.tree.DefaultTreeCellRenderer {
		public java.awt.Component getTreeCellRendererComponent(JTree tree, Object value, boolean sel, boolean expanded,
				boolean leaf, int row, boolean hasFocus) {
			// The default renderer sets icons and colours, and only the text is replaced
			// afterwards.
			super.getTreeCellRendererComponent(tree, value, sel, expanded, leaf, row, hasFocus);
			if (value instanceof NodeTreeTrace) setText(textoPaso((NodeTreeTrace) value));
			return this;
		}
	}

	/** Escapa un texto para ponerlo en un atributo XML. */
	static String escaparXML(String texto) {
		// `&` is escaped first; otherwise the `&` of `&lt;` would be escaped again into
		// `&amp;lt;`. Newlines and tabs become character references because XML attribute
		// normalisation would turn them into spaces when the file is read.
		return texto.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;").replace("\"", "&quot;")
				.replace("\n", "&#10;").replace("\r", "&#13;").replace("\t", "&#9;");
	}

	/** El XML de las componentes, con la rama (EnlaceCompuesto) que sale de cada máquina. */
	static String componentesXML(Vector componentes) {
		String xml = "";
		for (int i = 0; i < componentes.size(); i++) {
			Maquina m = (Maquina) componentes.get(i);
			xml += m.getXML();
			// A branch is not stored in the component list, so it is written right after the
			// machine it leaves from.
			if (!(m instanceof Enlace) && m.proxima instanceof EnlaceCompuesto) xml += m.proxima.getXML();
		}
		return xml;
	}

	/** El proyecto entero: cada máquina con sus nombres, sus cintas y sus componentes. */
	String getXMLProyecto() {
		String xml = "<?xml version=\"1.0\" encoding=\"UTF-8\"?>\n<proyecto>\n";
		List nombres = new ArrayList(dicOfMachines.keySet());
		// Machines are written in sorted name order, so saving the same project always gives the
		// same text.
		Collections.sort(nombres);
		for (int i = 0; i < nombres.size(); i++) {
			Vector2 v2 = (Vector2) dicOfMachines.get(nombres.get(i));
			xml += "<maquina nombre-largo=\"" + escaparXML(v2.getNombreLargo()) + "\" nombre-corto=\"" + escaparXML(v2.getNombreCorto())
					+ "\" descripcion=\"" + escaparXML(v2.getDescripcion()) + "\" cintas=\"" + v2.getNumeroCintas()
					+ "\" principal=\"" + v2.isPrincipal() + "\" monocinta=\"" + v2.isMonocinta() + "\">\n\n";
			xml += componentesXML(v2) + "</maquina>\n";
		}
		return xml + "</proyecto>\n";
	}

	private static Integer idONull(Element e, String atributo) {
		String valor = e.getAttribute(atributo);
		// An empty attribute and the text `null`, which `EnlaceCompuesto` writes when there is no
		// previous machine, both give null. Any other non-numeric text throws
		// `NumberFormatException`.
		return (valor.length() == 0 || valor.equals("null")) ? null : Integer.valueOf(valor);
	}

	private static int entero(Element e, String atributo) {
		String valor = e.getAttribute(atributo);
		// DOM returns an empty string for a missing attribute, which gives 0. For example, links
		// are written without an x.
		return valor.length() == 0 ? 0 : Integer.parseInt(valor);
	}

	private static Vector hijos(Element e, String tag) {
		Vector out = new Vector();
		NodeList nodos = e.getChildNodes();
		// Only direct child elements are returned, which skips whitespace text nodes. A null tag
		// matches every element.
		for (int i = 0; i < nodos.getLength(); i++)
			if (nodos.item(i) instanceof Element && (tag == null || tag.equals(((Element) nodos.item(i)).getTagName())))
				out.add(nodos.item(i));
		return out;
	}

	/** Las condiciones y los puntos intermedios de un enlace leído. */
	private static void leerEnlace(Enlace enlace, Element e) {
		Vector condiciones = hijos(e, "condicion");
		for (int i = 0; i < condiciones.size(); i++) {
			Element c = (Element) condiciones.get(i);
			// The fields of a condition are added for its tape in a fixed order: the `not` flag,
			// the optional left operand, then each right operand as listed.
			int cinta = entero(c, "cinta");
			enlace.condicionEnlace.agregaOperandoNot(Boolean.valueOf(c.getAttribute("not")), cinta);
			if (c.hasAttribute("operando-izquierdo"))
				enlace.condicionEnlace.agregaOperandoIzquierdo(Hellada.XML2symbol(c.getAttribute("operando-izquierdo")), cinta);
			Vector derechos = hijos(c, "operando-derecho");
			for (int j = 0; j < derechos.size(); j++)
				enlace.condicionEnlace.agregaOperandoDerecho(Hellada.XML2symbol(((Element) derechos.get(j)).getAttribute("nombre")), cinta);
		}
		Vector puntos = hijos(e, "punto");
		for (int i = 0; i < puntos.size(); i++)
			enlace.agregaPunto(entero((Element) puntos.get(i), "x"), entero((Element) puntos.get(i), "y"));
	}

	/**
	 * Rehace las componentes escritas en 'elemento' y sus enlaces con
	 * ReferencesMachine. Con 'conIds' guardan los ids leídos; si no, toman
	 * unos nuevos. Vuelven las que quedan en el repositorio de la máquina.
	 */
	static Vector leerComponentes(Element elemento, Hashtable proyecto, boolean conIds) throws Exception {
		// The registry is static and shared, so it is cleared first to keep ids from an earlier
		// read out of this one.
		ReferencesMachine.clear();
		Vector leidas = hijos(elemento, null);
		Vector componentes = new Vector(), ids = new Vector();
		// Three passes over the same elements. Pass 0 reads plain machines and links, pass 1 reads
		// self-links, and pass 2 reads branches. Self-links look up their machine, and branches
		// look up their links in the registry while being built. Example: a self-link with
		// id-previa 5 finds machine 5 because pass 0 registered it.
		for (int vuelta = 0; vuelta < 3; vuelta++)
			for (int i = 0; i < leidas.size(); i++) {
				Element e = (Element) leidas.get(i);
				String tag = e.getTagName();
				// los autoenlaces necesitan su máquina y las ramas sus enlaces: van después
				int suVuelta = tag.equals("autoenlace") ? 1 : tag.equals("enlace-compuesto") ? 2 : 0;
				if (suVuelta != vuelta) continue;
				int x = entero(e, "x"), y = entero(e, "y"), cinta = entero(e, "cinta");
				Maquina m;
				if (tag.equals("L")) m = new L(x, y, cinta, null, null);
				else if (tag.equals("R")) m = new R(x, y, cinta, null, null);
				else if (tag.equals("escritora")) m = new Escritora(x, y, cinta, null, null, Hellada.XML2symbol(e.getAttribute("nombre")));
				else if (tag.equals("concentrador")) m = new Concentrador(x, y, 0, null, null);
				else if (tag.equals("enlace")) m = new Enlace(0, 0);
				else if (tag.equals("submaquina")) {
					Submaquina llamada = new Submaquina(x, y, cinta, null, null, (Vector2) proyecto.get(e.getAttribute("llamada")));
					Vector parametros = hijos(e, "parametro");
					for (int j = 0; j < parametros.size(); j++) {
						Element p = (Element) parametros.get(j);
						if (!llamada.parametros.containsKey(p.getAttribute("nombre")))
							llamada.parametros.put(p.getAttribute("nombre"), new Parametro(p.getAttribute("nombre")));
						if (p.hasAttribute("valor"))
							((Parametro) llamada.parametros.get(p.getAttribute("nombre"))).setValor(Simbolo.getSimbolo(p.getAttribute("valor")));
					}
					m = llamada;
				} else if (tag.equals("autoenlace")) {
					Maquina maquina = ReferencesMachine.get(idONull(e, "id-previa"));
					// A self-link whose machine was not read is skipped and never registered.
					if (maquina == null) continue;
					m = new AutoEnlace(0, 0, maquina.getIndiceCinta(), maquina, entero(e, "orientacion"));
				} else if (tag.equals("enlace-compuesto")) {
					EnlaceCompuesto rama = new EnlaceCompuesto(null);
					Vector enlaces = hijos(e, "enlace-de");
					for (int j = 0; j < enlaces.size(); j++) {
						Maquina enlace = ReferencesMachine.get(idONull((Element) enlaces.get(j), "id"));
						// Link ids that are not in the registry are left out of the branch.
						if (enlace != null) rama.insertar((Enlace) enlace);
					}
					m = rama;
				} else throw new Exception("componente desconocida: " + tag);
				if (m instanceof Enlace) leerEnlace((Enlace) m, e);
				ReferencesMachine referencias = new ReferencesMachine();
				referencias.machine = m;
				// Every component needs a numeric `id`; a missing one throws and fails the read.
				referencias.id = Integer.valueOf(e.getAttribute("id"));
				referencias.idPrevia = idONull(e, "id-previa");
				referencias.idProxima = idONull(e, "id-proxima");
				ReferencesMachine.put(referencias);
				// Projects keep the ids they were saved with, and `Maquina.contadorId` is raised
				// to the largest id read. Paste passes false, so copies keep the ids they got when
				// they were created.
				if (conIds) {
					m.idMaquina = referencias.id.intValue();
					Maquina.contadorId = Math.max(Maquina.contadorId, m.idMaquina);
				}
				m.setInicial(Boolean.valueOf(e.getAttribute("inicial")).booleanValue());
				componentes.add(m);
				ids.add(referencias.id);
			}
		// Only once every component is registered are the previous/next ids turned into
		// references.
		ReferencesMachine.buildReferences();
		Vector out = new Vector();
		for (int i = 0; i < componentes.size(); i++) {
			Maquina m = (Maquina) componentes.get(i);
			// las que ReferencesMachine descartó (enlaces cortados al pegar) no se agregan
			if (!(m instanceof EnlaceCompuesto) && ReferencesMachine.get((Integer) ids.get(i)) == m) out.add(m);
		}
		return out;
	}

	/** Lee un proyecto entero; falla si el archivo no es uno. */
	static Hashtable leerProyecto(File archivo) throws Exception {
		Element raiz = DocumentBuilderFactory.newInstance().newDocumentBuilder().parse(archivo).getDocumentElement();
		if (!raiz.getTagName().equals("proyecto")) throw new Exception("no es un proyecto");
		Vector maquinas = hijos(raiz, "maquina");
		Hashtable proyecto = new Hashtable();
		// The first pass creates every machine before any component is read, so a call can name
		// any machine, whatever its place in the file.
		for (int i = 0; i < maquinas.size(); i++) {
			Element e = (Element) maquinas.get(i);
			Vector2 v2 = new Vector2();
			v2.setNombreLargo(e.getAttribute("nombre-largo"));
			v2.setNombreCorto(e.getAttribute("nombre-corto"));
			v2.setDescripcion(e.getAttribute("descripcion"));
			v2.setPrincipal(Boolean.valueOf(e.getAttribute("principal")).booleanValue());
			v2.setMonocinta(Boolean.valueOf(e.getAttribute("monocinta")).booleanValue());
			while (v2.getNumeroCintas() < entero(e, "cintas")) v2.incrNumeroCintas();
			proyecto.put(v2.getNombreLargo(), v2);
		}
		for (int i = 0; i < maquinas.size(); i++) {
			Element e = (Element) maquinas.get(i);
			Vector2 v2 = (Vector2) proyecto.get(e.getAttribute("nombre-largo"));
			v2.addAll(leerComponentes(e, proyecto, true));
			// If several components are marked initial, the last one in the list becomes
			// `inicial`.
			for (int j = 0; j < v2.size(); j++)
				if (((Maquina) v2.get(j)).isInicial()) v2.inicial = (Maquina) v2.get(j);
		}
		return proyecto;
	}

	void abrir() {
		// The chooser opens at the current project file, or at its default place when there is
		// none yet.
		JFileChooser chooser = new JFileChooser(archivoProyecto);
		if (chooser.showOpenDialog(this) == JFileChooser.APPROVE_OPTION) abrir(chooser.getSelectedFile());
	}

	/** Abre el proyecto del archivo; si no es uno, lo dice y deja el proyecto abierto como estaba. */
	void abrir(File archivo) {
		Hashtable proyecto;
		try {
			// The file is read fully before anything changes, so any error leaves the open project
			// untouched.
			proyecto = leerProyecto(archivo);
		} catch (Exception ex) {
			JOptionPane.showMessageDialog(this, "'" + archivo.getName() + "' no es un proyecto de JTV.", "JTV", JOptionPane.ERROR_MESSAGE);
			return;
		}
		dicOfMachines = proyecto;
		archivoProyecto = archivo;
		// The undo history belongs to the previous project, so it is reset.
		Comando.reset();
		refreshTree();
		Vector2 principal = null;
		java.util.Enumeration en = proyecto.elements();
		while (en.hasMoreElements()) {
			Vector2 v2 = (Vector2) en.nextElement();
			// The first machine enumerated is kept unless a principal machine turns up, which
			// replaces it. An empty project opens nothing.
			if (principal == null || v2.isPrincipal()) principal = v2;
		}
		if (principal != null) abrirMaquina(principal);
		// Clears any trace and returns the tapes to their input values.
		restablecerCintas();
		habilitarGuardar(false);
	}

	/** Guarda el proyecto; la primera vez pregunta el archivo. */
	void guardar() {
		// Only the first save asks for a file. Cancelling at that point saves nothing and keeps
		// Save enabled.
		if (archivoProyecto == null) {
			JFileChooser chooser = new JFileChooser();
			if (chooser.showSaveDialog(this) != JFileChooser.APPROVE_OPTION) return;
			archivoProyecto = chooser.getSelectedFile();
		}
		try {
			// Written as UTF-8 to match the encoding declared at the top of `getXMLProyecto`.
			Writer out = new OutputStreamWriter(new FileOutputStream(archivoProyecto), "UTF-8");
			out.write(getXMLProyecto());
			out.close();
		} catch (IOException ex) {
			JOptionPane.showMessageDialog(this, "No se pudo guardar: " + ex.getMessage(), "JTV", JOptionPane.ERROR_MESSAGE);
			return;
		}
		// Save is disabled only after a successful write. On an I/O error the message is shown and
		// Save stays enabled.
		Comando.updateIndexURSave();
		habilitarGuardar(false);
	}

	/** Guardar, en la barra y en el menú. */
	void habilitarGuardar(boolean habilitado) {
		jButtonSave.setEnabled(habilitado);
		jMenuItemSave.setEnabled(habilitado);
	}

	/** Lo elegido: las máquinas del rectángulo, o la seleccionada. */
	Vector elegidas() {
		// A rectangle selection takes precedence. Without one, the single selected machine is
		// used, and a selected link gives nothing.
		Vector out = new Vector(seleccion);
		if (out.isEmpty() && Maquina.selectedMachine != null && !(Maquina.selectedMachine instanceof Enlace))
			out.add(Maquina.selectedMachine);
		return out;
	}

	/** Copia lo elegido, con los enlaces que salen de ello, como su XML. */
	void copiar() {
		Vector copia = elegidas();
		if (copia.isEmpty()) return;
		// Links leaving the chosen machines are copied, including those that point to machines
		// that were not chosen.
		for (int i = 0; i < currentMachine.size(); i++)
			if (currentMachine.get(i) instanceof Enlace && copia.contains(((Enlace) currentMachine.get(i)).previa))
				copia.add(currentMachine.get(i));
		portapapeles = "<portapapeles>\n" + componentesXML(copia) + "</portapapeles>\n";
	}

	/** Copia lo elegido y lo quita; deshacer lo devuelve todo. */
	void cortar() {
		Vector cortadas = elegidas();
		if (cortadas.isEmpty()) return;
		// The components are copied before anything is removed, so their XML still describes them
		// in place.
		copiar();
		ComandoCUT hacer = new ComandoCUT(currentMachine, currentMachine);
		ComandoCUT deshacer = new ComandoCUT(currentMachine, currentMachine);
		for (int i = 0; i < cortadas.size(); i++) {
			Comando[] eliminacion = eliminacion((Maquina) cortadas.get(i));
			// Each removal runs at once, so the next `eliminacion` is built from the state left by
			// the previous one.
			eliminacion[0].doIt();
			hacer.addComando(eliminacion[0]);
			// Inverses are put in front, so undo restores the components in reverse order.
			// Example: cutting A and then B restores B first and then A.
			deshacer.comandos.add(0, eliminacion[1]);
		}
		hacer.setInverse(deshacer);
		Comando.addComando2UR(hacer);
		seleccion.clear();
		Maquina.selectedMachine = null;
		refreshTree();
		repaint();
	}

	/**
	 * Agrega a la máquina actual copias de lo copiado, corridas de los
	 * originales; los enlaces a componentes que no se copiaron se pierden.
	 */
	void pegar() {
		if (portapapeles == null) return;
		Vector copias;
		// The flag is set only while the clipboard is read, and `finally` clears it even if the
		// read fails.
		ReferencesMachine.flagClipboard = true;
		try {
			Element raiz = DocumentBuilderFactory.newInstance().newDocumentBuilder()
					.parse(new org.xml.sax.InputSource(new java.io.StringReader(portapapeles))).getDocumentElement();
			// Fresh ids are used, so the copies never share ids with the originals.
			copias = leerComponentes(raiz, dicOfMachines, false);
		} catch (Exception ex) {
			MyToolkit.s_beep();
			return;
		} finally {
			ReferencesMachine.flagClipboard = false;
		}
		ComandoCOPY hacer = new ComandoCOPY(currentMachine, currentMachine);
		ComandoCOPY deshacer = new ComandoCOPY(currentMachine, currentMachine);
		seleccion = new Vector();
		for (int i = 0; i < copias.size(); i++) {
			Maquina copia = (Maquina) copias.get(i);
			// A pasted copy is never initial, even when its original was.
			copia.setInicial(false);
			if (copia instanceof Enlace)
				for (int j = 0; j < ((Enlace) copia).getPuntos().size(); j++) ((Point) ((Enlace) copia).getPuntos().get(j)).translate(30, 30);
			else {
				copia.x0 += 30;
				copia.y0 += 30;
				copia.updateBounds();
				// Only the pasted machines become the new rectangle selection, ready to be
				// dragged.
				seleccion.add(copia);
			}
			hacer.addComando(new ComandoCP(copia, currentMachine));
			deshacer.addComando(new ComandoCPI(copia, currentMachine));
		}
		registrar(hacer, deshacer);
		refreshTree();
		repaint();
	}

	void imprimir() {
		PrinterJob trabajo = PrinterJob.getPrinterJob();
		// The canvas itself is the printable content. Closing the print dialog without confirming
		// prints nothing.
		trabajo.setPrintable(drawingMachinesArea);
		if (!trabajo.printDialog()) return;
		try {
			trabajo.print();
		} catch (PrinterException ex) {
			JOptionPane.showMessageDialog(this, "No se pudo imprimir: " + ex.getMessage(), "JTV", JOptionPane.ERROR_MESSAGE);
		}
	}

	/** Lienzo de la máquina actual. */
	class AreaMaquinas extends DrawingMachinesArea {
		AreaMaquinas() {
			setBackground(java.awt.Color.white);
			// A large fixed size lets the scroll pane reach machines far from the origin.
			setPreferredSize(new Dimension(2000, 1500));
		}

		protected void paintComponent(Graphics g) {
			super.paintComponent(g);
			// Components are painted in list order, so later ones cover earlier ones, which is why
			// `componenteEn` scans backwards.
			for (int i = 0; i < currentMachineComponents.size(); i++)
				((Maquina) currentMachineComponents.get(i)).dibujar(g);
			cursor.dibujar(g);
			if (rectSeleccion != null) {
				g.setColor(java.awt.Color.gray);
				((java.awt.Graphics2D) g).draw(rectSeleccion);
			}
		}
	}

	/** Panel de las cintas de la máquina actual. */
	class AreaCintas extends JPanel {
		protected void paintComponent(Graphics g) {
			super.paintComponent(g);
			// Shows the tapes of a run or a replayed step when there are any, and the input tapes
			// otherwise.
			Cinta[] cintas = (cintasMostradas != null) ? cintasMostradas : arrayOfTapes;
			try {
				for (int i = 0; i < cintas.length; i++) cintas[i].dibujar(g);
			} catch (NonSetException ex) {
				// The exception is printed, and the tapes after the failing one are not drawn in
				// that paint.
				ex.printStackTrace();
			}
		}
	}

	public static void main(String[] args) {
		// The window is built and shown on the event thread.
		SwingUtilities.invokeLater(new Runnable() {
			public void run() {
				new JTV().setVisible(true);
			}
		});
	}
}

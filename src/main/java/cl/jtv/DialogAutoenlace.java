/*
 * Swing dialog that edits the per-tape transition condition of an AutoEnlace: for each tape it
 * holds a negation flag, an optional assigned variable, a set of right-hand symbols, variables and
 * parameters, plus one orientation for the whole link. The constructor copies the existing
 * CondicionEnlace into one RepositorioOpciones per tape, kept in repositoriosCintas under the
 * tape's zero-based combo index. The tape combo box loads the selected tape's repository into the
 * lists and controls, and the list listeners and buttons write user changes back into it. After
 * each change, the top panel repaints a summary of every repository. Aceptar checks that no
 * assigned variable repeats, rewrites the CondicionEnlace and orientation from the repositories,
 * and optionally records an invertible command before closing.
 */
package cl.jtv;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.Graphics;
import java.awt.font.FontRenderContext;
import java.awt.geom.Rectangle2D;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.Comparator;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Iterator;
import java.util.List;
import java.util.Vector;

import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JFrame;
import javax.swing.JList;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.border.BevelBorder;
import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;

public class DialogAutoenlace extends javax.swing.JDialog {
    public static final int RET_CANCEL = 0;
    public static final int RET_OK = 1;
    public static final Color backColor = new Color(204, 204, 204);
    public static int counter=0;
    /**
     * Maps a tape index (Integer, equal to the index selected in jComboBox1, so tape 1 is key 0)
     * to its RepositorioOpciones; the paint code, the list listeners, the buttons and
     * aceptarAccion all read and write this one table.
     */
    private Hashtable repositoriosCintas;
    /**
     * Vectors shown by the three lists, so a selected list index is also an index into the
     * matching vector; repositories store these indices rather than the strings.
     */
    private Vector simbolos, variables, parametros;
    private Comparator comparator;
    private AutoEnlace autoEnlace;
    private CondicionEnlace condicionEnlace;    
    /**
     * When true, aceptarAccion also builds a ComandoECE and its inverse from the state captured
     * before the condition is overwritten.
     */
    private boolean addComando;
    /** Creates new form DialogAutoenlace */
    public DialogAutoenlace(java.awt.Frame parent, boolean modal, int numOfTapes, final AutoEnlace newAutoEnlace, boolean addComando) 
    {	
             
        super(parent, modal);
        // initComponents must run first because every statement below uses the components it
        // creates.
        initComponents();                
        autoEnlace = newAutoEnlace;
        condicionEnlace = autoEnlace.condicionEnlace;
        this.addComando = addComando;
        
        repositoriosCintas = new Hashtable();        
        simbolos = new Vector();
        variables = new Vector();
        parametros = new Vector();
        // Orders repositories by tape index through RepositorioOpciones.compareTo, so the summary
        // panel draws tapes left to right in ascending order.
        comparator = new Comparator() {
            public int compare(Object o1, Object o2) {
                RepositorioOpciones ro1 = (RepositorioOpciones) o1;
                RepositorioOpciones ro2 = (RepositorioOpciones) o2;                
                return ro1.compareTo(ro2);
            }
        };
        
        // Symbol list order: "#" at index 0, then a–z at 1–26, then 0–9 at 27–36; stored symbol
        // indices refer to these positions.
        simbolos.add("#");
        for (char i='a'; i<='z'; i++) simbolos.add(String.valueOf(i));
        for (char i='0'; i<='9'; i++) simbolos.add(String.valueOf(i));
        jList1.setListData(simbolos);
        jList1.setFont(new Font("TIMESROMAN", Font.ITALIC, 15));
        JScrollPane listPane1 = new JScrollPane(jList1);
        jPanel19.add(listPane1);
        
        // The blank first item means "no assigned variable", which shifts every variable by one:
        // variables index k appears at combo index k+1.
        jComboBox2.addItem("");
        for (int i=Hellada.ALPHA; i<=Hellada.OMEGA; i++) {
            variables.add(Hellada.getChar(i));            
            jComboBox2.addItem(Hellada.getChar(i));
        }
        jComboBox2.setBackground(Color.white);
        jComboBox2.setFont(new Font("TIMESROMAN", Font.ITALIC, 15));
        jList2.setListData(variables);
        jList2.setFont(new Font("TIMESROMAN", Font.ITALIC, 15));
        JScrollPane listPane2 = new JScrollPane(jList2);
        jPanel20.add(listPane2);
        
        for (char i='A'; i<='Z'; i++) parametros.add(String.valueOf(i));        
        jList3.setListData(parametros);
        jList3.setFont(new Font("TIMESROMAN", Font.ITALIC, 15));
        JScrollPane listPane3 = new JScrollPane(jList3);
        jPanel21.add(listPane3);
        
        jComboBox1.setFont(new Font("TIMESROMAN", Font.ITALIC, 15));
        jComboBox1.setBackground(Color.white);
        // Combo index i stands for tape i+1; for example, with numOfTapes 4 the items are "1" to
        // "4" at indices 0 to 3.
        for (int i=1; i<=numOfTapes; i++)
            jComboBox1.addItem(String.valueOf(i));

        // The panel made in initComponents is swapped for one whose paintComponent draws the
        // repositories; it must be removed and re-added at NORTH so the layout holds the new
        // instance.
        jPanel13.remove(jPanel15);
        jPanel15 = new JPanel() {
            protected void paintComponent(Graphics g) {
                super.paintComponent(g);
                if (repositoriosCintas.size()==0) return; // Aun no hay cintas que mostrar
                // Copies the table's values so they can be sorted by tape index without touching
                // the Hashtable, whose iteration order is unspecified.
                List list = new ArrayList(repositoriosCintas.values());
                Collections.sort(list, comparator);
                Iterator iter = list.iterator();
                
                // x0 advances per repository while y0 stays fixed as the text baseline, so every
                // tape's summary sits on one line.
                int x0=5, y0=20;
                String string = "";
                while (iter.hasNext()) {
                    RepositorioOpciones ro = (RepositorioOpciones) iter.next();
                    string = repositoryToString(ro);                    
                    Rectangle2D rect = Maquina.FONT_TRI14.getStringBounds(string, new FontRenderContext(Maquina.FONT_TRI14.getTransform(), true, true));                    
                    g.drawString(string, x0, y0);
                    // A negated tape gets a line drawn across the top of its text, at the baseline
                    // minus the text height plus 4 pixels, spanning the measured width.
                    if (ro.isNot()) g.drawLine(x0, y0-(int)rect.getHeight()+4, x0+(int)rect.getWidth(), y0-(int)rect.getHeight()+4);                      
                    // The next summary starts one pixel after this one; an empty repository prints
                    // "", so it only moves x0 by that one pixel.
                    x0 += (int)rect.getWidth()+1;                                  
                }
            }
        };
        jPanel15.setBackground(Color.white);
        jPanel15.setBorder(new BevelBorder(BevelBorder.RAISED));
        jPanel15.setFont(Maquina.FONT_TRI14);
        jPanel15.setPreferredSize(new Dimension(136, 30));
        jPanel13.add(jPanel15, BorderLayout.NORTH);
        
        // All three listeners share repositoriosCintas and jComboBox1, so a selection change is
        // written into the repository of whichever tape the combo currently shows.
        jList1.getSelectionModel().addListSelectionListener(new SharedListSelectionHandlerSimbolos(jList1, repositoriosCintas, jComboBox1));
        jList2.getSelectionModel().addListSelectionListener(new SharedListSelectionHandlerVariables(jList2, repositoriosCintas, jComboBox1));
        jList3.getSelectionModel().addListSelectionListener(new SharedListSelectionHandlerParametros(jList3, repositoriosCintas, jComboBox1));	                

        // Cargar la informacion en la clase RepositorioOpciones
        List list = new ArrayList();
	// Builds the tape list from the union of the keys of the left and right operand tables,
	// skipping duplicates, so a tape with only an assignment or only right operands still gets a
	// repository.
	Enumeration enIzq = condicionEnlace.operandosIzquierdo.keys();
        while (enIzq.hasMoreElements()) list.add(enIzq.nextElement());        
        
        Enumeration enDer = condicionEnlace.operandosDerecho.keys();
        while (enDer.hasMoreElements()) {
            Object obj = enDer.nextElement();
            if (!list.contains(obj)) list.add(obj);
        }	
        // The keys are Integers and sort ascending, so list.get(0) below is the lowest tape index
        // that has stored data.
        Collections.sort(list);
	
	// Each tape's stored strings are turned back into list and combo indices so they can be shown
	// as selections.
	for (int i=0; i<list.size(); i++) {
	    Integer indexCinta = (Integer) list.get(i);
	    RepositorioOpciones ro = new RepositorioOpciones(indexCinta);                
	    ro.setIndexCinta(indexCinta);
	    if (condicionEnlace.operandosNots.containsKey(indexCinta)) {
		Boolean not = (Boolean) condicionEnlace.operandosNots.get(indexCinta);
		ro.setNot(not.booleanValue());
	    }
	    if (condicionEnlace.operandosIzquierdo.containsKey(indexCinta)) {
		String operandoIzquierdo = (String) condicionEnlace.operandosIzquierdo.get(indexCinta);
		// Adds 1 to match jComboBox2's blank first item; a name missing from variables gives
		// indexOf -1, which becomes 0, the "no variable" value.
		ro.setOperandoIzquierdo(variables.indexOf(operandoIzquierdo)+1);
	    }
	    
	    if (condicionEnlace.operandosDerecho.containsKey(indexCinta)) {
                // contar simbolos, variables y parametros                
		Enumeration operandosDerecho = ((Vector) condicionEnlace.operandosDerecho.get(indexCinta)).elements();
		// First pass only counts each kind so the int arrays can be sized exactly; the second pass
		// fills them. Both passes classify with the same test order: symbol, then variable,
		// otherwise parameter.
		int countSimbolos=0, countVariables=0, countParametros=0;
		while (operandosDerecho.hasMoreElements()) {
		    String operandoDerecho = (String) operandosDerecho.nextElement();
		    if (CondicionEnlace.isNombreSimbolo(operandoDerecho)) countSimbolos++;
		    else if (CondicionEnlace.isNombreVariable(operandoDerecho)) countVariables++;
		    else countParametros++;		    
		}                
		ro.simbolos = new int[countSimbolos];
		ro.variables = new int[countVariables];
		ro.parametros = new int[countParametros];
		
		countSimbolos = countVariables = countParametros=0;
		operandosDerecho = ((Vector) condicionEnlace.operandosDerecho.get(indexCinta)).elements();
		while(operandosDerecho.hasMoreElements()) {
		    String operandoDerecho = (String) operandosDerecho.nextElement();
		    if (CondicionEnlace.isNombreSimbolo(operandoDerecho)) ro.simbolos[countSimbolos++] = simbolos.indexOf(operandoDerecho);
		    else if (CondicionEnlace.isNombreVariable(operandoDerecho)) ro.variables[countVariables++] = variables.indexOf(operandoDerecho);
		    else ro.parametros[countParametros++] = parametros.indexOf(operandoDerecho);                        
		}
	    }
	    
	    // Putting this repository under the same key replaces any entry already in the table for
	    // that tape.
	    repositoriosCintas.put(indexCinta, ro);
	}
	
	// Cargar datos a la pantalla
	jCheckBox1.setSelected(condicionEnlace.getNot());
	// Selects the lowest stored tape; with no stored data the combo keeps its current selection.
	if (list.size()!=0) jComboBox1.setSelectedIndex(((Integer)list.get(0)).intValue());
	// Called directly so the controls and summary show the selected tape's repository, or a new
	// empty one is created for it if none exists.
	accionComboboxCinta(null);
        
        // orientacion
        lastOrientationButton = new JButton();
        // Array position equals orientation value: 0 up (jButton8), 1 down (jButton10), 2 right
        // (jButton7), 3 left (jButton9), so the stored orientation picks its button directly.
        JButton[] arrayBO = new JButton[4];
        arrayBO[0] = jButton8; arrayBO[1] = jButton10; arrayBO[2] = jButton7; arrayBO[3] = jButton9;        
        
        
        
        // When autoEnlace.previa.previa is set, the left-orientation button (value 3) is disabled;
        // a stored orientation of 3 is still highlighted by the call below.
        if(autoEnlace.previa.previa!=null){
            jButton9.setEnabled(false);
            System.out.println("previa!=null");
        }
        changeOrientacion(newAutoEnlace.getOrientacion(), arrayBO[newAutoEnlace.getOrientacion()]);
    }
    
    /**
     * Base listener: each selection change looks up the repository of the tape selected in the
     * combo and leaves it in ro for the subclasses; ro is null when that tape has no entry.
     */
    class SharedListSelectionHandler implements ListSelectionListener {
        protected JList jList;        
        protected Hashtable repositoriosCintas;
        protected JComboBox jComboBox;
        protected RepositorioOpciones ro=null;
        
        SharedListSelectionHandler(JList newJList, Hashtable newRepositoriosCintas, JComboBox newJComboBox) {
            this.jList = newJList;
            this.repositoriosCintas = newRepositoriosCintas;
            jComboBox = newJComboBox;            
        }
        
        public void valueChanged(ListSelectionEvent e) {
            // Ignores intermediate events while a selection is being dragged, so each repository
            // is updated once per finished change.
            if (e.getValueIsAdjusting()) return;
            Integer indexCinta = Integer.valueOf(jComboBox.getSelectedIndex());
            ro = (RepositorioOpciones) repositoriosCintas.get(indexCinta);
        }
    }    
    
    /**
     * Replaces the tape's symbol indices with the full current selection of the symbol list, then
     * repaints the summary.
     */
    class SharedListSelectionHandlerSimbolos extends SharedListSelectionHandler 
    {        
        SharedListSelectionHandlerSimbolos(JList newJList, Hashtable newRepositoriosCintas, JComboBox newJComboBox) {
            super(newJList, newRepositoriosCintas, newJComboBox);
        }
        public void valueChanged(ListSelectionEvent e) {
            super.valueChanged(e);
            if (e.getValueIsAdjusting()) return;
            // Selections made before the tape's repository is in the table, such as those in
            // accionComboboxCinta's new-repository branch, are not recorded.
            if (ro==null) return;
            ro.simbolos = jList.getSelectedIndices();
            paintDisplay();
        }	        
    }
    
    /**
     * Same as the symbol handler, but replaces the tape's right-hand variable indices.
     */
    class SharedListSelectionHandlerVariables extends SharedListSelectionHandler {
        SharedListSelectionHandlerVariables(JList newJList, Hashtable newRepositoriosCintas, JComboBox newJComboBox) {
            super(newJList, newRepositoriosCintas, newJComboBox);
        }
        public void valueChanged(ListSelectionEvent e) {
            super.valueChanged(e);
            if (e.getValueIsAdjusting()) return;
            if (ro==null) return;
            ro.variables = jList.getSelectedIndices();
            paintDisplay();		             
        }	        
    }
    
    /**
     * Same as the symbol handler, but replaces the tape's parameter indices.
     */
    class SharedListSelectionHandlerParametros extends SharedListSelectionHandler 
    {
        SharedListSelectionHandlerParametros(JList newJList, Hashtable newRepositoriosCintas, JComboBox newJComboBox) {
            super(newJList, newRepositoriosCintas, newJComboBox);
        }
        public void valueChanged(ListSelectionEvent e) {
            super.valueChanged(e);
            if (e.getValueIsAdjusting()) return;
            if (ro==null) return;
            ro.parametros = jList.getSelectedIndices();
            paintDisplay();
        }        
    }
    
    /**
     * One tape's options for the condition being edited; ordering and the summary's tape number
     * both come from indexCinta.
     */
    public class RepositorioOpciones implements Comparable{
        private Integer indexCinta;
        /**
         * operandoIzquierdo is an index into jComboBox2, so 0 means no assignment and k > 0 means
         * variables element k-1.
         */
        private int operandoIzquierdo=0, orientacion;
        /**
         * Arrays of indices into the dialog's simbolos, variables and parametros vectors; they
         * start empty, never null, so the loops that read them need no null checks.
         */
        public int[] simbolos=new int[0],variables=new int[0], parametros=new int[0];
        // orientacion: 0:arriba, 1:abajo, 2:drecha, 3:izquierda        
        private boolean not=false;
        
        public RepositorioOpciones(Integer newIndexCinta){
            indexCinta = newIndexCinta;
        }

        public boolean isNot() {return not;}
        public void setNot(boolean not) {this.not = not;}
        public void clearSimbolos() {simbolos = new int[0];}
        public void clearVariables() {variables = new int[0];}
        public void clearParametros() {parametros = new int[0];}
        public void clear() {
            simbolos = new int[0]; variables = new int[0]; parametros = new int[0];
        }
        public int getOperandoIzquierdo() {return operandoIzquierdo;}
        public void setOperandoIzquierdo(int operandoIzquierdo) {this.operandoIzquierdo = operandoIzquierdo;}
        public Integer getIndexCinta() {return indexCinta;}
        public void setIndexCinta(Integer indexCinta) {this.indexCinta = indexCinta;}
        /**
         * Compares by tape index only, which is what the dialog's comparator relies on to order
         * the summary.
         */
        public int compareTo(Object obj) {
            return indexCinta.compareTo(((RepositorioOpciones) obj).getIndexCinta());            
        }
        public int getOrientacion() {return orientacion;}
        public void setOrientacion(int orientacion) {this.orientacion = orientacion;}
    }
    
    public String repositoryToString(RepositorioOpciones ro)
    {
        String out = "[", oi=null;
        // Combo index 0 is the blank item, whose empty text adds no "v = " prefix.
        out += ((oi=(String) jComboBox2.getItemAt(ro.getOperandoIzquierdo())).length()==0) ? "":oi+" = ";
        String sSimbolos="", sVariables="", sParametros="";
        for (int i=0; i<ro.simbolos.length; i++) {
            sSimbolos += (String)simbolos.get(ro.simbolos[i]);
            if (i!=ro.simbolos.length-1) sSimbolos+=",";
        }
        for (int i=0; i<ro.variables.length; i++) {
            sVariables += (String)variables.get(ro.variables[i]);
            if (i!=ro.variables.length-1) sVariables+=",";
        }
        for (int i=0; i<ro.parametros.length; i++) {
            sParametros += (String)parametros.get(ro.parametros[i]);
            if (i!=ro.parametros.length-1) sParametros+=",";
        }
        // Adds a separating comma only when symbols exist and something follows them; when there
        // are no variables, sVariables becomes just "," and so separates symbols from parameters.
        if (ro.simbolos.length!=0 && (sVariables.length()!=0 || sParametros.length()!=0) ) 
            sVariables = ","+sVariables;
        // Separates variables from parameters only when both are present.
        if (ro.variables.length!=0 && sParametros.length()!=0) 
            sParametros ="," + sParametros;
        // A repository with no assignment and no operands prints nothing, even if it is negated,
        // so the painter skips it except for a one-pixel advance.
        if (ro.getOperandoIzquierdo()==0 && sSimbolos.length()==0 && sVariables.length()==0 && sParametros.length()==0)
            out = "";
        else
            out += sSimbolos + sVariables + sParametros + ";" + (ro.getIndexCinta().intValue()+1) + "]";
        return out;
    }
    
    // orientacion: 0:arriba, 1:abajo, 2:drecha, 3:izquierda
    private void changeOrientacion(int newOrientacion, JButton currentButton){
        // Clicking the button that is already highlighted changes nothing.
        if (lastOrientationButton==currentButton) return;
        
        currentButton.setBackground(Color.cyan);
        lastOrientationButton.setBackground(backColor);        
        // Only the field changes here; autoEnlace gets the new orientation only when aceptarAccion
        // runs.
        orientacion = newOrientacion;
        lastOrientationButton = currentButton;
    }
            
    /**
     * Builds the fixed layout: selection lists with clear buttons on the east, tape and variable
     * combos and the orientation pad on the west, the summary panel on the north, the Not checkbox
     * in the centre and the action buttons on the south.
     */
    private void initComponents() 
    {
        jPanel13 = new javax.swing.JPanel();
        jPanel14 = new javax.swing.JPanel();
        jPanel19 = new javax.swing.JPanel();
        jButton4 = new javax.swing.JButton();
        jList1 = new javax.swing.JList();
        jPanel20 = new javax.swing.JPanel();
        jList2 = new javax.swing.JList();
        jButton5 = new javax.swing.JButton();
        jPanel21 = new javax.swing.JPanel();
        jList3 = new javax.swing.JList();
        jButton6 = new javax.swing.JButton();
        jPanel15 = new javax.swing.JPanel();
        jPanel16 = new javax.swing.JPanel();
        jPanel3 = new javax.swing.JPanel();
        jComboBox1 = new javax.swing.JComboBox();
        jPanel4 = new javax.swing.JPanel();
        jComboBox2 = new javax.swing.JComboBox();
        jPanel2 = new javax.swing.JPanel();
        jButton7 = new javax.swing.JButton();
        jButton8 = new javax.swing.JButton();
        jButton9 = new javax.swing.JButton();
        jButton10 = new javax.swing.JButton();
        jPanel5 = new javax.swing.JPanel();
        jPanel17 = new javax.swing.JPanel();
        jButton1 = new javax.swing.JButton();
        jButton3 = new javax.swing.JButton();
        jButton2 = new javax.swing.JButton();
        jPanel1 = new javax.swing.JPanel();
        jCheckBox1 = new javax.swing.JCheckBox();
        
        
        setTitle("Condiciones de Transición");
        setResizable(false);
        // Closing the window goes through closeDialog, which leaves returnStatus unchanged,
        // RET_CANCEL unless setReturnStatus was called.
        addWindowListener(new java.awt.event.WindowAdapter() {
            public void windowClosing(java.awt.event.WindowEvent evt) {
                closeDialog(evt);
            }
        });
        
        jPanel13.setLayout(new java.awt.BorderLayout());
        
        // Three equal rows, one per operand list (symbols, variables, parameters).
        jPanel14.setLayout(new java.awt.GridLayout(3, 1));
        
        jPanel14.setBorder(new javax.swing.border.TitledBorder(""));
        jPanel14.setMinimumSize(new java.awt.Dimension(300, 235));
        jPanel14.setPreferredSize(new java.awt.Dimension(200, 235));
        
        jPanel19.setLayout(new javax.swing.BoxLayout(jPanel19, javax.swing.BoxLayout.X_AXIS));
        
        jPanel19.setBorder(new javax.swing.border.TitledBorder("Símbolos"));
        jPanel19.setPreferredSize(new java.awt.Dimension(100, 25));
        
        jButton4.setIcon(new javax.swing.ImageIcon(getClass().getResource("/images/Delete16.gif")));
        
        jButton4.setToolTipText("Limpiar");
        jButton4.setPreferredSize(new java.awt.Dimension(26, 26));
        jButton4.addActionListener(new java.awt.event.ActionListener() {
		    public void actionPerformed(java.awt.event.ActionEvent evt) {
		        jButton4ActionPerformed(evt);
		    }
        });
        
        jPanel19.add(jButton4);
        
        jPanel19.add(jList1);
        
        jPanel14.add(jPanel19);
        
        jPanel20.setLayout(new javax.swing.BoxLayout(jPanel20, javax.swing.BoxLayout.X_AXIS));
        
        jPanel20.setBorder(new javax.swing.border.TitledBorder("Variables"));
        jPanel20.add(jList2);
        
        jButton5.setIcon(new javax.swing.ImageIcon(getClass().getResource("/images/Delete16.gif")));
        
        jButton5.setToolTipText("Limpiar");
        jButton5.setPreferredSize(new java.awt.Dimension(26, 26));
        jButton5.addActionListener(new java.awt.event.ActionListener() {
		    public void actionPerformed(java.awt.event.ActionEvent evt) {
		        jButton5ActionPerformed(evt);
		    }
        });
        
        jPanel20.add(jButton5);
        
        jPanel14.add(jPanel20);
        
        jPanel21.setLayout(new javax.swing.BoxLayout(jPanel21, javax.swing.BoxLayout.X_AXIS));
        
        jPanel21.setBorder(new javax.swing.border.TitledBorder("Parámetros"));
        jPanel21.add(jList3);
        
        jButton6.setIcon(new javax.swing.ImageIcon(getClass().getResource("/images/Delete16.gif")));
        
        jButton6.setToolTipText("Limpiar");
        jButton6.setPreferredSize(new java.awt.Dimension(26, 26));
        jButton6.addActionListener(new java.awt.event.ActionListener() {
		    public void actionPerformed(java.awt.event.ActionEvent evt) {
		        jButton6ActionPerformed(evt);
		    }
		    
        });
        
        jPanel21.add(jButton6);
        
        jPanel14.add(jPanel21);
        
        jPanel13.add(jPanel14, java.awt.BorderLayout.EAST);
        
        jPanel15.setBackground(java.awt.Color.white);
        jPanel15.setBorder(new javax.swing.border.BevelBorder(javax.swing.border.BevelBorder.RAISED));
        jPanel15.setFont(new java.awt.Font("Times New Roman", 2, 13));
        jPanel15.setPreferredSize(new java.awt.Dimension(136, 30));
        jPanel13.add(jPanel15, java.awt.BorderLayout.NORTH);
        
        jPanel16.setLayout(new java.awt.GridLayout(3, 1));
        
        jPanel16.setPreferredSize(new java.awt.Dimension(150, 75));
        jPanel3.setLayout(new java.awt.GridBagLayout());
        
        jPanel3.setBorder(new javax.swing.border.TitledBorder("Cinta"));
        // Every action on the tape combo, whether by the user or a programmatic selection, reloads
        // the controls for that tape.
        jComboBox1.addActionListener(new java.awt.event.ActionListener() {
		    public void actionPerformed(java.awt.event.ActionEvent evt) {
		        accionComboboxCinta(evt);
		    }
		    
        });
        
        java.awt.GridBagConstraints gridBagConstraints = new java.awt.GridBagConstraints();
        gridBagConstraints.gridx = 2;
        gridBagConstraints.gridy = 0;
        gridBagConstraints.fill = java.awt.GridBagConstraints.BOTH;
        jPanel3.add(jComboBox1, gridBagConstraints);
        
        jPanel16.add(jPanel3);
        
        jPanel4.setLayout(new java.awt.GridBagLayout());
        
        jPanel4.setBorder(new javax.swing.border.TitledBorder("Variable"));
        // Fires on programmatic selections too, such as the reset in accionComboboxCinta, which
        // writes back the same index.
        jComboBox2.addActionListener(new java.awt.event.ActionListener() {
		    public void actionPerformed(java.awt.event.ActionEvent evt) {
		        actionOperandoIzquierdo(evt);
		    }
        });
        
        gridBagConstraints = new java.awt.GridBagConstraints();
        gridBagConstraints.gridx = 2;
        gridBagConstraints.gridy = 1;
        jPanel4.add(jComboBox2, gridBagConstraints);
        
        jPanel16.add(jPanel4);
        
        jPanel2.setLayout(new java.awt.GridBagLayout());
        
        jPanel2.setBorder(new javax.swing.border.TitledBorder("Orientación"));
        jButton7.setIcon(new javax.swing.ImageIcon(getClass().getResource("/images/Forward16.gif")));
        
        jButton7.setPreferredSize(new java.awt.Dimension(16, 16));
        jButton7.addActionListener(new java.awt.event.ActionListener() {
		    public void actionPerformed(java.awt.event.ActionEvent evt) {
		        jButton7ActionPerformed(evt);
		    }
		    
        });
        
        gridBagConstraints = new java.awt.GridBagConstraints();
        gridBagConstraints.gridx = 2;
        gridBagConstraints.gridy = 1;
        jPanel2.add(jButton7, gridBagConstraints);
        
        jButton8.setIcon(new javax.swing.ImageIcon(getClass().getResource("/images/Up16.gif")));
        
        jButton8.setMaximumSize(new java.awt.Dimension(16, 16));
        jButton8.setPreferredSize(new java.awt.Dimension(16, 16));
        jButton8.addActionListener(new java.awt.event.ActionListener() {
		    public void actionPerformed(java.awt.event.ActionEvent evt) {
		        jButton8ActionPerformed(evt);
		    }
        });
        
        gridBagConstraints = new java.awt.GridBagConstraints();
        gridBagConstraints.gridx = 1;
        gridBagConstraints.gridy = 0;
        jPanel2.add(jButton8, gridBagConstraints);
        
        jButton9.setIcon(new javax.swing.ImageIcon(getClass().getResource("/images/Back16.gif")));
        
        jButton9.setPreferredSize(new java.awt.Dimension(16, 16));
        jButton9.addActionListener(new java.awt.event.ActionListener() {
		    public void actionPerformed(java.awt.event.ActionEvent evt) {
		        jButton9ActionPerformed(evt);
		    }
        });
        
        gridBagConstraints = new java.awt.GridBagConstraints();
        gridBagConstraints.gridx = 0;
        gridBagConstraints.gridy = 1;
        jPanel2.add(jButton9, gridBagConstraints);
        
        jButton10.setIcon(new javax.swing.ImageIcon(getClass().getResource("/images/Down16.gif")));
        
        jButton10.setPreferredSize(new java.awt.Dimension(16, 16));
        jButton10.addActionListener(new java.awt.event.ActionListener() {
		    public void actionPerformed(java.awt.event.ActionEvent evt) {
		        jButton10ActionPerformed(evt);
		    }
        });
        
        gridBagConstraints = new java.awt.GridBagConstraints();
        gridBagConstraints.gridx = 1;
        gridBagConstraints.gridy = 2;
        jPanel2.add(jButton10, gridBagConstraints);
        
        // jPanel5 fills the centre cell so the four arrow buttons form a cross around it.
        gridBagConstraints = new java.awt.GridBagConstraints();
        gridBagConstraints.gridx = 1;
        gridBagConstraints.gridy = 1;
        jPanel2.add(jPanel5, gridBagConstraints);
        
        jPanel16.add(jPanel2);
        
        jPanel13.add(jPanel16, java.awt.BorderLayout.WEST);
        
        jButton1.setText("Aceptar");
        jButton1.addActionListener(new java.awt.event.ActionListener() {
		    public void actionPerformed(java.awt.event.ActionEvent evt) {
		        aceptarAccion(evt);
		    }
		    
        });
        
        jPanel17.add(jButton1);
        
        jButton3.setText("Limpiar Todo");
        jButton3.addActionListener(new java.awt.event.ActionListener() {
		    public void actionPerformed(java.awt.event.ActionEvent evt) {
		        jButton3ActionPerformed(evt);
		    }
        });
        
        jPanel17.add(jButton3);
        
        jButton2.setText("Cancelar");
        jButton2.addActionListener(new java.awt.event.ActionListener() {
		    public void actionPerformed(java.awt.event.ActionEvent evt) {
		        cancelarAccion(evt);
		    }
		    
        });
        
        jPanel17.add(jButton2);
        
        jPanel13.add(jPanel17, java.awt.BorderLayout.SOUTH);
        
        jPanel1.setLayout(new java.awt.GridBagLayout());
        
        jPanel1.setBorder(new javax.swing.border.TitledBorder("Not"));
        jCheckBox1.addActionListener(new java.awt.event.ActionListener() {
		    public void actionPerformed(java.awt.event.ActionEvent evt) {
		        actionCheckBox(evt);
		    }
		    
        });
        
        jPanel1.add(jCheckBox1, new java.awt.GridBagConstraints());
        
        jPanel13.add(jPanel1, java.awt.BorderLayout.CENTER);
        
        getContentPane().add(jPanel13, java.awt.BorderLayout.CENTER);
        
        java.awt.Dimension screenSize = java.awt.Toolkit.getDefaultToolkit().getScreenSize();
        // Centres a 400x450 window on screen; for a 1920x1080 screen the origin is ((1920-400)/2,
        // (1080-450)/2) = (760, 315).
        setBounds((screenSize.width-400)/2, (screenSize.height-450)/2, 400, 450);
    }
    
    // orientacion: 0:arriba, 1:abajo, 2:drecha, 3:izquierda
    private void jButton10ActionPerformed(java.awt.event.ActionEvent evt) {
        // Each arrow handler passes its fixed orientation value and the clicked button, which
        // changeOrientacion highlights.
        changeOrientacion(1, (JButton)evt.getSource());        
    }
    
    private void jButton7ActionPerformed(java.awt.event.ActionEvent evt) {
        changeOrientacion(2, (JButton) evt.getSource());        
    }
    
    private void jButton9ActionPerformed(java.awt.event.ActionEvent evt) {
        changeOrientacion(3, (JButton) evt.getSource());        
    }
    
    private void jButton8ActionPerformed(java.awt.event.ActionEvent evt) {
        changeOrientacion(0, (JButton) evt.getSource());        
    }
    
    /**
     * Clearing the Hashtable's values view removes every entry from the table. Selecting index 0
     * then fires the combo's action listener, which creates a fresh empty repository for tape 1
     * and resets the controls.
     */
    private void jButton3ActionPerformed(java.awt.event.ActionEvent evt) {
        Collection collRepositorios = repositoriosCintas.values();
        collRepositorios.clear();
        jComboBox1.setSelectedIndex(0);
        paintDisplay();
    }
    
    /**
     * Clears only the parameters of the selected tape, then empties the list so the next selection
     * starts from nothing.
     */
    private void jButton6ActionPerformed(java.awt.event.ActionEvent evt) {
        Integer indexCinta = Integer.valueOf(jComboBox1.getSelectedIndex());
        RepositorioOpciones ro = (RepositorioOpciones) repositoriosCintas.get(indexCinta);
        ro.clearParametros();
        jList3.clearSelection();
        paintDisplay();
    }
    
    /**
     * Clears only the right-hand variables of the selected tape and the list that mirrors them.
     */
    private void jButton5ActionPerformed(java.awt.event.ActionEvent evt) {
        Integer indexCinta = Integer.valueOf(jComboBox1.getSelectedIndex());
        RepositorioOpciones ro = (RepositorioOpciones) repositoriosCintas.get(indexCinta);
        ro.clearVariables();
        jList2.clearSelection();
        paintDisplay();
    }
    
    /**
     * Clears only the symbols of the selected tape and the list that mirrors them.
     */
    private void jButton4ActionPerformed(java.awt.event.ActionEvent evt) {
        Integer indexCinta = Integer.valueOf(jComboBox1.getSelectedIndex());
        RepositorioOpciones ro = (RepositorioOpciones) repositoriosCintas.get(indexCinta);
        ro.clearSimbolos();
        jList1.clearSelection();
        paintDisplay();
    }
    
    /**
     * Stores the chosen jComboBox2 index as the tape's assigned variable; 0 (the blank item)
     * removes the assignment.
     */
    private void actionOperandoIzquierdo(java.awt.event.ActionEvent evt) {
        Integer indexCinta = Integer.valueOf(jComboBox1.getSelectedIndex());
        RepositorioOpciones ro = (RepositorioOpciones) repositoriosCintas.get(indexCinta);
        // There may be no repository yet, for example while the combo items are being added in the
        // constructor or during accionComboboxCinta's reset of a new tape.
        if (ro==null) return;
        ro.setOperandoIzquierdo(jComboBox2.getSelectedIndex());
        paintDisplay();
    }
    
    /**
     * Sets the negation flag for the selected tape only; the overall condition flag is not changed
     * here.
     */
    private void actionCheckBox(java.awt.event.ActionEvent evt) {
        Integer indexCinta = Integer.valueOf(jComboBox1.getSelectedIndex());
        RepositorioOpciones ro = (RepositorioOpciones) repositoriosCintas.get(indexCinta);
        ro.setNot(jCheckBox1.isSelected());
        paintDisplay();
    }
    
    /**
     * Copies the selected tape's repository into the checkbox, variable combo and three lists, so
     * later edits there apply to this tape.
     */
    private void accionComboboxCinta(java.awt.event.ActionEvent evt) {
        Integer indexCinta = Integer.valueOf(jComboBox1.getSelectedIndex());
        RepositorioOpciones ro = null;
        
        if (repositoriosCintas.containsKey(indexCinta)){
            ro = (RepositorioOpciones) repositoriosCintas.get(indexCinta);
            jCheckBox1.setSelected(ro.isNot());
            jComboBox2.setSelectedIndex(ro.getOperandoIzquierdo());
            jList1.setSelectedIndices(ro.simbolos);
            jList2.setSelectedIndices(ro.variables);
            jList3.setSelectedIndices(ro.parametros);
        } else {
            // The new repository is put into the table only after the controls are reset, so the
            // listeners fired by those resets find no entry and return early.
            ro = new RepositorioOpciones(indexCinta);
            jCheckBox1.setSelected(ro.isNot());
            jComboBox2.setSelectedIndex(ro.getOperandoIzquierdo());
            jList1.setSelectedIndices(ro.simbolos);
            jList2.setSelectedIndices(ro.variables);
            jList3.setSelectedIndices(ro.parametros);
            repositoriosCintas.put(indexCinta, ro);
        }
        paintDisplay();
    }
    
    private void cancelarAccion(java.awt.event.ActionEvent evt) {
        doClose(RET_CANCEL);
    }
    
    /**
     * Runs in two phases: first a validation that can stop the close, then the rewrite of
     * condicionEnlace and the orientation.
     */
    private void aceptarAccion(java.awt.event.ActionEvent evt) 
    {
        // Verificar si hay variables de asignacion repetidas
        Enumeration en = repositoriosCintas.elements();
        // Collects the assigned-variable indices seen so far; the first repeat across tapes shows
        // an error and returns with the dialog still open and nothing changed.
        Vector operandosIzquierdoElegidos = new Vector();
        while (en.hasMoreElements()) {
            RepositorioOpciones ro = (RepositorioOpciones) en.nextElement();
            // Tapes without an assignment (index 0) cannot conflict, so any number of them is
            // allowed.
            if (ro.getOperandoIzquierdo()==0) continue;
            Integer oi = new Integer(ro.getOperandoIzquierdo());
            if (operandosIzquierdoElegidos.contains(oi)) {
                JOptionPane.showMessageDialog(this, "Existen variables de asignación repetidas para las diferentes cintas.", "JTV", JOptionPane.ERROR_MESSAGE);
                return;
            } else operandosIzquierdoElegidos.add(oi);
        }
        operandosIzquierdoElegidos.clear();

	// Actualizar condicionEnlace
        en = repositoriosCintas.elements();
        // Captures the condition and orientation before they are overwritten, so the inverse
        // command can restore them; both are read only when addComando is true.
        CondicionEnlace condicionEnlaceOld = null;
        int orientacionOld = 3;
        
        if (addComando) 
        {
            condicionEnlaceOld = (CondicionEnlace) this.condicionEnlace.clone();
            orientacionOld = autoEnlace.getOrientacion();
        }        
        
	// Left and right operands are rebuilt from scratch from the repositories; negation flags are
	// re-added per tape in the loop.
	condicionEnlace.limpiarOperandosIzquierdo();
	condicionEnlace.limpiarOperandosDerecho();	
        while (en.hasMoreElements()) {
	    RepositorioOpciones ro = (RepositorioOpciones) en.nextElement();
            // The if covers only the assignment call; the three operand loops and the not flag run
            // for every repository.
            if (ro.getOperandoIzquierdo()!=0) 
		condicionEnlace.agregaOperandoIzquierdo((String)jComboBox2.getItemAt(ro.getOperandoIzquierdo()), ro.getIndexCinta());
		// Indices are turned back into strings from the same vectors the lists display, in the
		// order the index arrays hold them.
		for (int i=0; i<ro.simbolos.length; i++)
		    condicionEnlace.agregaOperandoDerecho((String)simbolos.get(ro.simbolos[i]), ro.getIndexCinta());
		for (int i=0; i<ro.variables.length; i++)
		    condicionEnlace.agregaOperandoDerecho((String)variables.get(ro.variables[i]), ro.getIndexCinta());
		for (int i=0; i<ro.parametros.length; i++)
		    condicionEnlace.agregaOperandoDerecho((String)parametros.get(ro.parametros[i]), ro.getIndexCinta());
		condicionEnlace.agregaOperandoNot(ro.isNot() ? Boolean.TRUE : Boolean.FALSE, ro.getIndexCinta());
	}
	// The orientation last chosen in the dialog is applied to the link whether or not a command is
	// recorded.
	autoEnlace.setOrientacion(orientacion);
        
        if (addComando)
        {
            // The forward command pairs the new condition with an orientation command for the new
            // value; the inverse pairs the cloned old condition with the saved old orientation.
            ComandoECE comandoECE = new ComandoECE(autoEnlace, null, condicionEnlace);            
            comandoECE.addComando(new ComandoEOA(autoEnlace, null, autoEnlace.getOrientacion()));
	    
            ComandoECE comandoECEInverse = new ComandoECE(autoEnlace, null, condicionEnlaceOld);
            comandoECEInverse.addComando(new ComandoEOA(autoEnlace, null, orientacionOld));
            comandoECE.setInverse(comandoECEInverse);
            
            // Hands the command pair to Comando.addComando2UR after the model has already been
            // changed above.
            Comando.addComando2UR(comandoECE);
        }
        // Only a successful accept sets RET_OK; cancel and the window close button leave
        // RET_CANCEL in place.
        doClose(RET_OK);
    }
    
    private void closeDialog(java.awt.event.WindowEvent evt) 
    {
        setVisible(false);
        dispose();
    }
    
    /**
     * Records the outcome before hiding, so getReturnStatus can be read once a modal setVisible
     * returns.
     */
    private void doClose(int retStatus) {
        returnStatus = retStatus;
        setVisible(false);
        dispose();
    }
    
    /**
     * The summary panel draws straight from repositoriosCintas, so a repaint is enough to show the
     * latest edits.
     */
    private void paintDisplay(){
        jPanel15.repaint();        
    }
    
    /**
     * @param args the command line arguments
     */
    public static void main(String args[]) {
        JFrame frame = new JFrame();
        // Opens a modal dialog for four tapes on a new AutoEnlace; modality blocks here until the
        // dialog closes, after which the frame is disposed.
        DialogAutoenlace dv = new DialogAutoenlace(frame, true, 4, new AutoEnlace(0,0,0,new L(0,0,0,null,null), 2), false);
        dv.setSize(400, 400);
        dv.setVisible(true);
        frame.dispose();
    }
    public int getReturnStatus() {
        return returnStatus;
    }
    public void setReturnStatus(int returnStatus) {
        this.returnStatus = returnStatus;
    }
    
    /**
     * Starts as RET_CANCEL so any close other than Aceptar reports cancel.
     */
    private int returnStatus = RET_CANCEL;
    private javax.swing.JButton jButton1;
    private javax.swing.JButton jButton2;
    private javax.swing.JButton jButton3;
    private javax.swing.JButton jButton4;
    private javax.swing.JButton jButton5;
    private javax.swing.JButton jButton6;
    private javax.swing.JButton jButton7;
    private javax.swing.JButton jButton8;
    private javax.swing.JButton jButton9;
    private javax.swing.JButton jButton10;
    private javax.swing.JCheckBox jCheckBox1;
    private javax.swing.JComboBox jComboBox1;
    private javax.swing.JComboBox jComboBox2;
    private javax.swing.JList jList1;
    private javax.swing.JList jList2;
    private javax.swing.JList jList3;
    private javax.swing.JPanel jPanel1;
    private javax.swing.JPanel jPanel13;
    private javax.swing.JPanel jPanel14;
    /**
     * Refers to the custom painting panel created in the constructor, not the plain one from
     * initComponents.
     */
    private javax.swing.JPanel jPanel15;
    private javax.swing.JPanel jPanel16;
    private javax.swing.JPanel jPanel17;
    private javax.swing.JPanel jPanel19;
    private javax.swing.JPanel jPanel2;
    private javax.swing.JPanel jPanel20;
    private javax.swing.JPanel jPanel21;
    private javax.swing.JPanel jPanel3;
    private javax.swing.JPanel jPanel4;
    private javax.swing.JPanel jPanel5;
    /**
     * The highlighted orientation button; changeOrientacion resets it to backColor when another
     * button is chosen.
     */
    private JButton lastOrientationButton;
    /**
     * Orientation chosen in the dialog (0 up, 1 down, 2 right, 3 left), copied to autoEnlace only
     * on accept.
     */
    private int orientacion;    
}

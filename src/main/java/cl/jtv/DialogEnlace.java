/*
 * A Swing dialog for editing the transition condition of one link, tape by tape. The constructor
 * reads the link's CondicionEnlace into one RepositorioOpciones record per tape index, kept in
 * repositoriosCintas. The tape combo chooses which record the symbol, variable and parameter
 * lists, the variable combo and the Not checkbox read from and write to. A custom-painted panel
 * shows every record as bracketed text, sorted by tape index. On Aceptar the records are checked
 * for repeated assignment variables and written back into the CondicionEnlace, and when addComando
 * is set an inverse command is built from a clone of the old condition.
 */
package cl.jtv;

import java.awt.Color;
import java.awt.Font;
import java.awt.Graphics;
import java.awt.font.FontRenderContext;
import java.awt.geom.Rectangle2D;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Vector;

import javax.swing.JComboBox;
import javax.swing.JList;
import javax.swing.JOptionPane;
import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;

/**
 * A dialog for editing the transition condition of a link.
 * 
 */
public class DialogEnlace extends javax.swing.JDialog {
    
    /** A return status code - returned if Cancel button has been pressed */
    public static final int RET_CANCEL = 0;
    
    /** A return status code - returned if OK button has been pressed */
    public static final int RET_OK = 1;

    static public int counter=0;
    /**
     * Maps an Integer tape index to its RepositorioOpciones. The key is the selected position in
     * jComboBox1, so it is 0-based. The three list handlers, the button actions and the painter
     * all share this table.
     */
    private Hashtable repositoriosCintas;
    /**
     * Option lists whose positions are what the records store, so reordering or inserting entries
     * changes the meaning of existing record arrays.
     */
    private Vector simbolos,variables,parametros;
    /**
     * Orders records by tape index so the summary panel draws them left to right in tape order.
     */
    private Comparator comparator;
    private CondicionEnlace condicionEnlace;
    private Enlace enlace;
    /**
     * When true, aceptarAccion clones the condition before overwriting it and hands an inverse
     * command pair to Comando.addComando2UR.
     */
    private boolean addComando;

    /** Creates new form JDialog */
    public DialogEnlace(java.awt.Frame parent, boolean modal,int numOfTapes,Enlace enlace,boolean addComando) {
        super(parent, modal);
        // initComponents must run first, since every later step uses the lists, combos and panels
        // it creates.
        initComponents();
	// The field refers to the link's own condition object, so aceptarAccion edits that object in
	// place.
	this.condicionEnlace=enlace.condicionEnlace;
	this.enlace=enlace;
	this.addComando=addComando;
        repositoriosCintas=new Hashtable();
        simbolos=new Vector();        
        variables=new Vector();
        parametros=new Vector();
        comparator = new Comparator() {
          public int compare(Object o1, Object o2) {
            RepositorioOpciones ro1 = (RepositorioOpciones) o1;
            RepositorioOpciones ro2 = (RepositorioOpciones) o2;
            return ro1.compareTo(ro2);
          }
        };
        // Symbols are "#", then a to z, then 0 to 9, which makes 37 entries with "#" at position
        // 0.
        simbolos.add("#");
        for(char i='a';i<='z';i++)
          simbolos.add(String.valueOf(i));
        for(char i='0';i<='9';i++)
          simbolos.add(String.valueOf(i));
        jList1.setListData(simbolos);
         jList1.setFont(new java.awt.Font("TIMESROMAN",java.awt.Font.ITALIC,15));
        javax.swing.JScrollPane listPane1 = new javax.swing.JScrollPane(jList1);
        jPanel19.add(listPane1);
        // An empty item is put at combo index 0, so each variable's combo index is its position in
        // variables plus 1. Index 0 therefore means that no assignment variable is chosen.
        jComboBox2.addItem("");
        for(int i=Hellada.ALPHA;i<=Hellada.OMEGA;i++){
          variables.add(Hellada.getChar(i));
          jComboBox2.addItem(Hellada.getChar(i));
        }
         jComboBox2.setBackground(Color.white);
         jComboBox2.setFont(new java.awt.Font("TIMESROMAN",java.awt.Font.ITALIC,15));
        jList2.setListData(variables);
         jList2.setFont(new java.awt.Font("TIMESROMAN",java.awt.Font.ITALIC,15));
        javax.swing.JScrollPane listPane2 = new javax.swing.JScrollPane(jList2);
        jPanel20.add(listPane2);
        // Parameters are the 26 letters A to Z. Position 0 is "A".
        for(char i='A';i<='Z';i++)
          parametros.add(String.valueOf(i));
        jList3.setListData(parametros);
        jList3.setFont(new java.awt.Font("TIMESROMAN",java.awt.Font.ITALIC,15));
        javax.swing.JScrollPane listPane3 = new javax.swing.JScrollPane(jList3);
        jPanel21.add(listPane3);
        jComboBox1.setFont(new java.awt.Font("TIMESROMAN",java.awt.Font.ITALIC,15));
         jComboBox1.setBackground(Color.white);
       // Items read "1" through numOfTapes, so combo index i labels tape i+1. For example, with 4
       // tapes, index 3 shows "4".
       for(int i=1;i<=numOfTapes;i++)
 	    jComboBox1.addItem(String.valueOf(i));
 
	// The plain panel built by initComponents is removed and replaced by a subclass that paints
	// the condition summary. Without the remove, two components would compete for the NORTH slot.
	jPanel13.remove(jPanel15);
	jPanel15=new javax.swing.JPanel(){
	  protected void paintComponent(Graphics g){
	    super.paintComponent(g);
	    // An empty table paints only the background.
	    if(repositoriosCintas.size()==0)
	      return;
	    // Hashtable iteration order is unspecified, so the values are copied and sorted by tape
	    // index before drawing.
	    java.util.List list = new ArrayList(repositoriosCintas.values());
	    Collections.sort(list, comparator);
	    java.util.Iterator iter = list.iterator();  
            // Text starts at x=5 on baseline y=20. Each record advances x by its measured width
            // plus 1 pixel.
            int x0=5,y0=20;
            Rectangle2D rect;
	    RepositorioOpciones ro;
	    String string="";
	    while (iter.hasNext()){
	      ro=(RepositorioOpciones)iter.next();
	      Integer indexCinta=ro.getIndexCinta();
	      string=repositoryToString(ro);
              // Width and height are measured with Maquina.FONT_TRI14, which is the font set on
              // this panel, so the advance matches the drawn text.
              rect=Maquina.FONT_TRI14.
                getStringBounds(string,
                                new FontRenderContext(Maquina.FONT_TRI14.
                                                      getTransform(), true, true));
              g.drawString(string,x0,y0);
              // A negated record gets a line drawn across the top of its text, at the text height
              // minus 4 pixels above the baseline.
              if(ro.isNot())
		g.drawLine(x0,y0-(int)rect.getHeight()+4,x0+(int)rect.getWidth(),y0-(int)rect.getHeight()+4);
	      x0+=(int)rect.getWidth()+1;
	    }
	  }
	};
         jPanel15.setBackground(Color.white);
         jPanel15.setBorder(new javax.swing.border.BevelBorder(javax.swing.border.BevelBorder.RAISED));
        jPanel15.setFont(Maquina.FONT_TRI14);
        jPanel15.setPreferredSize(new java.awt.Dimension(136, 30));
	 jPanel13.add(jPanel15, java.awt.BorderLayout.NORTH);


	// Each handler writes the selection of its own list into the record of the tape currently
	// chosen in jComboBox1.
	jList1.getSelectionModel().addListSelectionListener(new SharedListSelectionHandlerSimbolos(jList1,repositoriosCintas,jComboBox1));
	jList2.getSelectionModel().addListSelectionListener(new SharedListSelectionHandlerVariables(jList2,repositoriosCintas,jComboBox1));
	jList3.getSelectionModel().addListSelectionListener(new SharedListSelectionHandlerParametros(jList3,repositoriosCintas,jComboBox1));
        
        //obtengo los indices de las cintas obtenidas de la condicion de enlace
        java.util.List list=new ArrayList();
        java.util.Enumeration enIzq=condicionEnlace.operandosIzquierdo.keys();
          while(enIzq.hasMoreElements())
            list.add(enIzq.nextElement());
        java.util.Enumeration enDer=condicionEnlace.operandosDerecho.keys();
	while(enDer.hasMoreElements()){
	  Object obj=enDer.nextElement();
          if(!list.contains(obj))
          list.add(obj);
        }
        Collections.sort(list);
	RepositorioOpciones ro;  
	Integer indexCinta; 
        for(int i=0;i<list.size();i++){
	  indexCinta=(Integer)list.get(i);
	  ro=new RepositorioOpciones(indexCinta);
	  // Repeats the index already given to the constructor, so it has no effect on the result.
	  ro.setIndexCinta(indexCinta);
	  if(condicionEnlace.operandosNots.containsKey(indexCinta)){
	    java.lang.Boolean not=(java.lang.Boolean)condicionEnlace.operandosNots.get(indexCinta);
	    ro.setNot(not.booleanValue());
	  }
	  if(condicionEnlace.operandosIzquierdo.containsKey(indexCinta)){
	    String operandoIzquierdo=(String)condicionEnlace.operandosIzquierdo.get(indexCinta);
	    ro.setOperandoIzquierdo(variables.indexOf(operandoIzquierdo)+1);
	  }
	  if(condicionEnlace.operandosDerecho.containsKey(indexCinta)){
	    Enumeration operandosDerecho=((Vector)condicionEnlace.operandosDerecho.get(indexCinta)).elements();
	    String operandoDerecho;
	    // The first pass only counts each kind of operand so the three arrays can be sized
	    // exactly. The second pass fills them.
	    int countSimbolos=0,countVariables=0,countParametros=0;
	    while(operandosDerecho.hasMoreElements()){
	      operandoDerecho=(String)operandosDerecho.nextElement();
	      // Classification uses CondicionEnlace: a symbol name is checked first, then a variable
	      // name, and anything else is counted as a parameter.
	      if(CondicionEnlace.isNombreSimbolo(operandoDerecho))
		countSimbolos++;
	      else
	      if(CondicionEnlace.isNombreVariable(operandoDerecho))
		countVariables++;
	      else
		countParametros++;
	    }
	    ro.simbolos=new int[countSimbolos];
	    ro.variables=new int[countVariables];
	    ro.parametros=new int[countParametros];
	    // The counters are reset so they can serve as write positions in the second pass.
	    countParametros=countVariables=countSimbolos=0;
	    // A fresh Enumeration is needed because the first one is exhausted.
	    operandosDerecho=((Vector)condicionEnlace.operandosDerecho.get(indexCinta)).elements();
	    while(operandosDerecho.hasMoreElements()){
	      operandoDerecho=(String)operandosDerecho.nextElement();
	      if(CondicionEnlace.isNombreSimbolo(operandoDerecho))
		ro.simbolos[countSimbolos++]=simbolos.indexOf(operandoDerecho);
	      else
	      if(CondicionEnlace.isNombreVariable(operandoDerecho))
		ro.variables[countVariables++]=variables.indexOf(operandoDerecho);
	      else
		ro.parametros[countParametros++]=parametros.indexOf(operandoDerecho);
	    }
	  }
	  repositoriosCintas.put(indexCinta,ro);
	}
	jCheckBox1.setSelected(condicionEnlace.getNot());
	  
	if(list.size()!=0)
 	  jComboBox1.setSelectedIndex((Integer)list.get(0));
	// Makes sure the selected tape has a record and pushes its values into the controls, even when
	// the condition had no operands.
	accionComboboxCinta(null);

      }
      
    /**
     * Base listener. It ignores adjusting events and looks up the record of the tape selected in
     * the combo. ro stays null when that tape has no record yet, and the subclasses then do
     * nothing.
     */
    class SharedListSelectionHandler implements ListSelectionListener{
	protected JList jList;
	protected Hashtable repositoriosCintas;
	protected JComboBox jComboBox;
	protected RepositorioOpciones ro=null;
      
	SharedListSelectionHandler(JList newJList,Hashtable newRepositoriosCintas,JComboBox newJComboBox) { 
	jList=newJList;
	repositoriosCintas=newRepositoriosCintas;
	jComboBox=newJComboBox;
	}
	public void valueChanged(ListSelectionEvent e) { 
	  if (e.getValueIsAdjusting())
	    return;
	  Integer indexCinta=Integer.valueOf(jComboBox.getSelectedIndex());
	  ro=(RepositorioOpciones)repositoriosCintas.get(indexCinta);

	 }
     }
     /**
      * Replaces the record's symbol array with the list's selected indices, which JList returns in
      * ascending order, and then repaints the summary.
      */
     class SharedListSelectionHandlerSimbolos extends SharedListSelectionHandler { 
	 SharedListSelectionHandlerSimbolos(JList newJList,Hashtable newRepositoriosCintas,JComboBox newJComboBox) { 
         super(newJList,newRepositoriosCintas,newJComboBox);
	 }
	 public void valueChanged(ListSelectionEvent e) { 
	  super.valueChanged(e);
	  if (e.getValueIsAdjusting())
	    return;
	  if(ro==null) return;
	  ro.simbolos=jList.getSelectedIndices();
	  paintDisplay();
	 }
     }
     /**
      * Same as the symbol handler, but writes the variable positions.
      */
     class SharedListSelectionHandlerVariables extends SharedListSelectionHandler {
	 SharedListSelectionHandlerVariables(JList newJList,Hashtable newRepositoriosCintas,JComboBox newJComboBox) { 
         super(newJList,newRepositoriosCintas,newJComboBox);
	 }
	 public void valueChanged(ListSelectionEvent e) { 
	  super.valueChanged(e);
   	  if (e.getValueIsAdjusting())
	    return;
	  if(ro==null) return;
	  ro.variables=jList.getSelectedIndices();
	  paintDisplay();
	 }
	
     }
     /**
      * Same as the symbol handler, but writes the parameter positions.
      */
     class SharedListSelectionHandlerParametros extends SharedListSelectionHandler { 
	 SharedListSelectionHandlerParametros(JList newJList,Hashtable newRepositoriosCintas,JComboBox newJComboBox) { 
         super(newJList,newRepositoriosCintas,newJComboBox);
	 }
	 public void valueChanged(ListSelectionEvent e) { 
	  super.valueChanged(e);
	  if (e.getValueIsAdjusting())
	    return;
	  if(ro==null) return;
	  ro.parametros=jList.getSelectedIndices();
	  paintDisplay();
 	 }
     }
	/**
	 * Working state for one tape. operandoIzquierdo is a jComboBox2 index, where 0 means none, and
	 * the three arrays hold positions in simbolos, variables and parametros. compareTo compares
	 * only indexCinta, so two records for the same tape compare as equal.
	 */
	public class RepositorioOpciones implements Comparable{
	  private java.lang.Integer indexCinta;
	  private int operandoIzquierdo=0;
	  /**
	   * The arrays start empty, not null, so repositoryToString and aceptarAccion can loop over
	   * them without checks.
	   */
	  public int[] simbolos=new int[0],variables=new int[0],parametros=new int[0];
	  private boolean not=false;
	  
	  public RepositorioOpciones(java.lang.Integer newIndexCinta){
	    indexCinta=newIndexCinta;
          }

	  public boolean isNot() {
            return not;
          }
	  public void setNot(boolean not){
	    this.not=not;
          }

	  public void clearSimbolos() {
            simbolos=new int[0];
          }
	  public void clearVariables() {
            variables=new int[0];
          }
	  public void clearParametros() {
            parametros=new int[0];
          }
	  public void clear(){
	    simbolos=new int[0];
	    variables=new int[0];
	    parametros=new int[0];	    
          }

	  public int getOperandoIzquierdo() {
            return operandoIzquierdo;
          }
	  public void setOperandoIzquierdo(int operandoIzquierdo) {
            this.operandoIzquierdo=operandoIzquierdo;
          }
	  
	  public java.lang.Integer getIndexCinta() {
            return indexCinta;
          }
	  public void setIndexCinta(java.lang.Integer indexCinta) {
            this.indexCinta=indexCinta;
          }

	  /**
	   * Throws ClassCastException for an argument that is not a RepositorioOpciones. It is only
	   * used through the comparator on the table's values.
	   */
	  public int compareTo(Object obj){
	    return indexCinta.compareTo(((RepositorioOpciones)obj).getIndexCinta());
          }
        }
	  
  /**
   * Builds the bracketed text for one record: an optional "var = " prefix, then symbols, variables
   * and parameters separated by commas, then an optional ";tape" suffix. For example, with combo
   * item 1 called v, symbols {0,1} and parameters {0}, with displayIndex off, the result is "[v =
   * #,a,A]".
   */
  public String repositoryToString(RepositorioOpciones ro){
    String out="[";
    String oi=null;
    // The item at index 0 is the empty string, so an unassigned record gets no "=" part.
    out=out+((oi=(String)jComboBox2.getItemAt(ro.getOperandoIzquierdo())).length()==0? "": oi +" = ");
    String sSimbolos="";
    for(int i=0;i<ro.simbolos.length;i++){
      sSimbolos=sSimbolos+(String)simbolos.get(ro.simbolos[i]);
      if(i!=ro.simbolos.length-1)
      sSimbolos=sSimbolos+",";
    }
    String sVariables="";
    for(int i=0;i<ro.variables.length;i++){
      sVariables=sVariables+(String)variables.get(ro.variables[i]);
      if(i!=ro.variables.length-1)
      sVariables=sVariables+",";
    }
    String sParametros="";
    for(int i=0;i<ro.parametros.length;i++){
      sParametros=sParametros+(String)parametros.get(ro.parametros[i]);
      if(i!=ro.parametros.length-1)
      sParametros=sParametros+",";
    }
    // Adds the comma after the symbols when anything follows them. If there are no variables, this
    // lone comma becomes the separator before the parameters.
    if(ro.simbolos.length!=0 && (sVariables.length()!=0 || sParametros.length()!=0))
    sVariables=","+sVariables;
    // Adds a comma before the parameters only when variables were written, so the case with
    // symbols and parameters but no variables does not get a double comma.
    if(ro.variables.length!=0 && sParametros.length()!=0)
    sParametros=","+sParametros;

    // A record with no assignment and no operands turns into the empty string even when its Not
    // flag is set. It then takes up only the 1-pixel gap in the summary.
    if(ro.getOperandoIzquierdo()==0 && sSimbolos.length()==0 && sVariables.length()==0
       && sParametros.length()==0)
      out="";
    else
    out=out+sSimbolos+sVariables+sParametros+(Maquina.displayIndex? ";"+(ro.getIndexCinta().intValue()+1) : "") +"]";
    return out;
  }


    /**
     * Builds the layout: the operand lists on the EAST, the summary on the NORTH, the tape and
     * variable combos on the WEST, the Not checkbox in the CENTER and the buttons on the SOUTH.
     * The NORTH panel created here is replaced in the constructor.
     */
    private void initComponents() {//GEN-BEGIN:initComponents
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
        jPanel17 = new javax.swing.JPanel();
        jButton1 = new javax.swing.JButton();
        jButton3 = new javax.swing.JButton();
        jButton2 = new javax.swing.JButton();
        jPanel1 = new javax.swing.JPanel();
        jCheckBox1 = new javax.swing.JCheckBox();

        setTitle("Condiciones de Transición");
        setResizable(false);
        // Closing the window goes through closeDialog, which leaves returnStatus unchanged.
        addWindowListener(new java.awt.event.WindowAdapter() {
            public void windowClosing(java.awt.event.WindowEvent evt) {
                closeDialog(evt);
            }
        });

        jPanel13.setLayout(new java.awt.BorderLayout());

        jPanel14.setLayout(new java.awt.GridLayout(3, 1));

        jPanel14.setBorder(new javax.swing.border.TitledBorder(""));
        jPanel14.setMinimumSize(new java.awt.Dimension(300, 235));
        jPanel14.setPreferredSize(new java.awt.Dimension(200, 235));
        jPanel19.setLayout(new javax.swing.BoxLayout(jPanel19, javax.swing.BoxLayout.X_AXIS));

        jPanel19.setBorder(new javax.swing.border.TitledBorder("Símbolos"));
        jPanel19.setPreferredSize(new java.awt.Dimension(100, 25));
        // The icon is loaded as a classpath resource relative to the root, so the image must be
        // packaged under /images.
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

        jPanel15.setBackground(new java.awt.Color(255, 255, 255));
        jPanel15.setBorder(new javax.swing.border.BevelBorder(javax.swing.border.BevelBorder.RAISED));
        jPanel15.setFont(new java.awt.Font("Times New Roman", Font.ITALIC, 13));
        jPanel15.setPreferredSize(new java.awt.Dimension(136, 30));
        jPanel13.add(jPanel15, java.awt.BorderLayout.NORTH);

        jPanel16.setLayout(new java.awt.GridLayout(2, 1));

        jPanel16.setPreferredSize(new java.awt.Dimension(150, 75));
        jPanel3.setLayout(new java.awt.GridBagLayout());

        jPanel3.setBorder(new javax.swing.border.TitledBorder("Cinta"));
        jComboBox1.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                accionComboboxCinta(evt);
            }
        });

        java.awt.GridBagConstraints gridBagConstraints1 = new java.awt.GridBagConstraints();
        gridBagConstraints1.gridx = 2;
        gridBagConstraints1.gridy = 0;
        gridBagConstraints1.fill = java.awt.GridBagConstraints.BOTH;
        jPanel3.add(jComboBox1, gridBagConstraints1);

        jPanel16.add(jPanel3);

        jPanel4.setLayout(new java.awt.GridBagLayout());

        jPanel4.setBorder(new javax.swing.border.TitledBorder("Variable"));
        jComboBox2.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                actionOperandoIzquierdo(evt);
            }
        });

        java.awt.GridBagConstraints gridBagConstraints2 = new java.awt.GridBagConstraints();
        gridBagConstraints2.gridx = 2;
        gridBagConstraints2.gridy = 1;
        jPanel4.add(jComboBox2, gridBagConstraints2);

        jPanel16.add(jPanel4);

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
        // Centers a 400x450 dialog on the screen.
        setBounds((screenSize.width-400)/2, (screenSize.height-450)/2, 400, 450);
    }//GEN-END:initComponents
    /**
     * Discards the records of every tape and then selects tape index 0. Records are only recreated
     * through accionComboboxCinta.
     */
    private void jButton3ActionPerformed(java.awt.event.ActionEvent evt) {//GEN-FIRST:event_jButton3ActionPerformed
      repositoriosCintas.clear();
      jComboBox1.setSelectedIndex(0);
      paintDisplay();
    }//GEN-LAST:event_jButton3ActionPerformed

    private void jButton6ActionPerformed(java.awt.event.ActionEvent evt) {//GEN-FIRST:event_jButton6ActionPerformed
      // Each clear button acts on the selected tape's record and uses it without a null check, so
      // a record must already exist for that tape.
      Integer indexCinta=Integer.valueOf(jComboBox1.getSelectedIndex());
      RepositorioOpciones ro=(RepositorioOpciones)repositoriosCintas.get(indexCinta);
      ro.clearParametros();
      // Clearing the selection also fires the list handler, which stores the empty selection
      // again.
      jList3.clearSelection();
      paintDisplay();		
    }//GEN-LAST:event_jButton6ActionPerformed

    private void jButton5ActionPerformed(java.awt.event.ActionEvent evt) {//GEN-FIRST:event_jButton5ActionPerformed
      Integer indexCinta=Integer.valueOf(jComboBox1.getSelectedIndex());
      RepositorioOpciones ro=(RepositorioOpciones)repositoriosCintas.get(indexCinta);
      ro.clearVariables();
      jList2.clearSelection();
      paintDisplay();
    }//GEN-LAST:event_jButton5ActionPerformed

    private void jButton4ActionPerformed(java.awt.event.ActionEvent evt) {//GEN-FIRST:event_jButton4ActionPerformed
      Integer indexCinta=Integer.valueOf(jComboBox1.getSelectedIndex());
      RepositorioOpciones ro=(RepositorioOpciones)repositoriosCintas.get(indexCinta);
      ro.clearSimbolos();
      jList1.clearSelection();
      paintDisplay();
    }//GEN-LAST:event_jButton4ActionPerformed

    private void actionOperandoIzquierdo(java.awt.event.ActionEvent evt) {//GEN-FIRST:event_actionOperandoIzquierdo
      Integer indexCinta=Integer.valueOf(jComboBox1.getSelectedIndex());
      RepositorioOpciones ro=(RepositorioOpciones)repositoriosCintas.get(indexCinta);
      if(ro==null) return;
      // The combo index is stored as is. Choosing the empty first item stores 0, which means no
      // assignment.
      ro.setOperandoIzquierdo(jComboBox2.getSelectedIndex());
      paintDisplay();
    }//GEN-LAST:event_actionOperandoIzquierdo

    private void actionCheckBox(java.awt.event.ActionEvent evt) {//GEN-FIRST:event_actionCheckBox
      // The Not flag belongs to each tape's record, not to the whole condition.
      Integer indexCinta=Integer.valueOf(jComboBox1.getSelectedIndex());
      RepositorioOpciones ro=(RepositorioOpciones)repositoriosCintas.get(indexCinta);
      ro.setNot(jCheckBox1.isSelected());
      
      paintDisplay();
    }//GEN-LAST:event_actionCheckBox

    /**
     * Loads the selected tape's record into the controls, or creates an empty one. In the creating
     * branch the record is put into the table only after the lists are set, so the list handlers
     * fired by setSelectedIndices find no record and write nothing.
     */
    private void accionComboboxCinta(java.awt.event.ActionEvent evt) {//GEN-FIRST:event_accionComboboxCinta
      Integer indexCinta=Integer.valueOf(jComboBox1.getSelectedIndex());
      RepositorioOpciones ro=null;
      if(repositoriosCintas.containsKey(indexCinta)){
 	ro=(RepositorioOpciones)repositoriosCintas.get(indexCinta);
 	jCheckBox1.setSelected(ro.isNot());
 	jComboBox2.setSelectedIndex(ro.getOperandoIzquierdo());
	jList1.setSelectedIndices(ro.simbolos);
	jList2.setSelectedIndices(ro.variables);
	jList3.setSelectedIndices(ro.parametros);
      }
      else{
	ro=new RepositorioOpciones(indexCinta);
 	jCheckBox1.setSelected(ro.isNot());
 	jComboBox2.setSelectedIndex(ro.getOperandoIzquierdo());
	jList1.setSelectedIndices(ro.simbolos);
	jList2.setSelectedIndices(ro.variables);
	jList3.setSelectedIndices(ro.parametros);
	repositoriosCintas.put(indexCinta,ro);
      }
      // Repaints so the summary reflects any record that was just created.
      paintDisplay();
    }//GEN-LAST:event_accionComboboxCinta

    private void cancelarAccion(java.awt.event.ActionEvent evt) {//GEN-FIRST:event_cancelarAccion
      doClose(RET_CANCEL);
    }//GEN-LAST:event_cancelarAccion

    /**
     * Runs in two passes. The first rejects the whole edit if two tapes assign the same variable.
     * The second rewrites the condition from the records. For example, tapes 0 and 2 both holding
     * variable index 3 trigger the error message, and the dialog stays open with nothing changed.
     */
    private void aceptarAccion(java.awt.event.ActionEvent evt) {//GEN-FIRST:event_aceptarAccion
      Enumeration en=repositoriosCintas.elements();
      Vector operandosIzquierdoElegidos=new Vector();
      RepositorioOpciones ro;
      while(en.hasMoreElements()){
 	ro=(RepositorioOpciones)en.nextElement();
 	if(ro.getOperandoIzquierdo()==0) continue;
	Integer oi=new Integer(ro.getOperandoIzquierdo());
	// Vector.contains uses equals, so two Integer objects with the same value count as a repeat.
	if(operandosIzquierdoElegidos.contains(oi)){
 	  JOptionPane.showMessageDialog(this,"Existen variables de asignación repetidas para las diferentes cintas.","JTV",JOptionPane.ERROR_MESSAGE);
	  return;
	}
	operandosIzquierdoElegidos.add(oi);
      }
      operandosIzquierdoElegidos.clear();

      en=repositoriosCintas.elements();
      CondicionEnlace condicionEnlaceOld=null;
      // The clone must be taken before the operand tables are emptied, so that the inverse command
      // keeps the previous condition.
      if(addComando)
      condicionEnlaceOld=(CondicionEnlace)condicionEnlace.clone();
      condicionEnlace.limpiarOperandosIzquierdo();
      condicionEnlace.limpiarOperandosDerecho();
      while(en.hasMoreElements()){
	ro=(RepositorioOpciones)en.nextElement();
 	// A non-zero index is turned back into the variable name through the combo item at that index.
 	if(ro.getOperandoIzquierdo()!=0)
	  condicionEnlace.agregaOperandoIzquierdo((String)jComboBox2.getItemAt(ro.getOperandoIzquierdo()),ro.getIndexCinta());
	else
	condicionEnlace.eliminaOperandoIzquierdo(ro.getIndexCinta());
	// Right operands are added in this order: symbols, then variables, then parameters. Within
	// each group the order is ascending, because the arrays come from getSelectedIndices or from
	// the condition's own order.
	for(int i=0;i<ro.simbolos.length;i++)
	  condicionEnlace.
	    agregaOperandoDerecho((String)simbolos.get(ro.simbolos[i]),ro.getIndexCinta());
	for(int i=0;i<ro.variables.length;i++)
	  condicionEnlace.
	    agregaOperandoDerecho((String)variables.get(ro.variables[i]),ro.getIndexCinta());
	for(int i=0;i<ro.parametros.length;i++)
	  condicionEnlace.
	    agregaOperandoDerecho((String)parametros.get(ro.parametros[i]),ro.getIndexCinta());
  	// Every record gets a Not entry, even one with no operands.
  	condicionEnlace.agregaOperandoNot(ro.isNot()? Boolean.TRUE : Boolean.FALSE,ro.getIndexCinta());
      }
      if(addComando){
	// The forward command carries the edited condition and its inverse carries the clone.
	ComandoECE comandoECE=new ComandoECE(enlace,null,condicionEnlace);
	comandoECE.setInverse(new ComandoECE(enlace,null,condicionEnlaceOld));
	Comando.addComando2UR(comandoECE);
      }
      doClose(RET_OK);
    }//GEN-LAST:event_aceptarAccion

    /** Closes the dialog */
    private void closeDialog(java.awt.event.WindowEvent evt) {//GEN-FIRST:event_closeDialog
        setVisible(false);
        dispose();
    }//GEN-LAST:event_closeDialog

    /**
     * Unlike closeDialog, this records the status before hiding and disposing the dialog.
     */
    private void doClose(int retStatus) {
        returnStatus = retStatus;
        setVisible(false);
        dispose();
    }
    
    /**
     * Only the summary panel is repainted. The lists and combos already show their own state.
     */
    private void paintDisplay(){
      jPanel15.repaint();
    }
    /**
    * @param args the command line arguments
    */
    public static void main(String args[]) {
        // Standalone demo with 4 tapes and a new link. Because the dialog is modal, setVisible
        // blocks until it closes, and then the owner frame is disposed.
        javax.swing.JFrame frame=new javax.swing.JFrame();
        DialogEnlace dv=new DialogEnlace(frame, true,4,new Enlace(0,0),false);
        dv.setSize(400,400);
        dv.setVisible(true);
        frame.dispose();
    }
    
    /** Getter for property returnStatus.
     * @return Value of property returnStatus.
     *
     */
    public int getReturnStatus() {
        // RET_OK is returned only after Aceptar passes validation. Cancelar and closing the window
        // leave RET_CANCEL.
        return returnStatus;
    }
    
    /** Setter for property returnStatus.
     * @param returnStatus New value of property returnStatus.
     *
     */
    public void setReturnStatus(int returnStatus) {
        this.returnStatus = returnStatus;
    }
    
        /**
         * Starts as RET_CANCEL, so any way of closing other than a successful Aceptar reports a
         * cancel.
         */
        private int returnStatus = RET_CANCEL;
    private javax.swing.JPanel jPanel1;
    private javax.swing.JPanel jPanel15;
    private javax.swing.JPanel jPanel14;
    private javax.swing.JPanel jPanel13;
    private javax.swing.JPanel jPanel19;
    private javax.swing.JPanel jPanel17;
    private javax.swing.JCheckBox jCheckBox1;
    private javax.swing.JPanel jPanel16;
    private javax.swing.JPanel jPanel21;
    private javax.swing.JPanel jPanel20;
    private javax.swing.JPanel jPanel3;
    private javax.swing.JPanel jPanel4;
    private javax.swing.JButton jButton5;
    private javax.swing.JButton jButton6;
    private javax.swing.JButton jButton3;
    private javax.swing.JButton jButton2;
    private javax.swing.JButton jButton1;
    private javax.swing.JComboBox jComboBox1;
    private javax.swing.JComboBox jComboBox2;
    private javax.swing.JList jList1;
    private javax.swing.JList jList3;
    private javax.swing.JList jList2;
    private javax.swing.JButton jButton4;
    // End of variables declaration//GEN-END:variables
    
}

/*
 * Modal dialog for configuring a writer machine. The user chooses either a literal symbol typed in
 * a text field or a variable from s1 to s4, plus the tape to write on. OK, Cancel and closing the
 * window all go through doClose, which records RET_OK or RET_CANCEL and disposes the dialog. The
 * caller reads getReturnStatus after a modal setVisible(true) returns.
 */
package cl.jtv;

public class DialogMaquinaEscritora extends javax.swing.JDialog
{
    /** Creates new form DialogMaquinaEscritora */
    public DialogMaquinaEscritora(java.awt.Frame parent, boolean modal)
    {
        super(parent, modal);
        initComponents();
        fillCombobox();
        
        // setLocation runs before pack, which only resizes, so the dialog opens at (200,200) sized
        // to its contents.
        setLocation(200,200);
        pack();
    }
    
    /** @return the return status of this dialog - one of RET_OK or RET_CANCEL */
    public int getReturnStatus()
    {
        return returnStatus;
    }

    /** This method is called from within the constructor to
     * initialize the form.
     */
    private void initComponents()
    {
    	buttonPanel = new javax.swing.JPanel();
    	okButton = new javax.swing.JButton();
    	cancelButton = new javax.swing.JButton();
    	jPanel1 = new javax.swing.JPanel();
    	jRadioButton1 = new javax.swing.JRadioButton();
    	jTextField1 = new javax.swing.JTextField();
    	jRadioButton4 = new javax.swing.JRadioButton();
    	jComboBox1 = new javax.swing.JComboBox();
    	jLabel1 = new javax.swing.JLabel();
    	jComboBox2 = new javax.swing.JComboBox();
    	javax.swing.ButtonGroup buttonGroup1 = new javax.swing.ButtonGroup();
    	buttonGroup1.add(jRadioButton1);
    	buttonGroup1.add(jRadioButton4);
    	setTitle("M\u00e1quina Escritora");
    	addWindowListener(new java.awt.event.WindowAdapter()
    	{
    		public void windowClosing(java.awt.event.WindowEvent evt)
    		{
    			closeDialog(evt);
    		}
    	});
    	
    	okButton.setText("Aceptar");
    	okButton.addActionListener(new java.awt.event.ActionListener()
    	{
    		public void actionPerformed(java.awt.event.ActionEvent evt)
    		{
    			okButtonActionPerformed(evt);
    		}
    	});
    	
    	buttonPanel.add(okButton);
    	
    	cancelButton.setText("Cancelar");
    	cancelButton.addActionListener(new java.awt.event.ActionListener()
    	{
    		public void actionPerformed(java.awt.event.ActionEvent evt)
    		{
    			cancelButtonActionPerformed(evt);
    		}
    	});
    	
    	buttonPanel.add(cancelButton);
    	
    	getContentPane().add(buttonPanel, java.awt.BorderLayout.SOUTH);
    	
    	// Three rows of two cells are filled in add order: the symbol option with the text field,
    	// the variable option with the variable list, and the Cinta label with the tape list.
    	jPanel1.setLayout(new java.awt.GridLayout(3, 2));
    	
    	// The symbol option starts selected.
    	jRadioButton1.setSelected(true);
    	jRadioButton1.setText("S\u00edmbolo");
    	jPanel1.add(jRadioButton1);
    	
    	jTextField1.addActionListener(new java.awt.event.ActionListener()
    	{
    		public void actionPerformed(java.awt.event.ActionEvent evt)
    		{
    			jTextField1ActionPerformed(evt);
    		}
    	});
    	
    	jPanel1.add(jTextField1);
    	
    	jRadioButton4.setText("Variable");
    	jPanel1.add(jRadioButton4);
    	
    	jPanel1.add(jComboBox1);
    	
    	jLabel1.setText("Cinta");
    	jPanel1.add(jLabel1);
    	
    	jPanel1.add(jComboBox2);
    	
    	getContentPane().add(jPanel1, java.awt.BorderLayout.CENTER);
    	
    }

    private void jTextField1ActionPerformed(java.awt.event.ActionEvent evt)
    {
    }
        
    private void okButtonActionPerformed(java.awt.event.ActionEvent evt)
    {
        doClose(RET_OK);
    }

    private void cancelButtonActionPerformed(java.awt.event.ActionEvent evt)
    {
        doClose(RET_CANCEL);
    }
        
    /** Closes the dialog */
    private void closeDialog(java.awt.event.WindowEvent evt)
    {
        doClose(RET_CANCEL);
    }
    
    private void fillCombobox()
    {
        // The variable list holds s1 to s4; the tape list holds seven entries, where index 0 is
        // "Cinta 1".
        jComboBox1.addItem("s1");
        jComboBox1.addItem("s2");
        jComboBox1.addItem("s3");
        jComboBox1.addItem("s4");
        jComboBox2.addItem("Cinta 1");
        jComboBox2.addItem("Cinta 2");
        jComboBox2.addItem("Cinta 3");
        jComboBox2.addItem("Cinta 4");
        jComboBox2.addItem("Cinta 5");
        jComboBox2.addItem("Cinta 6");
        jComboBox2.addItem("Cinta 7");
    }
    
    private void doClose(int retStatus)
    {
        // The status is set before hiding, so code resuming after a modal setVisible sees the
        // final value.
        returnStatus=retStatus;
        setVisible(false);
        dispose();
    }
    
    /**
     * @param args the command line arguments
     */
    public static void main(String args[])
    {
        // Shows the dialog standalone with a throwaway parent frame.
        javax.swing.JFrame frame = new javax.swing.JFrame();
        new DialogMaquinaEscritora(frame, true).setVisible(true);
        frame.dispose();
    }

    private javax.swing.JPanel buttonPanel;
    private javax.swing.JComboBox jComboBox2;
    private javax.swing.JComboBox jComboBox1;
    private javax.swing.JLabel jLabel1;
    private javax.swing.JPanel jPanel1;
    private javax.swing.JRadioButton jRadioButton4;
    private javax.swing.JRadioButton jRadioButton1;
    private javax.swing.JTextField jTextField1;
    private javax.swing.JButton okButton;
    private javax.swing.JButton cancelButton;
    
    /**
     * Field initializers run after the JDialog constructor but before initComponents, so the
     * status starts as cancel and stays so unless OK is pressed.
     */
    private int returnStatus = RET_CANCEL;
    /**
     * The constants are static, so declaring them after the instance fields does not affect their
     * use above.
     */
    public static final int RET_OK = 1;
    public static final int RET_CANCEL = 0;   
    
}

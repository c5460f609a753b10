/*
 * Modal dialog for picking one of seven tapes from a combo box, closed with OK or Cancel. Every
 * way of closing goes through doClose, which records RET_OK or RET_CANCEL for getReturnStatus and
 * disposes the window. Closing from the window frame counts as cancel.
 */
package cl.jtv;

public class DialogEleccionCinta extends javax.swing.JDialog
{
    
	public static final int RET_CANCEL = 0;
    public static final int RET_OK = 1;
    
    /** Creates new form DialogEleccionCinta */
    public DialogEleccionCinta(java.awt.Frame parent, boolean modal)
    {
        // When modal is true, setVisible(true) blocks until doClose hides the dialog, after which
        // getReturnStatus can be read. setLocation runs before pack, which only sizes the window,
        // so the dialog opens at (200,200).
        super(parent, modal);
        initComponents();
        fillCombobox();
                
        setLocation(200,200);
        pack();
    }

    /** @return the return status of this dialog - one of RET_OK or RET_CANCEL */
    public int getReturnStatus()
    {
    	return returnStatus;
    }
    
    /** @return la cinta elegida, desde 0 */
    public int getIndiceCinta()
    {
    	return jComboBox1.getSelectedIndex();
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
    	jLabel1 = new javax.swing.JLabel();
    	jComboBox1 = new javax.swing.JComboBox();
    	addWindowListener(new java.awt.event.WindowAdapter()
    	{
    		public void windowClosing(java.awt.event.WindowEvent evt)
    		{
    			closeDialog(evt);
    		}
    	});
    	
    	okButton.setText("OK");
    	okButton.addActionListener(new java.awt.event.ActionListener()
    	{
    		public void actionPerformed(java.awt.event.ActionEvent evt)
    		{
    			okButtonActionPerformed(evt);
    		}
    	});
    	
    	buttonPanel.add(okButton);
    	
    	cancelButton.setText("Cancel");
    	cancelButton.addActionListener(new java.awt.event.ActionListener()
    	{
    		public void actionPerformed(java.awt.event.ActionEvent evt)
    		{
    			cancelButtonActionPerformed(evt);
    		}
    	});
    	
    	buttonPanel.add(cancelButton);
    	
    	getContentPane().add(buttonPanel, java.awt.BorderLayout.SOUTH);
    	
    	// A centered flow with a 40-pixel vertical gap leaves room around the label and combo box
    	// above the buttons.
    	jPanel1.setLayout(new java.awt.FlowLayout(java.awt.FlowLayout.CENTER, 5, 40));
    	
    	jLabel1.setText("Cinta");
    	jPanel1.add(jLabel1);
    	
    	jPanel1.add(jComboBox1);
    	
    	getContentPane().add(jPanel1, java.awt.BorderLayout.CENTER);
    	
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
    
    private void doClose(int retStatus)
    {
    	// The status is stored before hiding, so a caller resuming after a modal setVisible
    	// already sees it.
    	returnStatus = retStatus;
    	setVisible(false);
    	dispose();
    }
    
    private void fillCombobox()
    {
        // Seven fixed entries; combo index 0 is "Cinta 1", so the selected index is the 0-based
        // tape number.
        jComboBox1.addItem("Cinta 1");
        jComboBox1.addItem("Cinta 2");
        jComboBox1.addItem("Cinta 3");
        jComboBox1.addItem("Cinta 4");
        jComboBox1.addItem("Cinta 5");
        jComboBox1.addItem("Cinta 6");
        jComboBox1.addItem("Cinta 7");
    }
    
    /**
     * @param args the command line arguments
     */
    public static void main(String args[])
    {
    	// Opens the dialog on its own with a throwaway parent frame.
    	javax.swing.JFrame frame = new javax.swing.JFrame();
    	new DialogEleccionCinta(frame, true).setVisible(true);
    	frame.dispose();
    }
    
    private javax.swing.JPanel buttonPanel;
    private javax.swing.JButton okButton;
    private javax.swing.JButton cancelButton;
    private javax.swing.JPanel jPanel1;
    private javax.swing.JLabel jLabel1;
    private javax.swing.JComboBox jComboBox1;
    
    /**
     * Defaults to cancel, so a dialog not closed through OK reports RET_CANCEL.
     */
    private int returnStatus = RET_CANCEL;
    
}

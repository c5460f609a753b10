/*
 * Shows a dialog with a text field for the limit symbol and an editable combo box of seven tapes,
 * plus OK and Cancel buttons. Every way of closing goes through doClose, which stores RET_OK or
 * RET_CANCEL, hides and disposes the dialog. Callers read only getReturnStatus after the dialog
 * closes.
 */
package cl.jtv;

import java.awt.Frame;

import javax.swing.JFrame;

public class DialogSimboloLimite extends javax.swing.JDialog
{
	
	/**
	 * initComponents must come first, because fillCombobox adds items to the combo box it creates;
	 * pack() runs last so the size accounts for those items.
	 */
	public DialogSimboloLimite(Frame parent, boolean modal)
	{
		super(parent, modal);
		initComponents();
		fillCombobox();
		this.setLocation(200,200);
		pack();
	}
	
	
	public int getReturnStatus()
	{
		return returnStatus;
	}
	
	private void initComponents()
	{
		buttonPanel = new javax.swing.JPanel();
		okButton = new javax.swing.JButton();
		cancelButton = new javax.swing.JButton();
		jPanel1 = new javax.swing.JPanel();
		jLabel3 = new javax.swing.JLabel();
		jTextField2 = new javax.swing.JTextField();
		jLabel4 = new javax.swing.JLabel();
		jComboBox2 = new javax.swing.JComboBox();

		addWindowListener(new java.awt.event.WindowAdapter() {
			public void windowClosing(java.awt.event.WindowEvent evt) {
				closeDialog(evt);
			}
		}
		);

		okButton.setText("OK");
		okButton.addActionListener(new java.awt.event.ActionListener() {
			public void actionPerformed(java.awt.event.ActionEvent evt) {
				okButtonActionPerformed(evt);
			}
		}
		);

		buttonPanel.add(okButton);

		cancelButton.setText("Cancel");
		cancelButton.addActionListener(new java.awt.event.ActionListener() {
			public void actionPerformed(java.awt.event.ActionEvent evt) {
				cancelButtonActionPerformed(evt);
			}
		}
		);

		buttonPanel.add(cancelButton);

		getContentPane().add(buttonPanel, java.awt.BorderLayout.SOUTH);

		// With a non-zero row count, GridLayout derives the columns from the component count, so
		// the four components added below line up as one row of four.
		jPanel1.setLayout(new java.awt.GridLayout(1, 2));

		
		jLabel3.setText("S\u00edmbolo L\u00edmite");
		
		
		jPanel1.add(jLabel3);

		jPanel1.add(jTextField2);
		
		
		jLabel4.setText("Cinta");
		

		jPanel1.add(jLabel4);

		// Editable, so the user can type a value that is not among the seven listed.
		jComboBox2.setEditable(true);
		jComboBox2.addActionListener(new java.awt.event.ActionListener() {
			public void actionPerformed(java.awt.event.ActionEvent evt) {
				jComboBox2ActionPerformed(evt);
			}
		}
		);

		jPanel1.add(jComboBox2);

		getContentPane().add(jPanel1, java.awt.BorderLayout.CENTER);
	}
	
	private void jComboBox2ActionPerformed(java.awt.event.ActionEvent evt)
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
	
	/**
	 * Closing from the window frame is treated the same as Cancel.
	 */
	private void closeDialog(java.awt.event.WindowEvent evt)
	{
		doClose(RET_CANCEL);
	}
	
	private void doClose(int retStatus)
	{
		returnStatus = retStatus;
		setVisible(false);
		dispose();
	}
	
	/**
	 * Adds the items in order; the first one added, "Cinta 1", becomes the initial selection.
	 */
	private void fillCombobox()
	{
		jComboBox2.addItem("Cinta 1");
		jComboBox2.addItem("Cinta 2");
		jComboBox2.addItem("Cinta 3");
		jComboBox2.addItem("Cinta 4");
		jComboBox2.addItem("Cinta 5");
		jComboBox2.addItem("Cinta 6");
		jComboBox2.addItem("Cinta 7");
	}
	
	/**
	 * The dialog is modal, so setVisible(true) blocks until it is closed.
	 */
	public static void main(String args[])
	{
		JFrame frame = new JFrame();
		DialogSimboloLimite haltDialog = new DialogSimboloLimite(frame, true);
		haltDialog.setVisible(true);
		frame.dispose();
	}
	
	private javax.swing.JPanel buttonPanel;
	private javax.swing.JButton okButton;
	private javax.swing.JButton cancelButton;
	private javax.swing.JPanel jPanel1;
	private javax.swing.JLabel jLabel3;
	private javax.swing.JTextField jTextField2;
	private javax.swing.JLabel jLabel4;
	private javax.swing.JComboBox jComboBox2;
	
	private int returnStatus = RET_CANCEL;
	public static final int RET_CANCEL = 0;
	public static final int RET_OK = 1;
}

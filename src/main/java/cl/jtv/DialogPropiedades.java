/*
 * Edits the long name, short name and description of a Vector2 and writes them back only after
 * validation passes. The constructor takes the Vector2 and the table of existing names and
 * pre-fills the fields when editing. Pressing Aceptar checks length limits and name uniqueness
 * against the table's keys, then sets the values on the Vector2. The caller reads getReturnStatus
 * once the dialog is hidden: RET_OK means the Vector2 was changed, and anything else means it was
 * left as it was.
 */
package cl.jtv;

import java.awt.Dimension;
import java.awt.Frame;
import java.awt.GridBagConstraints;
import java.awt.Toolkit;
import java.util.Hashtable;

import javax.swing.JOptionPane;
import javax.swing.SwingConstants;

public class DialogPropiedades extends javax.swing.JDialog
{
	/**
	 * The object being edited; it is changed in place, and only by a successful Aceptar.
	 */
	private Vector2 vector2;
	private NodeTreeMachine node;
	/**
	 * Only the keys are read, as the set of long names already taken; they are compared with the
	 * uppercased, trimmed input.
	 */
	private Hashtable dicOfMachines;
	
	/**
	 * Captured before any edit so that an edited entry may keep its own name without being
	 * reported as a duplicate of itself.
	 */
	private String nombreLargoOld;
	/**
	 * Both flags come from the same argument: edit selects which duplicate check applies, and
	 * edit2 decides whether the principal and monocinta flags are reset.
	 */
	private boolean edit;
	private boolean edit2;
	
	/**
	 * Reads vector2.getNombreLargo() immediately, so newVector2 must not be null; the fields start
	 * empty unless newEdit is true.
	 */
	public DialogPropiedades(Frame parent, boolean modal, Vector2 newVector2, Hashtable newDicOfMachines, boolean newEdit)
	{
		super(parent, modal);
		vector2 = newVector2;
		dicOfMachines = newDicOfMachines;
		edit = newEdit;
		edit2 = newEdit;
		nombreLargoOld = vector2.getNombreLargo();
		// Must run before the setText calls below, because it is what creates the text fields.
		initComponents();
		if(edit)
		{
			jTextField3.setText(vector2.getNombreLargo());
			jTextField4.setText(vector2.getNombreCorto());
			jTextPane4.setText(vector2.getDescripcion());
		}
	}
	
	private void initComponents()
	{
		jPanel1 = new javax.swing.JPanel();
		jPanel5 = new javax.swing.JPanel();
		jPanel6 = new javax.swing.JPanel();
		jButton1 = new javax.swing.JButton();
		jButton2 = new javax.swing.JButton();
		jPanel7 = new javax.swing.JPanel();
		jPanel2 = new javax.swing.JPanel();
		jLabel3 = new javax.swing.JLabel();
		jTextField3 = new javax.swing.JTextField();
		jLabel4 = new javax.swing.JLabel();
		jTextField4 = new javax.swing.JTextField();
		jScrollPane2 = new javax.swing.JScrollPane();
		jTextPane4 = new javax.swing.JTextPane();

		setTitle("Propiedades");
		setResizable(false);
		// Closing the window hides and disposes the dialog without touching returnStatus, so the
		// caller sees whatever status was last set.
		addWindowListener(new java.awt.event.WindowAdapter() {
			public void windowClosing(java.awt.event.WindowEvent evt) {
				closeDialog(evt);
			}
		}
		);

		jPanel1.setLayout(new java.awt.BorderLayout());

		jPanel1.add(jPanel5, java.awt.BorderLayout.NORTH);

		jButton1.setText("Aceptar");
		jButton1.addActionListener(new java.awt.event.ActionListener() {
			public void actionPerformed(java.awt.event.ActionEvent evt) {
				jButton1ActionPerformed(evt);
			}
		}
		);

		jPanel6.add(jButton1);

		jButton2.setText("Cancelar");
		jButton2.addActionListener(new java.awt.event.ActionListener() {
			public void actionPerformed(java.awt.event.ActionEvent evt) {
				jButton2ActionPerformed(evt);
			}
		}
		);

		jPanel6.add(jButton2);

		jPanel1.add(jPanel6, java.awt.BorderLayout.SOUTH);

		// Two equal rows: the name grid on top and the description pane below.
		jPanel7.setLayout(new java.awt.GridLayout(2, 1));

		jPanel2.setLayout(new java.awt.GridBagLayout());

		jLabel3.setHorizontalAlignment(SwingConstants.LEFT);
		jLabel3.setText("Nombre");
		jLabel3.setHorizontalTextPosition(SwingConstants.LEFT);
		GridBagConstraints gridBagConstraints1 = new GridBagConstraints();
		gridBagConstraints1.anchor = java.awt.GridBagConstraints.WEST;
		jPanel2.add(jLabel3, gridBagConstraints1);

		jTextField3.setColumns(30);
		jTextField3.setHorizontalAlignment(SwingConstants.LEFT);
		jTextField3.setMaximumSize(new java.awt.Dimension(180, 20));
		jTextField3.setMinimumSize(new java.awt.Dimension(180, 20));
		gridBagConstraints1 = new GridBagConstraints();
		gridBagConstraints1.anchor = java.awt.GridBagConstraints.WEST;
		jPanel2.add(jTextField3, gridBagConstraints1);

		jLabel4.setHorizontalAlignment(SwingConstants.LEFT);
		jLabel4.setText("Nombre Corto");
		jLabel4.setHorizontalTextPosition(SwingConstants.LEFT);
		gridBagConstraints1 = new GridBagConstraints();
		gridBagConstraints1.gridx = 0;
		gridBagConstraints1.gridy = 1;
		gridBagConstraints1.anchor = java.awt.GridBagConstraints.WEST;
		jPanel2.add(jLabel4, gridBagConstraints1);

		jTextField4.setColumns(4);
		jTextField4.setHorizontalAlignment(SwingConstants.LEFT);
		jTextField4.setMaximumSize(new java.awt.Dimension(50, 20));
		jTextField4.setMinimumSize(new java.awt.Dimension(50, 20));
		gridBagConstraints1 = new GridBagConstraints();
		gridBagConstraints1.gridx = 1;
		gridBagConstraints1.gridy = 1;
		gridBagConstraints1.anchor = java.awt.GridBagConstraints.WEST;
		jPanel2.add(jTextField4, gridBagConstraints1);

		jPanel7.add(jPanel2);

		jScrollPane2.setBorder(new javax.swing.border.TitledBorder(null, "Descripci\u00f3n", 0, 0, new java.awt.Font("Dialog", 1, 12)));
		jScrollPane2.setViewportView(jTextPane4);

		jPanel7.add(jScrollPane2);

		jPanel1.add(jPanel7, java.awt.BorderLayout.CENTER);

		getContentPane().add(jPanel1, java.awt.BorderLayout.CENTER);

		// pack() lays out the children, and the fixed 300x300 size that follows overrides the
		// packed size; the location centres the dialog, e.g. a 1024x768 screen gives (362, 234).
		pack();
		Dimension screenSize = Toolkit.getDefaultToolkit().getScreenSize();
		this.setSize(new Dimension(300,300));
		this.setLocation((screenSize.width-300)/2,(screenSize.height-300)/2);
	}
	
	private void jButton2ActionPerformed(java.awt.event.ActionEvent evt)
	{
		doClose(RET_CANCEL);
	}
	
	private void jButton1ActionPerformed(java.awt.event.ActionEvent evt)
	{
		// Uppercasing here means both the length checks and the uniqueness test work on the
		// uppercase form, so "suma" and "SUMA" collide.
		String nombreLargo = jTextField3.getText().toUpperCase();
		String nombreCorto = jTextField4.getText().toUpperCase();
		String descripcion = jTextPane4.getText();
		
		// Trimming both ends means the limits count only the inner text, e.g. "  ab " becomes "AB"
		// with length 2.
		nombreLargo = StringUtil.trimLeft(nombreLargo);
		nombreLargo = StringUtil.trimRight(nombreLargo);
		nombreCorto = StringUtil.trimLeft(nombreCorto);
		nombreCorto = StringUtil.trimRight(nombreCorto);
		
		// The checks run in order (long name empty, over 20, short name empty, over 4); the first
		// failure warns, focuses its field and returns, leaving the dialog open and vector2
		// untouched.
		if(nombreLargo.length() == 0)
		{
			final String message = "Debe ingresar un nombre no vacio.";
			JOptionPane.showMessageDialog(null,message,"JTV",JOptionPane.WARNING_MESSAGE);
			jTextField3.grabFocus();
			return;
		}
		if(nombreLargo.length() > 20)
		{
			final String message = "El nombre debe tener un m\u00e1ximo de 20 caracteres.";
			JOptionPane.showMessageDialog(null,message,"JTV",JOptionPane.WARNING_MESSAGE);
			jTextField3.grabFocus();
			return;
		}
		if(nombreCorto.length() == 0)
		{
			final String message = "Debe ingresar un nombre corto no vacio.";
			JOptionPane.showMessageDialog(null,message,"JTV",JOptionPane.WARNING_MESSAGE);
			jTextField4.grabFocus();
			return;
		}
		if(nombreCorto.length() > 4)
		{
			final String message = "El nombre corto debe tener un m\u00e1ximo de 4 caracteres.";
			JOptionPane.showMessageDialog(null,message,"JTV",JOptionPane.WARNING_MESSAGE);
			jTextField4.grabFocus();
			return;
		}
		
		// Creating a new entry: any existing key with this name rejects it.
		if(dicOfMachines.containsKey(nombreLargo) && !edit )
		{
			final String message = "El nombre '" + nombreLargo + "' ya existe 1.";
			JOptionPane.showMessageDialog(null,message,"JTV",JOptionPane.WARNING_MESSAGE);
			return;
		}
		
		// Editing: a clash counts only if the name changed, e.g. old "SUMA" with input "suma "
		// trims to "SUMA", equals the old name and passes.
		if(edit && !nombreLargo.equals(nombreLargoOld) && dicOfMachines.containsKey(nombreLargo))
		{
			final String message = "El nombre '" + nombreLargo + "' ya existe 2.";
			JOptionPane.showMessageDialog(null,message,"JTV",JOptionPane.WARNING_MESSAGE);
			return;
		}
		
		// Reached only after every check has passed, so vector2 is never partly updated.
		vector2.setNombreLargo(nombreLargo);
		vector2.setNombreCorto(nombreCorto);
		vector2.setDescripcion(descripcion);
		// Only new entries get principal and monocinta forced to false; edited entries keep their
		// flags.
		if(!edit2)
		{
			vector2.setPrincipal(false);
			vector2.setMonocinta(false);
		}
		doClose(RET_OK);
	}
	
	private void closeDialog(java.awt.event.WindowEvent evt)
	{
		setVisible(false);
		dispose();
	}
	
	/**
	 * Records the status before hiding, so the caller blocked on a modal setVisible(true) reads
	 * the final value.
	 */
	private void doClose(int retStatus)
	{
		returnStatus = retStatus;
		setVisible(false);
		dispose();
	}
	
	public static void main(String args[])
	{
	}
	
	public int getReturnStatus()
	{
		return returnStatus;
	}
	
	public void setReturnStatus(int returnStatus)
	{
		this.returnStatus = returnStatus;
	}
	
	public String getNombreLargoOld() {
		return nombreLargoOld;
	}

	public void setNombreLargoOld(String nombreLargoOld) {
		this.nombreLargoOld = nombreLargoOld;
	}
	private javax.swing.JPanel jPanel1;
	private javax.swing.JPanel jPanel5;
	private javax.swing.JPanel jPanel6;
	private javax.swing.JButton jButton1;
	private javax.swing.JButton jButton2;
	private javax.swing.JPanel jPanel7;
	private javax.swing.JPanel jPanel2;
	private javax.swing.JLabel jLabel3;
	private javax.swing.JTextField jTextField3;
	private javax.swing.JLabel jLabel4;
	private javax.swing.JTextField jTextField4;
	private javax.swing.JScrollPane jScrollPane2;
	private javax.swing.JTextPane jTextPane4;
	public static boolean editingMode = false;
	/**
	 * Starts as RET_CANCEL, so a dialog closed from the window frame reports cancel.
	 */
	private int returnStatus = RET_CANCEL;
	public static final int RET_CANCEL = 0;
	public static final int RET_OK = 1;
	
}

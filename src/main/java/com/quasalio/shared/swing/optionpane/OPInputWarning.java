/*
 * Option-pane wrapper for warnings whose init and destroy simply forward to the base class's
 * _init_ and _destroy_, with init passing back the base result unchanged.
 */
package com.quasalio.shared.swing.optionpane;

import javax.swing.JOptionPane;

public class OPInputWarning extends OPAbstract {

    private static final String _f_s_strClass	 =	"com.quasalio.shared.swing.optionpane.OPInputWarning.";


    public OPInputWarning(Object[] objsArray, Object[] objsOption) {
    	// Fixes the dialog to the warning message type.
    	super(objsArray, JOptionPane.WARNING_MESSAGE, objsOption);

    }
    

    public boolean init() {
        return super._init_();
    }

    public void destroy() {
    	super._destroy_();
    }

}

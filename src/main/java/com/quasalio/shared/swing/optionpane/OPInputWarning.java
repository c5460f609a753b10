package com.quasalio.shared.swing.optionpane;

public class OPInputWarning extends OPAbstract {

    private static final String _f_s_strClass	 =	"com.quasalio.shared.swing.optionpane.OPInputWarning.";


    public OPInputWarning(Object[] objsArray, Object[] objsOption) {
    	// 3 is the value of JOptionPane.QUESTION_MESSAGE, not WARNING_MESSAGE, which is 2.
    	super(objsArray, 3, objsOption);

    }
    

    /**
     * Returns whatever the parent setup reports.
     */
    public boolean init() {
        return super._init_();
    }

    public void destroy() {
    	super._destroy_();
    }

}

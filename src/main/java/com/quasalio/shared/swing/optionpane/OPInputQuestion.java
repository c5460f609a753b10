/*
 * Option-pane wrapper fixed to the question message type; init returns the result of the base
 * class's _init_, and destroy forwards to _destroy_.
 */
package com.quasalio.shared.swing.optionpane;

import javax.swing.JOptionPane;

public class OPInputQuestion extends OPAbstract {

    private static final String _f_s_strClass	 =	"com.quasalio.shared.swing.optionpane.OPInputQuestion.";


    public OPInputQuestion(Object[] objsArray, Object[] objsOption) {
    	super(objsArray, JOptionPane.QUESTION_MESSAGE, objsOption);

    }
    

    public boolean init() {
        return super._init_();
    }

    public void destroy() {
    	super._destroy_();
    }

}

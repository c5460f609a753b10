package com.quasalio.shared.swing.optionpane;

import javax.swing.JDialog;
import javax.swing.JOptionPane;

abstract public class OPAbstract {

    private Object[] _objsArray_;
    private int _intMessageType_;
    private Object[] _objsOption_;
    private JDialog _dlg_ = null;

    /**
     * Keeps the message lines, the JOptionPane message type and the options to offer.
     */
    protected OPAbstract(Object[] objsArray, int messageType, Object[] objsOption) {
        _objsArray_ = objsArray;
        _intMessageType_ = messageType;
        _objsOption_ = objsOption;
    }

    /**
     * Shows the modal option pane and returns whether one of the options was chosen.
     */
    protected boolean _init_() {
        JOptionPane pane = new JOptionPane(_objsArray_, _intMessageType_, JOptionPane.DEFAULT_OPTION,
                null, _objsOption_);
        _dlg_ = pane.createDialog(null, null);
        _dlg_.setVisible(true);
        Object objValue = pane.getValue();
        return objValue != null && objValue != JOptionPane.UNINITIALIZED_VALUE;
    }

    protected void _destroy_() {
        if (_dlg_ == null) return;
        _dlg_.dispose();
        _dlg_ = null;
    }

}

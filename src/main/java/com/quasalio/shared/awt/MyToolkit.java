/*
 * Sounds the system beep; an AWTError from the toolkit is printed and reported as a warning
 * instead of reaching the caller.
 */
package com.quasalio.shared.awt;

import com.quasalio.shared.lang.MySystem;

import java.awt.AWTError;
import java.awt.Toolkit;

public class MyToolkit {



    public static void s_beep() {
        String strWhat = "MyToolkit.s_beep()";


        try {
            Toolkit.getDefaultToolkit().beep();
        } catch (AWTError wte) {
            wte.printStackTrace(); MySystem.s_printOutWarning(strWhat, "exception caught");

        }
    }
    
}

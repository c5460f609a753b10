package com.quasalio.shared.lang;

abstract public class MySystem {

    /**
     * Prints a warning on the error stream, naming the method that raised it.
     */
    public static void s_printOutWarning(String strWhat, String strMsg) {
        System.err.println("WARNING: " + strWhat + ": " + strMsg);
    }

}

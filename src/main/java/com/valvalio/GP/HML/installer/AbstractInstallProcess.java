/*
 * Base for installer steps: runProgram stores the shared Control before calling process, which
 * reads it.
 */
package com.valvalio.GP.HML.installer;

public abstract class AbstractInstallProcess {

    protected Control rootControl;

    public void runProgram(Control control) {
        rootControl = control;
        process();
    }

    protected abstract void process();
}

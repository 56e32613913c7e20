/*
 * Serves only as a holder for a callback interface with one exit method.
 */
package com.cyvenor.openo.fragments;

public class ExitDialog {

    public interface onExitApp {
        void exitFromApp();
    }
}

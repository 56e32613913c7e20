package com.cyvenor.openo.fragments;

/**
 * Callback used to ask the implementer to leave the app.
 */
interface onExitApp {
    void exitFromApp();
}

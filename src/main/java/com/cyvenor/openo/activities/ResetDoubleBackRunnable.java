/*
 * Runnable that, when run, sets the given HomeActivity's doubleBackToExitPressedOnce flag back to
 * false.
 */
package com.cyvenor.openo.activities;

class ResetDoubleBackRunnable implements Runnable {
    final HomeActivity home;


    ResetDoubleBackRunnable(HomeActivity home) {
        this.home = home;
    }

    @Override
    public void run() {
        home.doubleBackToExitPressedOnce = false;
    }
}

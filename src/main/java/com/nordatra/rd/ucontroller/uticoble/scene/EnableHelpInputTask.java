/*
 * Runs once on a Timer: calls HelpScreen.enableInput on its owner, then cancels that same timer.
 */
package com.nordatra.rd.ucontroller.uticoble.scene;

import java.util.Timer;
import java.util.TimerTask;

/**
 * One-shot task that re-enables input on the owner HelpScreen.
 */
final class EnableHelpInputTask extends TimerTask {

    final HelpScreen owner;

    final Timer timer;

    EnableHelpInputTask(HelpScreen helpScreen, Timer timer) {
        this.owner = helpScreen;
        this.timer = timer;
    }

    @Override
    public final void run() {
        HelpScreen.enableInput(this.owner);
        // Cancelling from inside run lets this run finish but drops anything else still scheduled
        // on the timer.
        this.timer.cancel();
    }

}

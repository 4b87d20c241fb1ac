package com.nordatra.rd.ucontroller.uticoble.scene;

import java.util.TimerTask;

/**
 * One-shot task that re-enables input on the owner HelpScreen.
 */
final class EnableInputTask2 extends TimerTask {

    final HelpScreen owner;

    EnableInputTask2(HelpScreen helpScreen) {
        this.owner = helpScreen;
    }

    @Override
    public final void run() {
        HelpScreen.enableInput(this.owner);
    }

}

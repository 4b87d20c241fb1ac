/*
 * Timer task that GameScene.startTimer schedules to set the scene's timeUp flag after the delay
 * and then cancel its own Timer.
 */
package com.nordatra.rd2.ucontroller.game;

import java.util.Timer;
import java.util.TimerTask;

final class ReadyTimerTask extends TimerTask {
    ReadyTimerTask(GameScene scene, Timer timer) {
        super();
        this.scene = scene;
        this.timer = timer;
    }
    final GameScene scene;
    final Timer timer;

    /**
     * Marks the scene's time as up.
     */
    @Override
    public final void run() {
        scene.timeUp = true;
        // Cancelling lets the Timer's thread end.
        timer.cancel();
    }
}

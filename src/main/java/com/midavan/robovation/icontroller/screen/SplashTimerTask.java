package com.midavan.robovation.icontroller.screen;

import java.util.TimerTask;

public final class SplashTimerTask extends TimerTask {
    final SplashSCN splash;

    public SplashTimerTask(SplashSCN splash) {
        this.splash = splash;
    }

    @Override
    public final void run() {
        // Runs on the Timer thread, not the UI thread, which then ends.
        this.splash.onSplashTimeout();
        this.splash.timer.cancel();
    }
}

package com.midavan.robovation.icontroller.screen;

import android.os.Bundle;
import android.view.MotionEvent;

import java.util.Timer;

/**
 * Splash screen handle and java timer management class.
 * Calls {@link #onSplashTimeout()} three seconds after creation unless the screen is touched first.
 */
public abstract class SplashSCN extends BasicScreen {
    Timer timer = null;
    boolean touched = false;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        timer = new Timer();
        // The task runs on the Timer's own thread, not the UI thread, 3000 ms after creation.
        timer.schedule(new SplashTimerTask(this), 3000);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // The first touch cancels the timer and is passed on; later touches are consumed
        if (!touched) {
            // Cancelling after the task has already run has no effect, so a late first touch does
            // not undo the timeout.
            timer.cancel();
            touched = true;
            return super.onTouchEvent(event);
        }
        return true;
    }

    @Override
    protected void onDestroy() {
        // a splash still running never ends a destroyed screen
        timer.cancel();
        super.onDestroy();
    }

    protected abstract void onSplashTimeout();
}

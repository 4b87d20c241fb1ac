/*
 * Builds a synthetic ACTION_DOWN for one button and dispatches it, so the button's touch listener
 * reacts as if pressed. ButtonSequenceRunner runs it on the UI thread through runOnUiThread.
 */
package com.nordatra.rd2.blelib.test;

import android.view.MotionEvent;
import android.widget.Button;

final class PressDownRunnable implements Runnable
{

    PressDownRunnable(ButtonSequenceRunner sequencer, Button button, long downTime)
    {
        super();
        this.sequencer = sequencer;
        this.button = button;
        this.downTime = downTime;
    }

    @Override
    final public void run() {
        // Down time and event time are both the runner's downTime; PressUpRunnable receives the
        // same value, so the two events belong to one gesture.
        MotionEvent eventDown = MotionEvent.obtain(
                downTime,
                downTime,
                MotionEvent.ACTION_DOWN,
                button.getX(),
                button.getY(),
                0);
        button.dispatchTouchEvent(eventDown);
    }

    final ButtonSequenceRunner sequencer;
    private final Button button;
    private final long downTime;
}

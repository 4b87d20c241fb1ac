/*
 * Builds the ACTION_UP that ends a replayed press and dispatches it to the button on the UI
 * thread, so its listener resets the levels and re-enables the other controls.
 */
package com.nordatra.rd2.blelib.test;

import android.view.MotionEvent;
import android.widget.Button;

final class PressUpRunnable implements Runnable
{
    PressUpRunnable(ButtonSequenceRunner sequencer, Button button, long downTime)
    {
        super();
        this.sequencer = sequencer;
        this.button = button;
        this.downTime = downTime;
    }

    @Override
    final public void run() {
        // Reuses the downTime of the matching PressDownRunnable as both down and event time.
        MotionEvent eventUp = MotionEvent.obtain(
                downTime,
                downTime,
                MotionEvent.ACTION_UP,
                button.getX(),
                button.getY(),
                0);
        button.dispatchTouchEvent(eventUp);
    }

    final ButtonSequenceRunner sequencer;
    private final Button button;
    private final long downTime;
}

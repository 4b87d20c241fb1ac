/*
 * Replays buttons as timed presses from a background thread, so their touch listeners see down and
 * up events the way a finger would produce them. Each step posts a press-down to the UI thread,
 * sleeps for the hold, posts a press-up with the same down time, then sleeps for the release gap.
 * The whole list repeats while running is true.
 */
package com.nordatra.rd2.blelib.test;

import android.os.SystemClock;
import android.widget.Button;

public final class ButtonSequenceRunner implements Runnable {
        final TestActivity activity;
        final int shortHoldMillis = 1000;
        final int releaseGapMillis = 300;
        final int longHoldMillis = 1200;
        boolean running = false;
        boolean stopRequested = false;
        Button[] buttons;

        public ButtonSequenceRunner(TestActivity activity, Button[] buttons)
        {
            super();
            this.activity = activity;
            this.buttons = buttons;
            running = true;
        }

        @Override
        public final void run() {
            while (running) {
                for (Button button : buttons) {
                    // Checked before each press; once set, the remaining buttons of the current
                    // pass are skipped.
                    if (stopRequested)
                        break;
                    final long downTime = SystemClock.uptimeMillis();
                    activity.runOnUiThread(new PressDownRunnable(this, button, downTime));
                    try {
                        // The Lm and M buttons hold for 1200 ms and all others for 1000 ms. A
                        // six-button pass with both of them takes 2×1200 + 4×1000 + 6×300 = 8200
                        // ms.
                        if (button == activity.dualChannelLmButton || button == activity.channelMButton)
                            Thread.sleep(longHoldMillis);
                        else
                            Thread.sleep(shortHoldMillis);
                    } catch (InterruptedException e) {
                        e.printStackTrace();
                    }
                    activity.runOnUiThread(new PressUpRunnable(this, button, downTime));
                    try {
                        Thread.sleep(releaseGapMillis);
                    } catch (InterruptedException e) {
                        e.printStackTrace();
                    }
                }
            }
         }
    }

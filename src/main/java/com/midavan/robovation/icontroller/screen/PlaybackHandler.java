/*
 * Replays recorded input on the owning iCon screen, one step per message. A message with what 1
 * advances host.recordData.touchIndex and replays two move events at that index, one from the
 * touch lists and one from the second-touch lists. A message with what 2 advances sensorIndex,
 * moves the cursor view when it is shown, and passes the sensor offset to replayMove. After any
 * message, playback ends once the touch index reaches the last entry and, when move tracking is
 * enabled, the sensor index does too; the record and play buttons and flags are then reset.
 */
package com.midavan.robovation.icontroller.screen;

import android.os.Handler;
import android.os.Message;
import android.view.MotionEvent;
import android.view.View;

import com.midavan.robovation.icontroller.ResourceIds;

final class PlaybackHandler extends Handler {
    final iCon host;
    float touchX = 0.0F;
    float touchY = 0.0F;
    float startX = 0.0F;
    float startY = 0.0F;

    PlaybackHandler(final iCon host) {
        this.host = host;
    }

    @Override
    public final void handleMessage(Message message) {
        switch (message.what) {
            case 1:
                // The index is advanced before it is read, so the first message reads the entry
                // one past the starting index.
                host.recordData.touchIndex++;
                touchX = host.recordData.touchXs.get(host.recordData.touchIndex);
                touchY = host.recordData.touchYs.get(host.recordData.touchIndex);
                // Both replayed events use ACTION_MOVE and the same fixed times; only the
                // coordinates come from the record.
                host.replayTouch(MotionEvent.obtain(3012857L, 3012940L, MotionEvent.ACTION_MOVE, touchX, touchY, 0));
                touchX = host.recordData.secondXs.get(host.recordData.touchIndex);
                touchY = host.recordData.secondYs.get(host.recordData.touchIndex);
                host.replayTouch(MotionEvent.obtain(3012857L, 3012940L, MotionEvent.ACTION_MOVE, touchX, touchY, 0));
                break;

            case 2:
                host.recordData.sensorIndex++;
                touchX = host.recordData.sensorX.get(host.recordData.sensorIndex);
                touchY = host.recordData.sensorY.get(host.recordData.sensorIndex);
                if (host.showCursor == true) {
                    // The cursor box is centred on origin plus the recorded offset, with
                    // cursorRadius on each side; for example originX 100, touchX 20 and radius 10
                    // give left 110 and right 130.
                    host.cursor.layout((int) (host.originX + touchX - host.cursorRadius),
                            (int) (host.originY + touchY - host.cursorRadius),
                            (int) (host.originX + touchX + host.cursorRadius),
                            (int) (host.originY + touchY + host.cursorRadius));
                }
                host.replayMove((int) touchX, (int) touchY);
                break;
        }
        // Playback finished: restore the record and play buttons
        if (host.recordData.touchIndex >= host.recordData.touchXs
                .size() - 1) {
            // When move tracking is off, the sensor index is not checked at all.
            if (!host.moveTrackEnabled
                    || host.recordData.sensorIndex >= host.recordData.sensorX
                    .size() - 1) {
                host.findViewById(ResourceIds.recplay_off).setVisibility(View.VISIBLE);
                host.findViewById(ResourceIds.recplay_on).setVisibility(View.INVISIBLE);
                host.status.playingBack = false;
                host.status.playbackStopped = true;
                host.findViewById(ResourceIds.rec_off).setVisibility(View.VISIBLE);
                host.findViewById(ResourceIds.rec_on).setVisibility(View.INVISIBLE);
                host.status.recording = false;
                host.status.recordStopped = true;
            }
        }
        super.handleMessage(message);
    }
}

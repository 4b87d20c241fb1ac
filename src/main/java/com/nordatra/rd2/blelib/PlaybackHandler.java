package com.nordatra.rd2.blelib;

import android.os.Handler;
import android.os.Message;
import android.view.MotionEvent;
import android.view.View;

import com.midavan.robovation.icontroller.ResourceIds;

import java.util.List;

/**
 * Replays recorded touch (what 1) and sensor (what 2) steps.
 */
final class PlaybackHandler extends Handler {
	final iConBle bleRemote;
	float lastTouchX = 0.0f;
	float lastTouchY = 0.0f;
	float startX = 0.0f;
	float startY = 0.0f;

	PlaybackHandler(iConBle bleRemote) {
		this.bleRemote = bleRemote;
	}

	@Override
	public final void handleMessage(Message msg) {
		int msgWhat = msg.what;
		switch (msgWhat) {
		case 1:
			// The index is advanced before reading, so each message uses the next sample, and
			// every list must have an entry at the new index.
			bleRemote.recorder.touchIndex++;
			int touchIndex = bleRemote.recorder.touchIndex;
			lastTouchX = (float) ((Integer) bleRemote.recorder.touchXs.get(touchIndex));
			List values = bleRemote.recorder.touchYs;
			touchIndex = bleRemote.recorder.touchIndex;
			lastTouchY = (float) ((Integer) values.get(touchIndex));
			// Both recorded touch points are replayed as synthetic move events with fixed event
			// times.
			bleRemote.handleTouch(MotionEvent.obtain(3012857L, 3012940L, MotionEvent.ACTION_MOVE,
					lastTouchX, lastTouchY, 0));
			values = bleRemote.recorder.secondXs;
			touchIndex = bleRemote.recorder.touchIndex;
			lastTouchX = (float) ((Integer) values.get(touchIndex));
			values = bleRemote.recorder.secondYs;
			touchIndex = bleRemote.recorder.touchIndex;
			lastTouchY = (float) ((Integer) values.get(touchIndex));
			bleRemote.handleTouch(MotionEvent.obtain(3012857L, 3012940L, MotionEvent.ACTION_MOVE,
					lastTouchX, lastTouchY, 0));
			break;
		case 2:
			bleRemote.recorder.sensorIndex++;
			int sensorIndex = bleRemote.recorder.sensorIndex;
			lastTouchX = (float) ((Integer) bleRemote.recorder.sensorX.get(sensorIndex));
			List values2 = bleRemote.recorder.sensorY;
			sensorIndex = bleRemote.recorder.sensorIndex;
			lastTouchY = (float) ((Integer) values2.get(sensorIndex));
			if (bleRemote.touchedSinceRecord) {
				// Centres the stick on the recorded offset. For example, center 200, offset 30 and
				// half size 40 give left 190 and right 270.
				bleRemote.leftStick.layout((int) ((bleRemote.stickCenterX + lastTouchX) - bleRemote.stickHalfSize),
						(int) ((bleRemote.stickCenterY + lastTouchY) - bleRemote.stickHalfSize), (int) ((bleRemote.stickCenterX + lastTouchX) + bleRemote.stickHalfSize),
						(int) ((bleRemote.stickCenterY + lastTouchY) + bleRemote.stickHalfSize));

			}
			// Offsets are truncated to int.
			bleRemote.updateAxes((int) lastTouchX, (int) lastTouchY);
			break;
		}
		// playback finished: reset the play and record buttons
		if (bleRemote.recorder.touchIndex >= bleRemote.recorder.touchXs.size() - 1 && (!bleRemote.sensorControlEnabled || bleRemote.recorder.sensorIndex >= bleRemote.recorder.sensorX.size() - 1)) {
			bleRemote.findViewById(ResourceIds.recplay_off).setVisibility(View.VISIBLE);
			bleRemote.findViewById(ResourceIds.recplay_on).setVisibility(View.INVISIBLE);
			bleRemote.controlState.playingBack = false;
			bleRemote.controlState.playbackStopped = true;
			bleRemote.findViewById(ResourceIds.rec_off).setVisibility(View.VISIBLE);
			bleRemote.findViewById(ResourceIds.rec_on).setVisibility(View.INVISIBLE);
			bleRemote.controlState.recording = false;
			bleRemote.controlState.recordStopped = true;
		}
		super.handleMessage(msg);
	}
}

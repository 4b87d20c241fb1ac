/*
 * Handler that replays steps stored in iConBle's recorder. Message 1 advances the touch index and
 * sends the recorded first and second points to handleTouch as move events. Message 2 advances the
 * sensor index, moves the left stick view when touchedSinceRecord is set, and updates the axes.
 * After every message it checks whether playback is done and, if so, resets the play and record
 * buttons and their flags in controlState.
 */
package com.nordatra.rd2.blelib;

import android.os.Handler;
import android.os.Message;
import android.view.MotionEvent;
import android.view.View;

import com.midavan.robovation.icontroller.ResourceIds;

/**
 * Replays recorded touch (what 1) and sensor (what 2) steps.
 */
final class PlaybackHandler extends Handler {
	final iConBle bleRemote;
	/**
	 * Last replayed coordinates; each message overwrites them before they are used.
	 */
	float lastTouchX = 0.0f;
	float lastTouchY = 0.0f;
	float startX = 0.0f;
	float startY = 0.0f;

	PlaybackHandler(iConBle bleRemote) {
		this.bleRemote = bleRemote;
	}

	@Override
	public final void handleMessage(Message msg) {
		switch (msg.what) {
		case 1:
			// The index is increased before it is read, so it must sit one below the step to play,
			// and the sender must not post more steps than were recorded.
			bleRemote.recorder.touchIndex++;
			int touchIndex = bleRemote.recorder.touchIndex;
			lastTouchX = bleRemote.recorder.touchXs.get(touchIndex);
			lastTouchY = bleRemote.recorder.touchYs.get(touchIndex);
			// Down time, event time and meta state are fixed; only the action and coordinates
			// carry the recorded data.
			bleRemote.handleTouch(MotionEvent.obtain(3012857L, 3012940L, MotionEvent.ACTION_MOVE,
					lastTouchX, lastTouchY, 0));
			// The step's second point becomes a separate move event, so each touch step drives two
			// handleTouch calls.
			lastTouchX = bleRemote.recorder.secondXs.get(touchIndex);
			lastTouchY = bleRemote.recorder.secondYs.get(touchIndex);
			bleRemote.handleTouch(MotionEvent.obtain(3012857L, 3012940L, MotionEvent.ACTION_MOVE,
					lastTouchX, lastTouchY, 0));
			break;
		case 2:
			bleRemote.recorder.sensorIndex++;
			int sensorIndex = bleRemote.recorder.sensorIndex;
			lastTouchX = bleRemote.recorder.sensorX.get(sensorIndex);
			lastTouchY = bleRemote.recorder.sensorY.get(sensorIndex);
			if (bleRemote.touchedSinceRecord) {
				// Centers the stick on stickCenter plus the recorded offset: center 200, offset 30
				// and half size 50 give left 180 and right 280.
				bleRemote.leftStick.layout((int) ((bleRemote.stickCenterX + lastTouchX) - bleRemote.stickHalfSize),
						(int) ((bleRemote.stickCenterY + lastTouchY) - bleRemote.stickHalfSize), (int) ((bleRemote.stickCenterX + lastTouchX) + bleRemote.stickHalfSize),
						(int) ((bleRemote.stickCenterY + lastTouchY) + bleRemote.stickHalfSize));

			}
			// The recorded offsets are cut to int before the axes are updated.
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

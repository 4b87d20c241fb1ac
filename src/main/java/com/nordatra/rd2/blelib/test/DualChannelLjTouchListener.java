/*
 * Maps one button onto two levels of the shared StatusListener at once, forward and left. Other
 * control buttons are disabled during the hold, so no second button can write levels until
 * release.
 */
package com.nordatra.rd2.blelib.test;

import android.view.MotionEvent;
import android.view.View;
import android.widget.Button;
import com.midavan.robovation.icontroller.StatusListener;

/**
 * Holding sets forwardLevel and leftLevel to 1; release clears both, leftLevel first.
 */
final class DualChannelLjTouchListener implements View.OnTouchListener
{

	DualChannelLjTouchListener(TestActivity activity, StatusListener controller)
	{
		super();
		this.activity = activity;
		this.controller = controller;
	}

	@Override
	final public boolean onTouch(View view, MotionEvent motionEvent)
	{
		switch (motionEvent.getAction())
		{
			case MotionEvent.ACTION_DOWN:
				// The pressed button is excluded from disabling, because a disabled view would not
				// hand its release to this listener and both levels would stay at 1. CANCEL and UP
				// share the reset path.
				activity.setButtonsEnabledExcept(false, (Button) view);

				controller.forwardLevel = 1.0f;
				controller.leftLevel = 1.0f;
				break;
			case MotionEvent.ACTION_CANCEL:
			case MotionEvent.ACTION_UP:
				activity.enableAllButtons();

				controller.leftLevel = 0.0f;
				controller.forwardLevel = 0.0f;
				break;
		}

		return false;
	}

	final TestActivity activity;
	private final StatusListener controller;
}

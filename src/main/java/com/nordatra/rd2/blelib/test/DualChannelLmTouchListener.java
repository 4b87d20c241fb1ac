/*
 * Ties one button to the forward level of the shared StatusListener, and disables every other
 * control button from press until release or cancel.
 */
package com.nordatra.rd2.blelib.test;

import android.view.MotionEvent;
import android.view.View;
import android.widget.Button;
import com.midavan.robovation.icontroller.StatusListener;

/**
 * Holding this button sets forwardLevel to 1; release sets it back to 0.
 */
final class DualChannelLmTouchListener implements View.OnTouchListener
{

	DualChannelLmTouchListener(TestActivity activity, StatusListener controller)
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
				activity.setButtonsEnabledExcept(false, (Button) view);

				controller.forwardLevel = 1.0f;
				// Clearing backwardLevel on press means forward and backward are not both 1 while
				// this button is held, even if an earlier control left backward set.
				controller.backwardLevel = 0.0f;
				break;
			case MotionEvent.ACTION_CANCEL:
			case MotionEvent.ACTION_UP:
				activity.enableAllButtons();

				// Release clears backward as well as forward, so both end at 0. Cancel takes the
				// same path.
				controller.backwardLevel = 0.0f;
				controller.forwardLevel = 0.0f;
				break;
		}

		return false;
	}

	final TestActivity activity;
	private final StatusListener controller;
}

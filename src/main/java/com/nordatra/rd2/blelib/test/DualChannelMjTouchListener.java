/*
 * Drives backwardLevel and leftLevel together on the shared StatusListener from one button. The
 * other control buttons stay disabled while it is held.
 */
package com.nordatra.rd2.blelib.test;

import android.view.MotionEvent;
import android.view.View;
import android.widget.Button;
import com.midavan.robovation.icontroller.StatusListener;

/**
 * Holding sets backwardLevel and leftLevel to 1; release clears both.
 */
final class DualChannelMjTouchListener implements View.OnTouchListener
{

	DualChannelMjTouchListener(TestActivity activity, StatusListener controller)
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
				// Only the pressed button stays enabled, so its release can still reach this
				// listener. Cancel is handled like release; returning false leaves the event to
				// the Button.
				activity.setButtonsEnabledExcept(false, (Button) view);
				controller.backwardLevel = 1.0f;
				controller.leftLevel = 1.0f;
				break;
			case MotionEvent.ACTION_CANCEL:
			case MotionEvent.ACTION_UP:
				activity.enableAllButtons();
				controller.leftLevel = 0.0f;
				controller.backwardLevel = 0.0f;
				break;
		}

		return false;
	}

	final TestActivity activity;
	private final StatusListener controller;
}

/*
 * Couples forwardLevel with rightLevel on the shared StatusListener for a single button. The other
 * controls are disabled on press and re-enabled on release or cancel.
 */
package com.nordatra.rd2.blelib.test;

import android.view.MotionEvent;
import android.view.View;
import android.widget.Button;
import com.midavan.robovation.icontroller.StatusListener;

/**
 * Holding sets forwardLevel and rightLevel to 1 together; release clears both.
 */
final class DualChannelLkTouchListener implements View.OnTouchListener
{

	DualChannelLkTouchListener(TestActivity activity, StatusListener controller)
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
				// All other control buttons are disabled before the levels are raised, so no
				// second hold writes levels in parallel. Returning false lets the Button still see
				// the touch.
				activity.setButtonsEnabledExcept(false, (Button) view);

				controller.forwardLevel = 1.0f;
				controller.rightLevel = 1.0f;
				break;
			case MotionEvent.ACTION_CANCEL:
			case MotionEvent.ACTION_UP:
				activity.enableAllButtons();

				controller.rightLevel = 0.0f;
				controller.forwardLevel = 0.0f;
				break;
		}

		return false;
	}

	final TestActivity activity;
	private final StatusListener controller;
}

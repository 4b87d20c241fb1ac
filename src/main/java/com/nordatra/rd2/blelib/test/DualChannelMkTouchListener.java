package com.nordatra.rd2.blelib.test;

import android.view.MotionEvent;
import android.view.View;
import android.widget.Button;
import com.midavan.robovation.icontroller.StatusListener;

/**
 * Holding sets backwardLevel and rightLevel to 1; release clears both.
 */
final class DualChannelMkTouchListener implements View.OnTouchListener
{

	DualChannelMkTouchListener(TestActivity activity, StatusListener controller)
	{
		super();
		this.activity = activity;
		this.controller = controller;
	}

	@Override
	final public boolean onTouch(View view, MotionEvent motionEvent)
	{
		// Only ACTION_DOWN and ACTION_UP (or ACTION_CANCEL) change state; moves and other actions
		// leave the values as they are.
		switch (motionEvent.getAction())
		{
			case MotionEvent.ACTION_DOWN:
				activity.setButtonsEnabledExcept(false, (Button) view);
				controller.backwardLevel = 1.0f;
				controller.rightLevel = 1.0f;
				break;
			case MotionEvent.ACTION_CANCEL:
			case MotionEvent.ACTION_UP:
				activity.enableAllButtons();
				controller.rightLevel = 0.0f;
				controller.backwardLevel = 0.0f;
				break;
		}

		return false;
	}

	final TestActivity activity;
	private final StatusListener controller;
}

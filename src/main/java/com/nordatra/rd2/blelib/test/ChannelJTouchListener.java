/*
 * Drives leftLevel on the shared StatusListener from presses of one button, whether real or
 * replayed by ButtonSequenceRunner, and locks out the other control buttons while the hold lasts.
 */
package com.nordatra.rd2.blelib.test;

import android.view.MotionEvent;
import android.view.View;
import android.widget.Button;
import com.midavan.robovation.icontroller.StatusListener;

/**
 * Holding sets only leftLevel to 1; release returns it to 0.
 */
final class ChannelJTouchListener implements View.OnTouchListener
{

	ChannelJTouchListener(TestActivity activity, StatusListener controller)
	{
		super();
		this.activity = activity;
		this.controller = controller;
	}

	@Override
	final public boolean onTouch(View view, MotionEvent motionEvent)
	{
		// ACTION_CANCEL is handled like ACTION_UP, so an interrupted gesture still resets the
		// level. Returning false leaves the event for the Button's own handling.
		switch (motionEvent.getAction())
		{
			case MotionEvent.ACTION_DOWN:
				activity.setButtonsEnabledExcept(false, (Button) view);
				controller.leftLevel = 1.0f;
				break;
			case MotionEvent.ACTION_CANCEL:
			case MotionEvent.ACTION_UP:
				activity.enableAllButtons();
				controller.leftLevel = 0.0f;
				break;
		}

		return false;
	}

	final TestActivity activity;
	private final StatusListener controller;
}

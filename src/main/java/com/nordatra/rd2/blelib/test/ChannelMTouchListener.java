/*
 * Turns presses of one button into backwardLevel on the shared StatusListener. While the hold
 * lasts, every other control button is disabled, so only this press writes levels.
 */
package com.nordatra.rd2.blelib.test;

import android.view.MotionEvent;
import android.view.View;
import android.widget.Button;
import com.midavan.robovation.icontroller.StatusListener;

/**
 * Holding sets backwardLevel to 1; release clears it. The sequence runner holds this button for 1200 ms
 * instead of 1000.
 */
final class ChannelMTouchListener implements View.OnTouchListener
{

	ChannelMTouchListener(TestActivity activity, StatusListener controller)
	{
		super();
		this.activity = activity;
		this.controller = controller;
	}

	@Override
	final public boolean onTouch(View view, MotionEvent motionEvent)
	{
		// A disabled view does not pass touches to its OnTouchListener, so the held button is the
		// one left enabled; this lets its ACTION_UP or ACTION_CANCEL arrive and clear the level.
		switch (motionEvent.getAction())
		{
			case MotionEvent.ACTION_DOWN:
				activity.setButtonsEnabledExcept(false, (Button) view);
				controller.backwardLevel = 1.0f;
				break;
			case MotionEvent.ACTION_CANCEL:
			case MotionEvent.ACTION_UP:
				activity.enableAllButtons();
				controller.backwardLevel = 0.0f;
				break;
		}

		return false;
	}

	final TestActivity activity;
	private final StatusListener controller;
}

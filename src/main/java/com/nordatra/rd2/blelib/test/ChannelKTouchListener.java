/*
 * Maps one button's press and release onto rightLevel of the shared StatusListener, and disables
 * the other control buttons for as long as the button is held.
 */
package com.nordatra.rd2.blelib.test;

import android.view.MotionEvent;
import android.view.View;
import android.widget.Button;
import com.midavan.robovation.icontroller.StatusListener;

/**
 * Holding sets only rightLevel to 1; release returns it to 0.
 */
final class ChannelKTouchListener implements View.OnTouchListener
{

	ChannelKTouchListener(TestActivity activity, StatusListener controller)
	{
		super();
		this.activity = activity;
		this.controller = controller;
	}

	@Override
	final public boolean onTouch(View view, MotionEvent motionEvent)
	{
		// ACTION_CANCEL shares the release path, so a cancelled gesture still zeroes rightLevel
		// and re-enables the buttons. Returning false lets the Button process the event as well.
		switch (motionEvent.getAction())
		{
			case MotionEvent.ACTION_DOWN:
				activity.setButtonsEnabledExcept(false, (Button) view);
				controller.rightLevel = 1.0f;
				break;
			case MotionEvent.ACTION_CANCEL:
			case MotionEvent.ACTION_UP:
				activity.enableAllButtons();
				controller.rightLevel = 0.0f;
				break;
		}

		return false;
	}

	final TestActivity activity;
	private final StatusListener controller;
}

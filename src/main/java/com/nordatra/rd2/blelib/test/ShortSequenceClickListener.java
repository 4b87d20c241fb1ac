/*
 * Starts a ButtonSequenceRunner on a new thread over six control buttons in a fixed order.
 */
package com.nordatra.rd2.blelib.test;

import android.view.View;
import android.widget.Button;

final class ShortSequenceClickListener implements View.OnClickListener
{
	final TestActivity activity;

	ShortSequenceClickListener(TestActivity activity)
	{
		super();
		this.activity = activity;
	}

	@Override
	final public void onClick(View v) {
		Button[] buttons = {
				activity.dualChannelLmButton,
				activity.channelMButton,
				activity.dualChannelLjButton,
				activity.dualChannelMjButton,
				activity.dualChannelLkButton,
				activity.dualChannelMkButton,
		};

		// Per pass: Lm and M hold for 1200 ms, the other four for 1000 ms, plus six 300 ms gaps,
		// which comes to 8200 ms.
		new Thread(new ButtonSequenceRunner(activity, buttons)).start();
	}
}

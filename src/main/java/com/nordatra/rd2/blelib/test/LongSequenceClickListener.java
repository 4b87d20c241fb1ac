package com.nordatra.rd2.blelib.test;

import android.view.View;
import android.widget.Button;

/**
 * Starts a ButtonSequenceRunner on a new thread over the Lk and Mj buttons. Each click starts one
 * more thread.
 */
final class LongSequenceClickListener implements View.OnClickListener
{

	LongSequenceClickListener(TestActivity activity)
	{
		super();
		this.activity = activity;
	}

	@Override
	final public void onClick(View v) {
		Button[] buttons = {
				activity.dualChannelLkButton,
				activity.dualChannelMjButton,
		};

		// A pass takes 2×1000 + 2×300 = 2600 ms.
		new Thread(new ButtonSequenceRunner(activity, buttons)).start();
	}

	final TestActivity activity;
}

/*
 * Hides the progress bar and shows the control panel; TestActivity posts it once a connection is
 * done.
 */
package com.nordatra.rd2.blelib.test;

import android.view.View;
import com.nordatra.rd2.blelib.BleIds;

final class ShowScanStateRunnable implements Runnable
{
	final TestActivity activity;

	ShowScanStateRunnable(TestActivity activity)
	{
		super();
		this.activity = activity;
	}

	@Override
	final public void run() {
		activity.findViewById(BleIds.progressBar).setVisibility(View.INVISIBLE);
		activity.findViewById(BleIds.controlPanel).setVisibility(View.VISIBLE);
	}
}

/*
 * Handles the scan button. It logs the click, shows the device list, hides the control panel and
 * asks BleManager to scan again for the activity's target name.
 */
package com.nordatra.rd2.blelib.test;

import android.util.Log;
import android.view.View;
import com.nordatra.rd2.blelib.BleIds;
import com.nordatra.rd2.blelib.BleManager;

final class ScanClickListener implements View.OnClickListener
{
	final TestActivity activity;

	ScanClickListener(TestActivity activity)
	{
		super();
		this.activity = activity;
	}

	@Override
	final public void onClick(View view) {
		Log.e("Bingo", "!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!! scan");
		activity.findViewById(BleIds.deviceList).setVisibility(View.VISIBLE);
		activity.findViewById(BleIds.controlPanel).setVisibility(View.INVISIBLE);
		// The same targetName used in onCreate is passed again here.
		BleManager.getInstance().setScanning(true, activity.targetName);
	}

}

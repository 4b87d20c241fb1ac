/*
 * Handles a tap on a row in the discovered-device list. The tap hides the list, shows the progress
 * bar and asks BleManager to connect to the address shown in the row. When the connection
 * finishes, TestActivity.onConnectDone swaps the progress bar for the control panel.
 */
package com.nordatra.rd2.blelib.test;

import android.view.View;
import android.widget.AdapterView;
import android.widget.TextView;
import com.nordatra.rd2.blelib.BleIds;
import com.nordatra.rd2.blelib.BleViewIds;
import com.nordatra.rd2.blelib.BleManager;

final class ListItemClickListener implements AdapterView.OnItemClickListener
{
	@Override
	public final void onItemClick(AdapterView<?> adapterView, View view, int position, long id) {
		// setScanning(false, null) is called before connect(), so the list is not fed while a
		// connection is attempted.
		BleManager.getInstance().setScanning(false, null);

		activity.findViewById(BleIds.deviceList).setVisibility(View.INVISIBLE);
		activity.findViewById(BleIds.progressBar).setVisibility(View.VISIBLE);

		// The row's deviceMac text is what connect() receives as the address.
		TextView deviceMacTextView = (TextView) view.findViewById(BleViewIds.deviceMac);
		String deviceAddress = (String) deviceMacTextView.getText();
		BleManager.getInstance().connect(deviceAddress);
	}

	final TestActivity activity;
	ListItemClickListener(TestActivity activity)
	{
		super();
		this.activity = activity;
	}
}

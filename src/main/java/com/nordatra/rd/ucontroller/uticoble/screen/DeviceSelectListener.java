/*
 * Handles a tap on a device row in the selection dialog. It takes the MAC out of the tapped list
 * entry, stops the BLE scan and asks the shared manager to connect to that address.
 */
package com.nordatra.rd.ucontroller.uticoble.screen;

import android.content.DialogInterface;

import com.nordatra.rd2.blelib.BleManager;

final class DeviceSelectListener implements DialogInterface.OnClickListener {
	final SelectRemotee remotee;

	DeviceSelectListener(SelectRemotee remotee) {
		this.remotee = remotee;
	}

	@Override
	public final void onClick(DialogInterface dialog, int which) {
		// list entries are "name\nmac"
		String entry = (String) BleManager.getInstance().listAdapter.getItem(which);
		int index = entry.indexOf("\n");
		// Everything after the first newline is the MAC; with no newline, indexOf gives -1 and the
		// whole entry is used.
		String bleMac = entry.substring(index + 1);
		BleManager.getInstance().setScanning(false, null);
		BleManager.getInstance().connect(bleMac);
	}
}

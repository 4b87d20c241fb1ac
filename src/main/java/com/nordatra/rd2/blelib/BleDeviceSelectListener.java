/*
 * Handles a tap on a device row in iConBle's selection dialog by taking the MAC from the entry,
 * stopping the scan and connecting.
 */
package com.nordatra.rd2.blelib;

import android.content.DialogInterface;

final class BleDeviceSelectListener implements DialogInterface.OnClickListener {
	final iConBle bleRemote;

	BleDeviceSelectListener(iConBle bleRemote) {
		this.bleRemote = bleRemote;
	}

	@Override
	public final void onClick(DialogInterface dialog, int which) {
		// list entries are "name\nmac"
		String entry = (String) BleManager.getInstance().listAdapter.getItem(which);
		int index = entry.indexOf("\n");
		// Takes the text after the first newline; with no newline, indexOf gives -1 and the whole
		// entry is used.
		String bleMac = entry.substring(index + 1);
		BleManager.getInstance().setScanning(false, null);
		BleManager.getInstance().connect(bleMac);
	}
}

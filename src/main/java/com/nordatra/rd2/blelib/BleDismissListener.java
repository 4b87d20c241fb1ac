/*
 * Stops the shared manager's BLE scan whenever iConBle's device dialog closes, however it was
 * closed.
 */
package com.nordatra.rd2.blelib;

import android.content.DialogInterface;

final class BleDismissListener implements DialogInterface.OnDismissListener {
	final iConBle bleRemote;

	BleDismissListener(iConBle bleRemote) {
		this.bleRemote = bleRemote;
	}

	@Override
	public final void onDismiss(DialogInterface dialog) {
		BleManager.getInstance().setScanning(false, null);
	}
}

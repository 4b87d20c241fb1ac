/*
 * Stops the shared manager's BLE scan whenever the device selection dialog closes, whether by
 * cancel, by back or after a row is picked.
 */
package com.nordatra.rd.ucontroller.uticoble.screen;

import android.content.DialogInterface;

import com.nordatra.rd2.blelib.BleManager;

final class DialogDismissListener implements DialogInterface.OnDismissListener {
	final SelectRemotee remotee;

	DialogDismissListener(SelectRemotee remotee) {
		this.remotee = remotee;
	}

	@Override
	public final void onDismiss(DialogInterface dialog) {
		BleManager.getInstance().setScanning(false, null);
	}
}

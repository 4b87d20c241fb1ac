/*
 * Handles a tap on the cancel button of the device selection dialog with an empty body; the tap
 * still closes the dialog, and closing it stops the scan.
 */
package com.nordatra.rd.ucontroller.uticoble.screen;

import android.content.DialogInterface;

final class CancelListener implements DialogInterface.OnClickListener {
	final SelectRemotee remotee;

	CancelListener(SelectRemotee remotee) {
		this.remotee = remotee;
	}

	@Override
	public final void onClick(DialogInterface dialog, int which) {
	}
}

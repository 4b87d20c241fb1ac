/*
 * Empty handler for a cancel button in iConBle's device dialog; the tap still closes the dialog.
 */
package com.nordatra.rd2.blelib;

import android.content.DialogInterface;

final class BleCancelListener implements DialogInterface.OnClickListener {
	final iConBle bleRemote;

	BleCancelListener(iConBle bleRemote) {
		this.bleRemote = bleRemote;
	}

	@Override
	public final void onClick(DialogInterface dialog, int which) {
	}
}

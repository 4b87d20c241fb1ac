/*
 * Adds one scanned device label to the dialog list on the UI thread and tells both device adapters
 * to redraw.
 */
package com.nordatra.rd2.blelib;

final class AddDeviceRunnable implements Runnable {
	final ScanCallback scanCallback;
	private final String deviceLabel;

	AddDeviceRunnable(ScanCallback scanCallback, String deviceLabel) {
		this.scanCallback = scanCallback;
		this.deviceLabel = deviceLabel;
	}

	@Override
	public final void run() {
		// The label has the form "name\nmac", which the select listeners split at the newline.
		scanCallback.manager.listAdapter.add(deviceLabel);
		scanCallback.manager.listAdapter.notifyDataSetChanged();
		scanCallback.manager.simpleAdapter.notifyDataSetChanged();
		scanCallback.manager.listAdapter.notifyDataSetChanged();
	}
}

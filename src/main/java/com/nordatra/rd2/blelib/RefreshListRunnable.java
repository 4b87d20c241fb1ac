/*
 * Runs on the UI thread after setScanning empties the device lists, telling both adapters to
 * redraw.
 */
package com.nordatra.rd2.blelib;

final class RefreshListRunnable implements Runnable {
	final BleManager manager;

	RefreshListRunnable(BleManager manager) {
		this.manager = manager;
	}

	@Override
	public final void run() {
		manager.simpleAdapter.notifyDataSetChanged();
		manager.listAdapter.notifyDataSetChanged();
	}
}

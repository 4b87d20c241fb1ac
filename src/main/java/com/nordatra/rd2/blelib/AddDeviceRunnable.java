package com.nordatra.rd2.blelib;

final class AddDeviceRunnable implements Runnable {
	final ScanCallback outer;
	private final String deviceLabel;

	AddDeviceRunnable(ScanCallback scanCallback, String deviceLabel) {
		this.outer = scanCallback;
		this.deviceLabel = deviceLabel;
	}

	@Override
	public final void run() {
		// Runs on the UI thread because the dialog list observes this adapter.
		outer.manager.listAdapter.add(deviceLabel);
		outer.manager.listAdapter.notifyDataSetChanged();
		outer.manager.simpleAdapter.notifyDataSetChanged();
		outer.manager.listAdapter.notifyDataSetChanged();
	}
}

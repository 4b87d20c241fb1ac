/*
 * Handles each BLE scan result for BleManager. A result whose name passes the filter is stored by
 * MAC. A device seen for the first time also gets a row map and a dialog entry, and the entry is
 * added on the UI thread.
 */
package com.nordatra.rd2.blelib;

import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;

import java.util.HashMap;
import java.util.Map;

final class ScanCallback implements BluetoothAdapter.LeScanCallback {
	final BleManager manager;

	ScanCallback(BleManager manager) {
		this.manager = manager;
	}

	@Override
	public final void onLeScan(BluetoothDevice bluetoothDevice, int rssi, byte[] scanRecord) {
		// A null filter accepts every device; with a filter set, devices without a name are
		// dropped.
		if (manager.nameFilter == null
				|| (bluetoothDevice.getName() != null && bluetoothDevice.getName().contains(manager.nameFilter))) {
			String address = bluetoothDevice.getAddress();
			// Written on every matching result, so the map keeps the newest device object for each
			// address.
			manager.deviceMap.put(address, bluetoothDevice);
			if (!manager.macList.contains(address)) {
				Map map = new HashMap();
				map.put("title", bluetoothDevice.getName());
				// The "time" key holds the device's UUID array.
				map.put("time", bluetoothDevice.getUuids());
				map.put("mac", bluetoothDevice.getAddress());
				map.put("img", null);
				manager.macList.add(address);
				manager.deviceInfoList.add(map);
				// Adapters back views, so the entry is added on the UI thread; its "name\nmac"
				// form is what the select listeners split.
				manager.activity.runOnUiThread(new AddDeviceRunnable(this, bluetoothDevice.getName() + "\n" + bluetoothDevice.getAddress()));
			}
		}
	}
}

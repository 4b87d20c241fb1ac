/*
 * Receives GATT events for BleManager's connection. On connect it starts service discovery; on
 * discovery it looks up a fixed service and scans its characteristics for one whose UUID text
 * contains a short id. For each match it stores the characteristic in the manager, makes sure a
 * CommandThread exists and runs, and notifies the connect listener. Disconnects and failed
 * discovery are only logged.
 */
package com.nordatra.rd2.blelib;

import android.bluetooth.BluetoothGatt;
import android.bluetooth.BluetoothGattCallback;
import android.bluetooth.BluetoothGattCharacteristic;
import android.bluetooth.BluetoothGattService;
import android.bluetooth.BluetoothProfile;
import android.util.Log;

import java.util.List;
import java.util.UUID;

final class GattCallback extends BluetoothGattCallback {
	final BleManager manager;
	UUID serviceUuid = UUID.fromString("00001815-0000-1000-8000-00805f9b34fb");
	/**
	 * Matched as a substring of the characteristic UUID's lowercase text rather than as a full
	 * UUID.
	 */
	String characteristicUuid = "2a59";

	GattCallback(BleManager manager) {
		this.manager = manager;
	}

	@Override
	public final void onConnectionStateChange(BluetoothGatt gatt, int status, int newState) {
		if (newState == BluetoothProfile.STATE_CONNECTED) {
			Log.i(manager.tag, "Connected to GATT server.");
			// Discovery runs on manager.gatt, the connection opened by connect, and its result
			// comes back in onServicesDiscovered.
			Log.i(manager.tag, "Attempting to start service discovery:" + manager.gatt.discoverServices());
		} else if (newState == BluetoothProfile.STATE_DISCONNECTED) {
			Log.i(manager.tag, "Disconnected from GATT server.");
		}
	}

	@Override
	public final void onServicesDiscovered(BluetoothGatt gatt, int status) {
		if (status == BluetoothGatt.GATT_SUCCESS) {
			String str = "onServicesDiscovered GATT_SUCCESS " + serviceUuid;
			Log.w(manager.tag, str);
			BluetoothGattService service = gatt.getService(serviceUuid);
			// Without the service nothing is stored and the listener is not told, so the selection
			// screen stays where it is.
			if (service == null) {
				return;
			}
			List<BluetoothGattCharacteristic> characteristics = service.getCharacteristics();
			for (BluetoothGattCharacteristic bluetoothGattCharacteristic : characteristics) {
				if (bluetoothGattCharacteristic.getUuid().toString().contains(characteristicUuid)) {
					manager.characteristic = bluetoothGattCharacteristic;
					// A thread is made only when none is held; closeGatt clears the reference, so
					// a later connection gets a new one.
					if (manager.cmdThread == null) {
						manager.cmdThread = new CommandThread(manager.controlState);
					}
					// Skips start while the thread is already running, so a repeated discovery
					// does not start it again.
					if (!manager.cmdThread.isAlive()) {
						manager.cmdThread.start();
					}
					// Called once for each matching characteristic, after the command thread is
					// running.
					manager.connectListener.onConnectDone();
				}
			}
		} else {
			Log.w(manager.tag, "onServicesDiscovered received: " + status);
		}
	}

	@Override
	public final void onCharacteristicRead(BluetoothGatt gatt, BluetoothGattCharacteristic characteristic, int status) {
		if (status == BluetoothGatt.GATT_SUCCESS) {
			Log.w(manager.tag, "onCharacteristicRead GATT_SUCCESS");
		}
	}
}

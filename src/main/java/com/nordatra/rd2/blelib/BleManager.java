/*
 * Shared BLE controller for the app. init or initWithControl creates it once and rebinds it to the
 * current activity and listener. setScanning clears the device lists and lets ScanCallback fill
 * them, and connect opens GATT to a device found by that scan. GattCallback then stores the
 * control characteristic and starts CommandThread, which writes commands through writeCommand.
 * getInstance returns null until the first init, and connect finds only devices recorded since the
 * last scan began.
 */
package com.nordatra.rd2.blelib;

import android.app.Activity;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothGatt;
import android.bluetooth.BluetoothGattCallback;
import android.bluetooth.BluetoothGattCharacteristic;
import android.bluetooth.BluetoothManager;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.util.Log;
import android.widget.ArrayAdapter;
import android.widget.SimpleAdapter;

import com.midavan.robovation.icontroller.StatusListener;

import java.util.ArrayList;
import java.util.HashMap;

public final class BleManager {
	/**
	 * Null until the first init or initWithControl call.
	 */
	private static BleManager instance;
	private BluetoothAdapter bluetoothAdapter;
	final String tag = "Bingo";

	/**
	 * When false, writeCommand drops every command.
	 */
	public boolean writable = true;

	/**
	 * Set by connect, used by writeCommand and closed by closeGatt.
	 */
	BluetoothGatt gatt;
	/**
	 * Set by GattCallback after service discovery; writeCommand needs both it and gatt set.
	 */
	BluetoothGattCharacteristic characteristic;
	BluetoothDevice device;

	/**
	 * Backs the selection dialog; each entry is "name\nmac".
	 */
	public ArrayAdapter listAdapter;
	/**
	 * Row data for deviceItemLayout, one map per device with the keys img, title, mac and time.
	 */
	public SimpleAdapter simpleAdapter;
	/**
	 * MACs already listed, so a device that advertises again is not added twice.
	 */
	ArrayList macList = new ArrayList();
	/**
	 * Maps each MAC to its BluetoothDevice; ScanCallback updates it on every matching result and
	 * connect reads it.
	 */
	HashMap deviceMap = new HashMap();
	ArrayList deviceInfoList = new ArrayList();

	/**
	 * Name substring that a scanned device must contain; null accepts every device.
	 */
	String nameFilter;
	private BluetoothAdapter.LeScanCallback scanCallback = new ScanCallback(this);

	CommandThread cmdThread;
	Activity activity;
	ConnectListener connectListener;

	/**
	 * In control-source mode, true makes CommandThread ask the source for an idle command before
	 * each write.
	 */
	protected static boolean muteCmd = false;

	/**
	 * True means CommandThread builds bytes from the controlState levels and writeCommand skips
	 * repeats; false means controlSource fills controlState.command.
	 */
	public static boolean usesDirectControl = true; 
	static ControlSource controlSource;

	/**
	 * Counts how many CommandThread objects have been constructed.
	 */
	static int instanceCount = 0;

	private final BluetoothGattCallback gattCallback = new GattCallback(this);
	/**
	 * Starts as {0,0}, so in direct mode a first command of {0,0} is skipped as a repeat.
	 */
	byte[] lastCommand = new byte[2];
	public StatusListener controlState = new StatusListener();

	public static BleManager getInstance() {
		return instance;
	}

	/**
	 * activity is used only for the adapters and the Bluetooth lookup. Later activities are bound
	 * by init.
	 */
	private BleManager(Activity activity) {
		// Keys and view ids pair by position: img to deviceImage, title to deviceTitle, mac to
		// deviceMac, time to deviceTime.
		String[] fromMapKey = { "img", "title", "mac", "time" };
		int[] toLayoutId = { BleViewIds.deviceImage, BleViewIds.deviceTitle, BleViewIds.deviceMac, BleViewIds.deviceTime };
		simpleAdapter = new SimpleAdapter(activity, deviceInfoList, BleResources.deviceItemLayout, fromMapKey, toLayoutId);
		listAdapter = new ArrayAdapter(activity, android.R.layout.select_dialog_singlechoice);
		BluetoothManager bluetoothManager = (BluetoothManager) activity.getSystemService(Context.BLUETOOTH_SERVICE);
		bluetoothAdapter = bluetoothManager.getAdapter();
	}

	/**
	 * The first call builds the instance with that activity's adapters; later calls keep them but
	 * rebind activity and listener and select direct control.
	 */
	public static BleManager init(Activity activity, ConnectListener connectListener) {
		if (instance == null) {
			instance = new BleManager(activity);
		}
		instance.activity = activity;
		instance.connectListener = connectListener;
		usesDirectControl = true;
		return instance;
	}
	
	/**
	 * Like init, but it stores the control source and turns direct control off, so CommandThread
	 * sends the source's command.
	 */
	public static BleManager initWithControl(Activity activity, ConnectListener connectListener, ControlSource controlSource) {
		if (instance == null) {
			instance = new BleManager(activity);
		}
		instance.activity = activity;
		instance.connectListener = connectListener;
		BleManager.controlSource = controlSource;
		usesDirectControl = false;
		return instance;
	}

	public static boolean hasBleFeature(Activity activity) {
		PackageManager packageManager = activity.getPackageManager();
		return packageManager.hasSystemFeature(PackageManager.FEATURE_BLUETOOTH_LE);
	}

	// Returns true only if Bluetooth is already on; otherwise asks the user to enable it
	public static boolean enableBluetooth(Activity activity) {
		BluetoothAdapter bluetoothAdapter = BluetoothAdapter.getDefaultAdapter();
		boolean isEnabled = false;
		// With no Bluetooth adapter the result is false and the user is not asked.
		if (bluetoothAdapter != null) {
			if (!bluetoothAdapter.isEnabled()) {
				// The result returns to the activity with request code 9090.
				Intent enableBtIntent = new Intent(BluetoothAdapter.ACTION_REQUEST_ENABLE);
				activity.startActivityForResult(enableBtIntent, 9090);
			} else {
				isEnabled = true;
			}
		}
		return isEnabled;
	}

	public final void connect(String mac) {
		// An address not seen by the current scan leaves device null, and nothing is connected.
		device = (BluetoothDevice) this.deviceMap.get(mac);
		Log.i(tag, "CmdThread Connected to device." + device);
		if (device != null) {
			// autoConnect false asks for a direct connection; the results arrive in gattCallback.
			gatt = device.connectGatt(activity, false, gattCallback);
			Log.i(tag, "Connected to mBluetoothGatt." + this.gatt);
		}
	}

	public final void setScanning(boolean scanning, String filter) {
		if (scanning) {
			this.nameFilter = filter;
			// Starting a scan first closes any open connection and empties every device list and
			// adapter.
			closeGatt();
			macList.clear();
			deviceMap.clear();
			deviceInfoList.clear();
			listAdapter.clear();
			// The refresh runs on the UI thread so the dialog shows the cleared list.
			activity.runOnUiThread(new RefreshListRunnable(this));
			bluetoothAdapter.startLeScan(scanCallback);
		} else {
			// Stopping ignores filter and keeps nameFilter as it was.
			bluetoothAdapter.stopLeScan(scanCallback);
		}
	}

	// In direct control mode a command equal to the last one is not sent again
	public final void writeCommand(byte[] cmd) {
		// In direct mode, after {0x30,0} a new {0x30,0} is skipped while {0x30,2} is written; in
		// control-source mode every command is written.
		if (writable && (cmd[0] != lastCommand[0] || cmd[1] != lastCommand[1] || !usesDirectControl)) {
			lastCommand[0] = cmd[0];
			lastCommand[1] = cmd[1];
			// Needs a connection whose characteristic GattCallback has found; before that,
			// characteristic and gatt are not set.
			characteristic.setValue(cmd);
			gatt.writeCharacteristic(characteristic);
		}
	}

	public final void closeGatt() {
		if (gatt != null) {
			gatt.close();
		}
		// Clearing the reference makes GattCallback create a new CommandThread on the next
		// connection.
		cmdThread = null;
	}
}

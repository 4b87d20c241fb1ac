/*
 * Hosts the BLE test screen. onCreate adds the version to the title, asks for Bluetooth when it is
 * missing or off, initialises BleManager, starts a scan for targetName and wires up the device
 * list and buttons. Scan click, device tap and onConnectDone move the screen from device list to
 * progress bar to control panel. Control buttons write levels into BleManager's shared
 * controlState, while setButtonsEnabledExcept keeps other controls disabled during a hold. onPause
 * calls setScanning(false, null) and closeGatt().
 */
package com.nordatra.rd2.blelib.test;

import android.app.Activity;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothManager;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.util.Log;
import android.view.Menu;
import android.view.MenuItem;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ListView;
import com.nordatra.rd2.blelib.BleIds;
import com.nordatra.rd2.blelib.BleManager;
import com.nordatra.rd2.blelib.BleMenus;
import com.nordatra.rd2.blelib.BleResources;
import com.nordatra.rd2.blelib.ConnectListener;
import com.midavan.robovation.icontroller.StatusListener;

public class TestActivity extends Activity implements ConnectListener {
	/**
	 * Name passed to setScanning here and by ScanClickListener.
	 */
	final String targetName = "UTICO";
	protected Button sequenceLongButton;

	private ListView deviceListView;

	protected Button shortSequenceButton;

	protected Button channelJButton;

	protected Button channelKButton;

	protected Button dualChannelMjButton;

	protected Button dualChannelMkButton;

	protected Button channelMButton;

	protected Button dualChannelLjButton;

	protected Button dualChannelLkButton;

	protected Button dualChannelLmButton;

	byte[] buffer = new byte[2];

	protected Button scanButton;

	@Override
	final public void onConnectDone() {
		// post() runs ShowScanStateRunnable on the UI thread, whichever thread delivers this
		// callback.
		scanButton.post(new ShowScanStateRunnable(this));
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Must come before any findViewById below, which looks up views in this layout.
		setContentView(BleResources.dialogLayout);
		getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);

		// print version name in title
		try {
			PackageInfo pinfo = getPackageManager().getPackageInfo(getPackageName(), 0);
			String version = pinfo.versionName;
			// Appends ": V" and the package versionName to the existing title; on
			// NameNotFoundException the title stays as it was.
			setTitle(getTitle() + ": V" + version);
		} catch (PackageManager.NameNotFoundException e) {
			e.printStackTrace();
		}

		// ask the user to enable bluetooth when there is no adapter or it is off
		BluetoothManager bluetoothManager = (BluetoothManager) getSystemService(Context.BLUETOOTH_SERVICE);
		BluetoothAdapter bluetoothAdapter = bluetoothManager.getAdapter();
		if (bluetoothAdapter == null || !bluetoothAdapter.isEnabled()) {
			Intent enableBtIntent = new Intent(BluetoothAdapter.ACTION_REQUEST_ENABLE);
			// Request code 1. onCreate continues and starts scanning without waiting for the
			// user's answer.
			startActivityForResult(enableBtIntent, 1);
		}

		// This activity is passed for both arguments; it implements ConnectListener, whose
		// onConnectDone is defined above.
		BleManager.init(this, this).setScanning(true, targetName);

		deviceListView = (ListView) findViewById(BleIds.deviceList);
		deviceListView.setAdapter(BleManager.getInstance().simpleAdapter);

		deviceListView.setOnItemClickListener(new ListItemClickListener(this));

		// One StatusListener object is shared by all eight touch listeners, so every press writes
		// into the same level fields; dual buttons write two of them.
		StatusListener controller = BleManager.getInstance().controlState;

		dualChannelLmButton = (Button) findViewById(BleIds.dualChannelLm);
		dualChannelLmButton.setOnTouchListener(new DualChannelLmTouchListener(this, controller));
		dualChannelLkButton = (Button) findViewById(BleIds.dualChannelLk);
		dualChannelLkButton.setOnTouchListener(new DualChannelLkTouchListener(this, controller));
		dualChannelLjButton = (Button) findViewById(BleIds.dualChannelLj);
		dualChannelLjButton.setOnTouchListener(new DualChannelLjTouchListener(this, controller));
		channelMButton = (Button) findViewById(BleIds.channelM);
		channelMButton.setOnTouchListener(new ChannelMTouchListener(this, controller));
		dualChannelMkButton = (Button) findViewById(BleIds.dualChannelMk);
		dualChannelMkButton.setOnTouchListener(new DualChannelMkTouchListener(this, controller));
		dualChannelMjButton = (Button) findViewById(BleIds.dualChannelMj);
		dualChannelMjButton.setOnTouchListener(new DualChannelMjTouchListener(this, controller));
		channelKButton = (Button) findViewById(BleIds.channelK);
		channelKButton.setOnTouchListener(new ChannelKTouchListener(this, controller));
		channelJButton = (Button) findViewById(BleIds.channelJ);
		channelJButton.setOnTouchListener(new ChannelJTouchListener(this, controller));
		shortSequenceButton = (Button) findViewById(BleIds.shortSequence);
		// shortSequenceButton runs the two-button Lk/Mj sequence, and sequenceLongButton the
		// six-button one.
		shortSequenceButton.setOnClickListener(new LongSequenceClickListener(this));
		sequenceLongButton = (Button) findViewById(BleIds.sequenceLong);
		sequenceLongButton.setOnClickListener(new ShortSequenceClickListener(this));

		scanButton = (Button) findViewById(BleIds.scan);
		scanButton.setOnClickListener(new ScanClickListener(this));
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		getMenuInflater().inflate(BleMenus.mainMenu, menu);
		return true;
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		int id = item.getItemId();
		if (id == BleIds.action_settings) {
			// The settings item is consumed without any action.
			return true;
		}
		return super.onOptionsItemSelected(item);
	}

	@Override
	protected void onPause() {
		super.onPause();
		BleManager.getInstance().setScanning(false, null);
		BleManager.getInstance().closeGatt();
		Log.e("Bingo", "!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!! onPause");
	}

	final void enableAllButtons() {
		// null matches none of the ten buttons, so all of them are enabled.
		setButtonsEnabledExcept(true, null);
	}

	/**
	 * Compares by reference over ten buttons; scanButton is not among them, so it stays enabled
	 * during a hold. Holding channelK, for example, disables the other nine and leaves channelK
	 * enabled so its release still reaches its listener.
	 */
	final void setButtonsEnabledExcept(boolean enabled, Button exceptButton) {
		if (exceptButton != channelMButton)
			channelMButton.setEnabled(enabled);

		if (exceptButton != shortSequenceButton)
			shortSequenceButton.setEnabled(enabled);

		if (exceptButton != sequenceLongButton)
			sequenceLongButton.setEnabled(enabled);

		if (exceptButton != channelKButton)
			channelKButton.setEnabled(enabled);

		if (exceptButton != dualChannelMkButton)
			dualChannelMkButton.setEnabled(enabled);

		if (exceptButton != dualChannelLkButton)
			dualChannelLkButton.setEnabled(enabled);

		if (exceptButton != channelJButton)
			channelJButton.setEnabled(enabled);

		if (exceptButton != dualChannelMjButton)
			dualChannelMjButton.setEnabled(enabled);

		if (exceptButton != dualChannelLjButton)
			dualChannelLjButton.setEnabled(enabled);

		if (exceptButton != dualChannelLmButton)
			dualChannelLmButton.setEnabled(enabled);
	}

}

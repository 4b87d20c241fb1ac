/*
 * Activity where the user picks one of four car buttons. The choice sets a type code, starts a BLE
 * scan filtered by device name and shows a dialog that fills with found devices. Picking a device
 * connects through the shared BleManager, which calls onConnectDone once the control
 * characteristic is found; that opens GameMain with the chosen type. Music loops while the screen
 * is in front, and the scan is stopped when the screen is paused.
 */
package com.nordatra.rd.ucontroller.uticoble.screen;

import android.app.AlertDialog;
import android.content.Intent;
import android.media.MediaPlayer;
import android.os.Bundle;
import android.view.View;

import com.midavan.robovation.icontroller.screen.SelectSCN;
import com.nordatra.rd.ucontroller.uticoble.GameMain;
import com.nordatra.rd.ucontroller.uticoble.R;
import com.nordatra.rd2.blelib.BleManager;
import com.nordatra.rd2.blelib.ConnectListener;

public class SelectRemotee extends SelectSCN implements ConnectListener {

	/**
	 * Sent to GameMain as REMOTEE_TYPE: copter1 gives 0, copter3 gives 1, and copter2 and copter4
	 * both give 2.
	 */
	int remoteeType;
	MediaPlayer mediaPlayer;
	boolean initialized = false;
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		// set the content view
		setContentView(R.layout.select_gl);
		findViewById(R.id.copter1).setOnClickListener(this);
		findViewById(R.id.copter2).setOnClickListener(this);
		findViewById(R.id.copter3).setOnClickListener(this);
		findViewById(R.id.copter4).setOnClickListener(this);
		findViewById(R.id.info).setOnClickListener(this);
		initialized = true;
	}

	@Override
	protected void onResume() {
		super.onResume();
		// A new player is created on every resume and stopped and released in onPause, so the
		// music loops only while this screen is in front.
		mediaPlayer = MediaPlayer.create(this, R.raw.utico_gorace);
		mediaPlayer.setLooping(true);
		mediaPlayer.start();
	}

	@Override
	protected void onPause() {
		super.onPause();
		mediaPlayer.stop();
		mediaPlayer.release();
		// The manager exists only after a first connectBle reaches init, so onPause can run before
		// there is anything to stop.
		if (BleManager.getInstance() != null) {
			BleManager.getInstance().setScanning(false, null);
		}
	}

	@Override
	protected final void centerContent() {
	}

	@Override
	public void onClick(View view) {
		int id = view.getId();
		// Music stops on any click, info included, and starts again only with the next onResume
		// and its new player.
		mediaPlayer.stop();
		switch (id) {
		case R.id.copter1:
			remoteeType = 0;
			connectBle();
			break;
		case R.id.copter3:
			remoteeType = 1;
			connectBle();
			break;
		case R.id.copter2:
		case R.id.copter4:
			remoteeType = 2;
			connectBle();
			break;
		case R.id.info:
			Intent intent = new Intent(this, GameMain.class);
			intent.putExtra("GAME_STATE_KEY", 0);
			startActivity(intent);
			return;
		default:
			break;
		}
	}

	// Starts a BLE scan and lets the user pick a device from a dialog
	private void connectBle() {
		if (!BleManager.hasBleFeature(this)) {
			runOnUiThread(new ToastTask(this, ToastType.NG, "Your phone/pad do not support Bluetooth BLE!!!"));
		} else if (BleManager.enableBluetooth(this)) {
			// init binds this activity both as host and as connect listener and selects direct
			// control; the scan keeps only devices whose name contains this text.
			BleManager.init(this, this).setScanning(true, "UTICO BLE RC CAR");
			String title = getString(R.string.select_remotee);
			AlertDialog dialog = createDialogBuilder()
				.setIcon(R.drawable.icon)
				.setTitle(title)
				.setAdapter(BleManager.getInstance().listAdapter, new DeviceSelectListener(this))
				.setPositiveButton(getString(R.string.cancel), new CancelListener(this))
				.create();
			dialog.setCancelable(true);
			dialog.setOnDismissListener(new DialogDismissListener(this));
			dialog.show();
		}
	}

	private AlertDialog.Builder createDialogBuilder() {
		AlertDialog.Builder dialogBuilder;
		try {
			// This themed constructor is missing on older platforms and throws NoSuchMethodError
			// there, so the plain builder is used instead.
			dialogBuilder = new AlertDialog.Builder(this, AlertDialog.THEME_HOLO_DARK);
		} catch (NoSuchMethodError error) {
			dialogBuilder = new AlertDialog.Builder(this);
		}
		return dialogBuilder;
	}

	@Override
	public final void onConnectDone() {
		// GattCallback calls this once the control characteristic is found; GAME_STATE_KEY 1 goes
		// out together with the type chosen in onClick.
		Intent intent = new Intent(this, GameMain.class);
		intent.putExtra("GAME_STATE_KEY", 1);
		intent.putExtra("REMOTEE_TYPE", remoteeType);
		startActivity(intent);
	}

}

/*
 * Tests the car selection screen. Each car button checks BLE support and the Bluetooth state, then
 * opens a scan dialog that lists matching advertisements. A pick connects and starts GameMain in
 * drive state with that button's REMOTEE_TYPE. The static connectWith helper runs that whole path
 * against FakeCar and is reused by GameMainTest to open a connected drive. The other tests cover
 * the dialog's filtering and scan teardown, the looping menu music, the missing-BLE and
 * Bluetooth-off paths, and the help button.
 */
package com.nordatra.rd.ucontroller.uticoble.screen;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.media.MediaPlayer;
import android.widget.ImageView;
import android.widget.TextView;

import com.nordatra.rd.ucontroller.uticoble.GameMain;
import com.nordatra.rd.ucontroller.uticoble.R;
import com.nordatra.rd2.blelib.FakeCar;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class SelectRemoteeTest {

    /**
     * Each test starts from a phone that FakeCar has made ready; the BLE test then changes part of
     * that setup.
     */
    @Before
    public void phone() {
        FakeCar.phoneReady(RuntimeEnvironment.getApplication());
    }

    /** Select a car, pick it in the scan dialog, connect: GameMain opens to drive it. */
    public static Intent connectWith(int copterId) {
        // The click opens the scan dialog before any car advertises. The other car's name goes out
        // first and must be filtered out, so the single row is the wanted car and item 0 picks it.
        // FakeCar.accept completes the connection, after which GameMain's intent is the next one
        // queued.
        SelectRemotee select = Robolectric.setupActivity(SelectRemotee.class);
        select.findViewById(copterId).performClick();
        FakeCar.advertise("OTHER CAR", "66:77:88:99:AA:BB");
        BluetoothDevice car = FakeCar.advertise(FakeCar.NAME, "00:11:22:33:44:55");
        AlertDialog dialog = (AlertDialog) ShadowAlertDialog.getLatestAlertDialog();
        assertEquals(1, dialog.getListView().getAdapter().getCount());
        shadowOf(dialog).clickOnItem(0);
        FakeCar.accept(car);
        return shadowOf(select).getNextStartedActivity();
    }

    @Test
    public void pickingTheScannedCarConnectsAndStartsTheDriveWithItsType() {
        // Pairs of button id and expected REMOTEE_TYPE: copter2 and copter4 share type 2, and
        // copter3 maps to 1, not 3.
        int[][] typeOfButton = {{R.id.copter1, 0}, {R.id.copter2, 2}, {R.id.copter3, 1}, {R.id.copter4, 2}};
        for (int[] button : typeOfButton) {
            // Each pass builds a fresh selection screen and a new connection.
            Intent drive = connectWith(button[0]);
            assertEquals(GameMain.class.getName(), drive.getComponent().getClassName());
            assertEquals(1, drive.getIntExtra("GAME_STATE_KEY", -1));
            assertEquals(button[1], drive.getIntExtra("REMOTEE_TYPE", -1));
        }
    }

    @Test
    public void scanDialogListsMatchingCarsOnceAndClosingItStopsTheScan() {
        SelectRemotee select = Robolectric.setupActivity(SelectRemotee.class);
        select.findViewById(R.id.copter1).performClick();
        AlertDialog dialog = (AlertDialog) ShadowAlertDialog.getLatestAlertDialog();
        assertEquals(select.getString(R.string.select_remotee), shadowOf(dialog).getTitle());
        // Four advertisements are sent: the same address twice, a device with no name, and one
        // with another name. Only one row may result, holding the name, a newline and the address.
        FakeCar.advertise(FakeCar.NAME, "00:11:22:33:44:55");
        FakeCar.advertise(FakeCar.NAME, "00:11:22:33:44:55");
        FakeCar.advertise(null, "12:34:56:78:9A:BC");
        FakeCar.advertise("OTHER CAR", "66:77:88:99:AA:BB");
        assertEquals(1, dialog.getListView().getAdapter().getCount());
        assertEquals(FakeCar.NAME + "\n00:11:22:33:44:55", dialog.getListView().getAdapter().getItem(0));

        // The main looper is idled so that anything the dismissal posted has run before the check
        // that no LE scan callback is still registered.
        dialog.dismiss();
        ShadowLooper.idleMainLooper();
        assertTrue(shadowOf(BluetoothAdapter.getDefaultAdapter()).getLeScanCallbacks().isEmpty());
    }

    @Test
    public void musicLoopsOnlyWhileInFront() {
        // The ActivityController is kept so that pause and resume can be driven by hand.
        ActivityController<SelectRemotee> controller = Robolectric.buildActivity(SelectRemotee.class).setup();
        SelectRemotee select = controller.get();
        assertTrue(select.mediaPlayer.isPlaying());
        assertTrue(select.mediaPlayer.isLooping());
        MediaPlayer music = select.mediaPlayer;
        // Pausing must release the player (shadow state END), not merely pause it, so resume needs
        // a new one. The old reference stays in music, and the field is read again after resume.
        controller.pause();
        assertFalse(music.isPlaying());
        assertEquals(ShadowMediaPlayer.State.END, shadowOf(music).getState());
        controller.resume();
        assertTrue(select.mediaPlayer.isPlaying());
    }

    @Test
    public void withoutBleAToastSaysSoAndWithBluetoothOffEnablingIsAsked() {
        // With the BLE feature off, a click must show a custom toast, found by its text and
        // alertimg ids. The looper is idled so the toast exists before its view is read.
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager())
                .setSystemFeature(PackageManager.FEATURE_BLUETOOTH_LE, false);
        SelectRemotee select = Robolectric.setupActivity(SelectRemotee.class);
        select.findViewById(R.id.copter2).performClick();
        ShadowLooper.idleMainLooper();
        TextView text = ShadowToast.getLatestToast().getView().findViewById(R.id.text);
        assertEquals("Your phone/pad do not support Bluetooth BLE!!!", text.getText().toString());
        ImageView icon = ShadowToast.getLatestToast().getView().findViewById(R.id.alertimg);
        assertEquals(R.drawable.ng, shadowOf(icon.getDrawable()).getCreatedFromResId());

        // The feature is turned back on with the adapter disabled. The click must then start
        // ACTION_REQUEST_ENABLE, and start it for a result.
        shadowOf(select.getPackageManager()).setSystemFeature(PackageManager.FEATURE_BLUETOOTH_LE, true);
        shadowOf(BluetoothAdapter.getDefaultAdapter()).setEnabled(false);
        select.findViewById(R.id.copter2).performClick();
        Intent ask = shadowOf(select).getNextStartedActivity();
        assertEquals(BluetoothAdapter.ACTION_REQUEST_ENABLE, ask.getAction());
        assertNotNull(shadowOf(select).getNextStartedActivityForResult());
    }

    @Test
    public void infoOpensHelp() {
        // Info here opens the same help as the home screen does: GameMain with GAME_STATE_KEY 0.
        SelectRemotee select = Robolectric.setupActivity(SelectRemotee.class);
        select.findViewById(R.id.info).performClick();
        Intent help = shadowOf(select).getNextStartedActivity();
        assertEquals(GameMain.class.getName(), help.getComponent().getClassName());
        assertEquals(0, help.getIntExtra("GAME_STATE_KEY", -1));
    }
}

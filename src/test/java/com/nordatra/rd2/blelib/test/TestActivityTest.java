/*
 * Drives TestActivity under Robolectric against the FakeCar Bluetooth shadows. Each test resets
 * the phone, builds the activity, picks the advertised car from the device list and lets the car
 * accept the GATT connection. It then presses on-screen buttons and checks either the bytes
 * written to the car or the levels held in the manager's control state. Touches are sent as raw
 * down, up and cancel events, so press-and-hold behaviour is exercised rather than plain clicks.
 */
package com.nordatra.rd2.blelib.test;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothGatt;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Button;
import android.widget.ListView;

import com.midavan.robovation.icontroller.StatusListener;
import com.nordatra.rd2.blelib.BleIds;
import com.nordatra.rd2.blelib.BleManager;
import com.nordatra.rd2.blelib.FakeCar;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.fakes.RoboMenu;
import org.robolectric.shadows.ShadowLooper;

@RunWith(RobolectricTestRunner.class)
public class TestActivityTest {
    private ActivityController<TestActivity> controller;
    private TestActivity screen;

    @Before
    public void start() {
        // Clears the manager singleton and command threads left by an earlier test and switches
        // BLE on, so it has to run before the activity is built.
        FakeCar.phoneReady(RuntimeEnvironment.getApplication());
        // setup() takes the activity to the resumed state, where connect expects its device list
        // to receive scan results.
        controller = Robolectric.buildActivity(TestActivity.class).setup();
        screen = controller.get();
    }

    private BluetoothGatt connect() {
        BluetoothDevice car = FakeCar.advertise(FakeCar.NAME, "00:11:22:33:44:55");
        // Two devices advertise, but only the one named FakeCar.NAME should be listed; the count
        // of 1 checks that, and the car is row 0.
        FakeCar.advertise("OTHER", "66:77:88:99:AA:BB");
        ListView list = screen.findViewById(BleIds.deviceList);
        // Lays out the list rows so that performItemClick has a row to click.
        shadowOf(list).populateItems();
        assertEquals(1, list.getAdapter().getCount());
        shadowOf(list).performItemClick(0);
        // While the connection is pending, the progress bar is shown and the list is hidden.
        assertEquals(View.VISIBLE, screen.findViewById(BleIds.progressBar).getVisibility());
        assertEquals(View.INVISIBLE, list.getVisibility());
        // accept takes the last GATT opened on the device, so it must follow the item click that
        // opened it.
        BluetoothGatt gatt = FakeCar.accept(car);
        return gatt;
    }

    private static void press(Button button, int action) {
        // One pointer at (1,1) with zero times; only the action differs between a press and a
        // release.
        button.dispatchTouchEvent(MotionEvent.obtain(0, 0, action, 1, 1, 0));
    }

    @Test
    public void pickedCarConnectsAndAHeldButtonDrivesIt() throws Exception {
        assertTrue(screen.getTitle().toString().endsWith(": V1.0"));
        BluetoothGatt gatt = connect();
        assertEquals(View.VISIBLE, screen.findViewById(BleIds.controlPanel).getVisibility());
        assertEquals(View.INVISIBLE, screen.findViewById(BleIds.progressBar).getVisibility());

        press(screen.dualChannelMkButton, MotionEvent.ACTION_DOWN);
        // received waits 350 ms for the command thread's next ticks and then reads the last bytes
        // written; holding this button gives 0x0F, 2, and releasing it gives 0, 0.
        assertArrayEquals(new byte[] {0x0F, 2}, FakeCar.received(gatt));
        press(screen.dualChannelMkButton, MotionEvent.ACTION_UP);
        assertArrayEquals(new byte[] {0, 0}, FakeCar.received(gatt));
    }

    @Test
    public void eachButtonSetsItsLevelsAndDisablesTheOthersWhileHeld() {
        // buttons[i] pairs with levels[i].
        Button[] buttons = {screen.dualChannelLmButton, screen.dualChannelLkButton, screen.dualChannelLjButton,
                screen.channelMButton, screen.dualChannelMkButton, screen.dualChannelMjButton,
                screen.channelKButton, screen.channelJButton};
        // forward, backward, left, right
        float[][] levels = {{1, 0, 0, 0}, {1, 0, 0, 1}, {1, 0, 1, 0}, {0, 1, 0, 0}, {0, 1, 0, 1}, {0, 1, 1, 0},
                {0, 0, 0, 1}, {0, 0, 1, 0}};
        // Adds the two sequence buttons, which are also expected to be disabled while any drive
        // button is held.
        Button[] all = {screen.dualChannelLmButton, screen.dualChannelLkButton, screen.dualChannelLjButton,
                screen.channelMButton, screen.dualChannelMkButton, screen.dualChannelMjButton, screen.channelKButton,
                screen.channelJButton, screen.shortSequenceButton, screen.sequenceLongButton};
        // The levels are read right after each touch, without sleeping, so they must change on the
        // event itself.
        StatusListener status = BleManager.getInstance().controlState;
        // a press taken over (cancelled) ends as a release does
        for (int release : new int[] {MotionEvent.ACTION_UP, MotionEvent.ACTION_CANCEL}) {
            for (int i = 0; i < buttons.length; i++) {
                press(buttons[i], MotionEvent.ACTION_DOWN);
                assertArrayEquals(levels[i], new float[] {status.forwardLevel, status.backwardLevel,
                        status.leftLevel, status.rightLevel}, 0);
                for (Button other : all) {
                    // Only the held button stays enabled; for example, holding channelMButton
                    // disables the other nine.
                    assertEquals(other == buttons[i], other.isEnabled());
                }
                press(buttons[i], release);
                // Every expected level is 0 or 1, so a zero sum means all four were cleared.
                assertEquals(0, status.forwardLevel + status.backwardLevel + status.leftLevel + status.rightLevel, 0);
                for (Button other : all) {
                    assertTrue(other.isEnabled());
                }
            }
        }
    }

    @Test
    public void sequenceButtonsPressTheirButtons() throws Exception {
        StatusListener status = BleManager.getInstance().controlState;
        // After 300 ms and a flush of the main looper, the first step should be held: forward 1
        // and right 1, as in the levels table, with the other buttons disabled.
        screen.shortSequenceButton.performClick(); // dualChannelLk first
        Thread.sleep(300);
        ShadowLooper.idleMainLooper();
        assertEquals(1, status.forwardLevel, 0);
        assertEquals(1, status.rightLevel, 0);
        assertFalse(screen.channelJButton.isEnabled());
    }

    @Test
    public void scanRescansMenuHasSettingsAndLeavingStopsScanAndGatt() {
        BluetoothGatt gatt = connect();
        screen.scanButton.performClick();
        assertEquals(View.VISIBLE, screen.findViewById(BleIds.deviceList).getVisibility());
        assertEquals(View.INVISIBLE, screen.findViewById(BleIds.controlPanel).getVisibility());
        assertFalse(shadowOf(BluetoothAdapter.getDefaultAdapter()).getLeScanCallbacks().isEmpty());
        // Rescanning registers a scan callback again and closes the first connection's GATT.
        assertTrue(shadowOf(gatt).isClosed());

        RoboMenu menu = new RoboMenu(screen);
        assertTrue(screen.onCreateOptionsMenu(menu));
        assertTrue(screen.onOptionsItemSelected(menu.findItem(BleIds.action_settings)));

        // A second connection checks that pause tears down the current GATT, not only the first
        // one.
        BluetoothGatt second = connect();
        controller.pause();
        assertTrue(shadowOf(BluetoothAdapter.getDefaultAdapter()).getLeScanCallbacks().isEmpty());
        assertTrue(shadowOf(second).isClosed());
    }
}

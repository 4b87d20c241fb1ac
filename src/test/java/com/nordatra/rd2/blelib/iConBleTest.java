/*
 * Tests the iConBle remote activity on a 480 x 320 landscape screen. It drives the remote through
 * raw touches, button clicks, updateAxes and accelerometer events. Results are read from its
 * StatusListener, its view visibility and the bytes the fake car receives. Stick amounts need
 * throttle and a push past half the stick radius. Power must be switched on before any non-zero
 * command goes out, and recorded touches can be replayed later.
 */
package com.nordatra.rd2.blelib;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothGatt;
import android.content.pm.ActivityInfo;
import android.hardware.Sensor;
import android.view.MotionEvent;
import android.view.View;

import com.midavan.robovation.icontroller.Channel;
import com.midavan.robovation.icontroller.ResourceIds;
import com.midavan.robovation.icontroller.StatusListener;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.SensorEventBuilder;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowSensor;

/** The remote on a 480 x 320 screen: throttle travel y 100 (top) to 225, direction stick at (370, 160). */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w480dp-h320dp-land")
public class iConBleTest {
    private iConBle remote;
    /**
     * The remote's own control state, read once after setup.
     */
    private StatusListener state;

    @Before
    public void open() {
        FakeCar.phoneReady(RuntimeEnvironment.getApplication());
        // Window focus is delivered after setup, as on a device.
        remote = Robolectric.buildActivity(iConBle.class).setup().windowFocusChanged(true).get();
        state = remote.controlState;
    }

    private void touch(int action, int x, int y) {
        // Coordinates here are raw pixels, unlike GameMainTest's scene units; down and event time
        // are 0.
        remote.onTouchEvent(MotionEvent.obtain(0, 0, action, x, y, 0));
    }

    private void click(int id, int times) {
        for (int i = 0; i < times; i++) {
            remote.findViewById(id).performClick();
        }
    }

    private boolean shown(int id) {
        return remote.findViewById(id).getVisibility() == View.VISIBLE;
    }

    @Test
    public void connectedRemoteSendsItsSticksOncePowered() throws Exception {
        // On open the remote shows a "Select Ble" scan dialog. The car advertised next becomes row
        // 0, which is picked and accepted.
        AlertDialog dialog = (AlertDialog) ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("Select Ble", shadowOf(dialog).getTitle());
        BluetoothDevice car = FakeCar.advertise(FakeCar.NAME, "00:11:22:33:44:55");
        shadowOf(dialog).clickOnItem(0);
        BluetoothGatt gatt = FakeCar.accept(car);
        touch(MotionEvent.ACTION_DOWN, 100, 150); // throttle (225 - 150) / 125 = 0.6
        touch(MotionEvent.ACTION_MOVE, 430, 160); // stick fully right
        assertArrayEquals(new byte[] {0, 0, 0, 0, 0}, FakeCar.received(gatt)); // muted until pwr_
        click(ResourceIds.pwr_, 1); // unmutes, and drops the throttle
        assertTrue(shown(ResourceIds.pwron));
        // The throttle and stick are set again because the power click reset the throttle. With
        // the stick right, only the third byte changes; with the stick up, only the second.
        touch(MotionEvent.ACTION_DOWN, 100, 150);
        touch(MotionEvent.ACTION_MOVE, 430, 160);
        assertArrayEquals(new byte[] {(byte) 153, 0, 0x0F, 0, 0}, FakeCar.received(gatt));
        touch(MotionEvent.ACTION_MOVE, 370, 100); // stick fully up
        assertArrayEquals(new byte[] {(byte) 153, (byte) 0xF0, 0, 0, 0}, FakeCar.received(gatt));
        click(ResourceIds.landing, 1);
        // Landing must zero the first byte.
        assertEquals(0, FakeCar.received(gatt)[0]);
    }

    @Test
    public void withBluetoothOffTheRemoteAsksToEnableItTakesTapsAndLeaves() {
        FakeCar.phoneReady(RuntimeEnvironment.getApplication()); // no manager made yet
        // With the adapter off, setup must ask to enable Bluetooth, yet buttons still work: the
        // light toggle shows its image. The lifecycle is then taken to stop with no connection
        // made.
        shadowOf(BluetoothAdapter.getDefaultAdapter()).setEnabled(false);
        ActivityController<iConBle> screen = Robolectric.buildActivity(iConBle.class).setup();
        remote = screen.get();
        assertEquals(BluetoothAdapter.ACTION_REQUEST_ENABLE, shadowOf(remote).getNextStartedActivity().getAction());
        click(ResourceIds.white_light, 1);
        assertTrue(shown(ResourceIds.light));
        screen.pause().stop();
    }

    @Test
    public void amountsAreRemappedPastHalfTheRadiusAndNeedThrottle() {
        // The throttle must be above 0 for the stick to count. Remapping past half the radius
        // works as (0.75 - 0.5) / 0.5 = 0.5.
        state.throttle = 0.5f;
        remote.updateAxes(45, -20); // 45 / 60 = 0.75 -> 0.5; 20 / 60 is inside the dead half
        assertEquals(0.5f, state.rightAmount, 1e-6);
        assertEquals(0, state.upAmount + state.leftAmount + state.downAmount, 0);
        // (-60, 60) is a full push left and down: 60 / 60 = 1, and (1 - 0.5) / 0.5 = 1, so both
        // amounts reach 1.
        remote.updateAxes(-60, 60);
        assertEquals(1, state.leftAmount, 0);
        assertEquals(1, state.downAmount, 0);
        // With the throttle back at 0, the same full push must give no amount at all.
        state.throttle = 0;
        remote.updateAxes(-60, 60);
        assertEquals(0, state.leftAmount + state.downAmount, 0);
    }

    @Test
    public void trimStaysWithin32EitherWay() {
        // Trim is clamped both ways. Forty clicks of lc stop at 32, and a long click on rc steps
        // down one to 31. Seventy clicks of rc would reach 31 - 70 = -39 but stop at -32.
        click(ResourceIds.lc, 40);
        assertEquals(32, state.trimLevel);
        remote.findViewById(ResourceIds.rc).performLongClick();
        assertEquals(31, state.trimLevel);
        click(ResourceIds.rc, 70);
        assertEquals(-32, state.trimLevel);
    }

    @Test
    public void oneChannelAtATimeTogglesFlipTheirImagesRotateFlipsTheScreen() {
        // Only one channel is selected at a time. Picking B shows b_h with a_g and c_g, clicking B
        // again changes nothing, and picking C shows c_h, b_g and a_g.
        click(ResourceIds.white_2, 1);
        assertEquals(Channel.CHANNEL_B, state.channel);
        assertTrue(shown(ResourceIds.b_h) && shown(ResourceIds.a_g) && shown(ResourceIds.c_g));
        click(ResourceIds.white_2, 1); // already B: nothing changes
        assertTrue(shown(ResourceIds.b_h));
        click(ResourceIds.white_3, 1);
        assertEquals(Channel.CHANNEL_C, state.channel);
        assertTrue(shown(ResourceIds.c_h) && shown(ResourceIds.b_g) && shown(ResourceIds.a_g));

        // Light clicked once stays on (lightState 1), while turbo clicked twice returns to 0 and
        // btn2_ is shown.
        click(ResourceIds.white_light, 1);
        click(ResourceIds.white_turbo, 2);
        assertEquals(1, state.lightState);
        assertEquals(0, state.turboState);
        assertTrue(shown(ResourceIds.light) && shown(ResourceIds.btn2_));

        // rotate cycles the requested orientation: the second click gives reverse landscape and
        // the third gives landscape again.
        click(ResourceIds.rotate, 1);
        click(ResourceIds.rotate, 1); // landscape, then the other way round
        assertEquals(ActivityInfo.SCREEN_ORIENTATION_REVERSE_LANDSCAPE, remote.getRequestedOrientation());
        click(ResourceIds.rotate, 1);
        assertEquals(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE, remote.getRequestedOrientation());

        // With g on, y 100 is the top of the throttle travel, so the throttle is full. An
        // accelerometer x of -9 must then give upAmount 1.
        click(ResourceIds.white_g, 1);
        assertTrue(shown(ResourceIds.g_on));
        touch(MotionEvent.ACTION_DOWN, 100, 100); // full throttle
        remote.onSensorChanged(SensorEventBuilder.newBuilder()
                .setSensor(ShadowSensor.newInstance(Sensor.TYPE_ACCELEROMETER))
                .setValues(new float[] {-9, 0, 0}).build()); // tilted forward
        assertEquals(1, state.upAmount, 0);
    }

    @Test
    public void replayRepeatsTheRecordedTouchesThenRestoresTheButtons() throws Exception {
        // With nothing recorded, recplay must leave touch input live. The down at y 100 still sets
        // full throttle, which the replayed stick needs to give any amount.
        click(ResourceIds.white_recplay, 1); // nothing recorded yet: touches still work
        touch(MotionEvent.ACTION_DOWN, 100, 100);
        click(ResourceIds.white_recplay, 1);
        click(ResourceIds.white_rec, 1);
        assertTrue(shown(ResourceIds.rec_on));
        touch(MotionEvent.ACTION_MOVE, 430, 160);
        touch(MotionEvent.ACTION_MOVE, 370, 100);
        // Recording covers two stick moves, right then up. After rec is off, a move right leaves
        // upAmount at 0, so the later upAmount of 1 can only come from replay.
        click(ResourceIds.white_rec, 1);
        touch(MotionEvent.ACTION_MOVE, 430, 160);
        assertEquals(0, state.upAmount, 0);

        click(ResourceIds.white_recplay, 1);
        assertTrue(shown(ResourceIds.recplay_on));
        // After 300 ms of real time, idling the main looper runs the tasks due. The state must
        // then match the last recorded move (stick up, nothing right), with both buttons back off
        // and playbackStopped set.
        Thread.sleep(300);
        ShadowLooper.idleMainLooper();
        assertEquals(1, state.upAmount, 0);
        assertEquals(0, state.rightAmount, 0);
        assertTrue(shown(ResourceIds.recplay_off) && shown(ResourceIds.rec_off));
        assertTrue(state.playbackStopped);
    }
}

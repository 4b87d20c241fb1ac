/*
 * Tests BleManager against FakeCar. Each test starts with a manager bound to a bare activity and
 * scanning for the fake car's name, with that car already advertised. Level fields of the shared
 * StatusListener become command bytes written to the accepted GATT link. writeCommand skips a
 * repeated command or sends it, depending on the static usesDirectControl flag. closeGatt ends the
 * command thread and closes the link.
 */
package com.nordatra.rd2.blelib;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothGatt;

import com.midavan.robovation.icontroller.StatusListener;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class BleManagerTest {
    private BleManager manager;
    private BluetoothDevice car;

    @Before
    public void scan() {
        FakeCar.phoneReady(RuntimeEnvironment.getApplication());
        // The empty lambda fills the callback that init takes; nothing in these tests reacts to
        // it.
        manager = BleManager.init(Robolectric.setupActivity(Activity.class), () -> { });
        manager.setScanning(true, FakeCar.NAME);
        car = FakeCar.advertise(FakeCar.NAME, "00:11:22:33:44:55");
    }

    @After
    public void directControlAgain() {
        // usesDirectControl is static, so without this the test that clears it would leave later
        // tests in control mode.
        BleManager.usesDirectControl = true;
    }

    @Test
    public void commandBytesFollowTheLevels() throws Exception {
        manager.connect("00:11:22:33:44:55");
        BluetoothGatt gatt = FakeCar.accept(car);
        StatusListener state = manager.controlState;
        state.forwardLevel = 1;
        state.backwardLevel = 1; // forward wins
        state.leftLevel = 1;
        assertArrayEquals(new byte[] {(byte) 0xF0, 1}, FakeCar.received(gatt));
        state.forwardLevel = 0;
        state.backwardLevel = 0.5f;
        // leftLevel is still 1 from above, so this case has both left and right set and checks
        // that right takes precedence. Backward at 0.5 with forward at 0 sets the first byte.
        state.rightLevel = 1; // right wins
        assertArrayEquals(new byte[] {0x07, 2}, FakeCar.received(gatt));
    }

    @Test
    public void directModeSkipsARepeatedCommandControlModeSendsIt() {
        manager.connect("00:11:22:33:44:55");
        // A fresh characteristic with a random UUID and no properties lets the test read back what
        // writeCommand last stored in it.
        manager.characteristic = new android.bluetooth.BluetoothGattCharacteristic(
                java.util.UUID.randomUUID(), 0, 0);
        byte[] first = {1, 2};
        manager.writeCommand(first);
        manager.writeCommand(new byte[] {1, 2});
        // assertSame compares identity. In direct mode the second, equal array must not replace
        // the first; in control mode an equal array is stored again.
        assertSame(first, manager.characteristic.getValue());
        BleManager.usesDirectControl = false;
        byte[] again = {1, 2};
        manager.writeCommand(again);
        assertSame(again, manager.characteristic.getValue());
    }

    @Test
    public void unknownAddressIsIgnoredAndCloseGattDropsTheCommandThread() {
        // No device with this address was advertised, so connect must leave gatt null.
        manager.connect("66:77:88:99:AA:BB");
        assertNull(manager.gatt);
        manager.connect("00:11:22:33:44:55");
        BluetoothGatt gatt = FakeCar.accept(car);
        // The command thread runs while connected; closeGatt must clear it and close the link.
        assertTrue(manager.cmdThread.isAlive());
        manager.closeGatt();
        assertNull(manager.cmdThread);
        assertTrue(shadowOf(gatt).isClosed());
    }
}

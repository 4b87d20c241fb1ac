package com.nordatra.rd2.blelib;

import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothGatt;
import android.bluetooth.BluetoothGattCharacteristic;
import android.bluetooth.BluetoothGattService;
import android.bluetooth.BluetoothProfile;
import android.content.pm.PackageManager;

import org.robolectric.shadows.ShadowBluetoothDevice;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.util.ReflectionHelpers;

import java.util.List;
import java.util.UUID;

/**
 * The BLE car, played through Robolectric's Bluetooth shadows: it advertises under a name and
 * offers service 0x1815 with the writable characteristic 2a59, whose written bytes are read back.
 */
public final class FakeCar {
    public static final String NAME = "UTICO BLE RC CAR";

    private FakeCar() {
    }

    /**
     * A phone with BLE switched on and sounds that play, and no manager left from an earlier
     * screen.
     */
    public static void phoneReady(Application app) {
        ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(200, 0));
        for (Thread thread : Thread.getAllStackTraces().keySet()) {
            if (thread instanceof CommandThread) {
                thread.interrupt(); // ends its sleep, and so the thread
            }
        }
        ReflectionHelpers.setStaticField(BleManager.class, "instance", null);
        BleManager.muteCmd = false;
        shadowOf(app.getPackageManager()).setSystemFeature(PackageManager.FEATURE_BLUETOOTH_LE, true);
        shadowOf(BluetoothAdapter.getDefaultAdapter()).setEnabled(true);
    }

    /** Delivers one scan result to every running scan. */
    public static BluetoothDevice advertise(String name, String mac) {
        BluetoothDevice device = ShadowBluetoothDevice.newInstance(mac);
        shadowOf(device).setName(name);
        for (BluetoothAdapter.LeScanCallback callback : shadowOf(BluetoothAdapter.getDefaultAdapter()).getLeScanCallbacks()) {
            callback.onLeScan(device, -40, new byte[0]);
        }
        ShadowLooper.idleMainLooper();
        return device;
    }

    /** The car accepts the connection that the app opened and offers its command service. */
    public static BluetoothGatt accept(BluetoothDevice device) {
        List<BluetoothGatt> gatts = shadowOf(device).getBluetoothGatts();
        BluetoothGatt gatt = gatts.get(gatts.size() - 1);
        BluetoothGattService service = new BluetoothGattService(
                UUID.fromString("00001815-0000-1000-8000-00805f9b34fb"), BluetoothGattService.SERVICE_TYPE_PRIMARY);
        service.addCharacteristic(new BluetoothGattCharacteristic(
                UUID.fromString("00002a59-0000-1000-8000-00805f9b34fb"),
                BluetoothGattCharacteristic.PROPERTY_WRITE, BluetoothGattCharacteristic.PERMISSION_WRITE));
        shadowOf(gatt).addDiscoverableService(service);
        shadowOf(device).simulateGattConnectionChange(BluetoothGatt.GATT_SUCCESS, BluetoothProfile.STATE_CONNECTED);
        ShadowLooper.idleMainLooper();
        return gatt;
    }

    /** What the car received last, after the command thread's next ticks. */
    public static byte[] received(BluetoothGatt gatt) throws InterruptedException {
        Thread.sleep(350);
        return shadowOf(gatt).getLatestWrittenBytes();
    }
}

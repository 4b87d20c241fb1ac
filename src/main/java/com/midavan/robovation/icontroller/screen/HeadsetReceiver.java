/*
 * Reacts to system broadcasts for the owning iCon screen. Wired headset plug events update
 * host.status.headsetPlugged, and unplugging while output is on also clears outputOn and calls
 * host.stopOutput(). Bluetooth ACL connect and disconnect events are only logged, with an extra
 * line when the device's major class is audio/video.
 */
package com.midavan.robovation.icontroller.screen;

import android.bluetooth.BluetoothClass;
import android.bluetooth.BluetoothDevice;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;

final class HeadsetReceiver extends BroadcastReceiver {
    final iCon host;

    HeadsetReceiver(final iCon host) {
        this.host = host;
    }

    @Override
    public final void onReceive(Context context, Intent intent) {
        String action = intent.getAction();
        if (action.equals(Intent.ACTION_HEADSET_PLUG)) {
            Bundle extras = intent.getExtras();
            // A state extra above 0 counts as plugged; 0 or any lower value counts as unplugged.
            if (extras.getInt("state") > 0) {
                host.status.headsetPlugged = true;
            } else {
                host.status.headsetPlugged = false;
                // outputOn is cleared before stopOutput is called, and only when it was set, so a
                // repeated unplug event does not stop output again.
                if (host.status.outputOn) {
                    host.status.outputOn = false;
                    host.stopOutput();
                }
            }
        } else if (
                (action.equals(
                        BluetoothDevice.ACTION_ACL_DISCONNECTED))
                        || (action.equals(
                        BluetoothDevice.ACTION_ACL_CONNECTED))) {
            Log.i("Bingo",
                    "Bluetooth low level device disconnect requested");

            BluetoothDevice dev = intent
                    .getParcelableExtra(BluetoothDevice.EXTRA_DEVICE);

            if (dev.getBluetoothClass().getMajorDeviceClass() == BluetoothClass.Device.Major.AUDIO_VIDEO) {
                Log.i("Bingo",
                        "Bluetooth audio/video device disconnected while player was playing");
            }
        }
    }
}

/*
 * At splash timeout, vibrates for 100 ms, then builds a DetectorThread over the inherited encoder
 * and status before calling startOutput.
 */
package com.midavan.robovation.icontroller.screen;

import android.content.Context;
import android.os.Vibrator;

import com.midavan.robovation.icontroller.DetectorThread;
import com.midavan.robovation.icontroller.QueuedSignalEncoder;

/**
 * iCon variant that vibrates briefly before starting its detector thread.
 */

public class iConV9 extends iCon {

    @Override
    protected void onSplashTimeout() {
        Vibrator vib = (Vibrator) (this.getApplication().getSystemService(
                Context.VIBRATOR_SERVICE));
        vib.vibrate(100);

        // The encoder must be a QueuedSignalEncoder here, or the cast fails at run time.
        detector = new DetectorThread((QueuedSignalEncoder) encoder, status);
        startOutput();
    }

    @Override
    protected final void onButtonHit() {
        this.getApplication().getSystemService(Context.VIBRATOR_SERVICE);
        // Button handling itself is left to iCon.
        super.onButtonHit();
    }
}

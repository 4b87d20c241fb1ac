/*
 * RF controller variant of iConV9 that sets its own plug hint and, at splash timeout, vibrates for
 * 300 ms and starts output with a FastDetector over the inherited encoder and status.
 */
package com.midavan.robovation.icontroller.screen;

import android.content.Context;
import android.os.Vibrator;

import com.midavan.robovation.icontroller.FastDetector;
import com.midavan.robovation.icontroller.PulseController;

public class iConRF extends iConV9 {
    public iConRF() {
        this.plugHint = "Please plug in RF Controller!!";
    }

    @Override
    protected final void onSplashTimeout() {
        Vibrator vib = (Vibrator) (this.getApplication().getSystemService(
                Context.VIBRATOR_SERVICE));
        vib.vibrate(300);
        detector = new FastDetector((PulseController) encoder, status);
        startOutput();
    }
}

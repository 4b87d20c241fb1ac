package com.nordatra.rd.ucontroller.uticoble;

import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.os.Bundle;

import com.nordatra.rd.ucontroller.uticoble.audio.MenuRouter;
import com.nordatra.rd.ucontroller.uticoble.scene.DriveScene;
import com.nordatra.rd2.ucontroller.engine.InputCommand;
import com.nordatra.rd2.ucontroller.game.AbstractMain;
import com.nordatra.rd2.ucontroller.game.GameController;

/**
 * Game activity that creates the menu controller for the requested screen and
 * forwards accelerometer tilt to it.
 */
public class GameMain extends AbstractMain {

    /**
     * The tilt sensitivity: factor applied to the raw accelerometer values
     */
    float tiltSensitivity = 3.0f;

    /**
     * Last known tilt values
     */
    private float lastTiltX, lastTiltY;

    /**
     * Set from the launching intent only on first creation. Stays 0 when extras are absent or the
     * activity is recreated from saved state.
     */
    int remoteType = 0;

    int screenType = 0;

    /**
     * The game controller
     */
    @Override
    public final GameController createController() {
        // screenType 0 opens the help screen as root; any other value lets remoteType pick the
        // scene.
        controller = new MenuRouter(this, renderer, getApplicationContext(), screenType, remoteType);
        return controller;
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (savedInstanceState == null) {
            Bundle extras = getIntent().getExtras();
            if (extras != null) {
                screenType = extras.getInt("GAME_STATE_KEY");
                remoteType = extras.getInt("REMOTEE_TYPE");
            }
        }
    }

    @Override
    public void onSensorChanged(SensorEvent event) {
        /**
         * Tilt is only used while DriveScene.tiltSteering is set and DriveScene.gameFlag is not
         */
        if (!DriveScene.tiltSteering || DriveScene.gameFlag) return;

        /**
         * See if the sensor is the TYPE_ACCELEROMETER type
         */
        if (event.sensor.getType() == Sensor.TYPE_ACCELEROMETER) {
            // Set the tilt values
            float tiltX = (int) (event.values[1] * tiltSensitivity);
            // Axes are swapped: values[1] drives X, values[0] drives Y. Example: values[1] = 4.5
            // gives 13.5, truncated to 13.
            float tiltY = (int) (event.values[0] * tiltSensitivity);

            // Each axis is clamped to -32..32; at sensitivity 3 that is reached near 10.7 raw.
            if (tiltX > 32) {
                tiltX = 32;
            } else if (tiltX < -32) {
                tiltX = -32;
            }

            if (tiltY > 32) {
                tiltY = 32;
            } else if (tiltY < -32) {
                tiltY = -32;
            }

            // If there is a controller set and the tilt is different send events
            if (controller != null) {
                // Sends only when an axis moved by more than 1 since the last send, so steps of
                // exactly 1 are dropped. lastTilt tracks only sent values.
                if ((Math.abs(lastTiltX - tiltX) > 1)
                        || (Math.abs(lastTiltY - tiltY) > 1)) {
                    controller.handleCommand(InputCommand.GMOVE, (int) (tiltX), (int) (tiltY));
                    lastTiltX = tiltX;
                    lastTiltY = tiltY;
                }
            }
        }
    }
}

/*
 * Drives the GameMain activity under Robolectric on an 800 x 480 landscape screen and checks its
 * help and drive scenes. Positions are given in scene units, turned into screen pixels, and passed
 * to the activity's touch, tap, fling and sensor handlers. Results are read from the control state
 * of the BleManager singleton, from the bytes the fake car received, and from the GameController's
 * music and effect players. Drive tests first connect through the car selection screen, so
 * GameMain opens with a live GATT link; help and layout tests open GameMain straight from an
 * intent carrying GAME_STATE_KEY and REMOTEE_TYPE. Static flags in MenuRouter and DriveScene
 * outlive a test, so phone() resets them before each one.
 */
package com.nordatra.rd.ucontroller.uticoble;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.bluetooth.BluetoothGatt;
import android.content.Intent;
import android.hardware.Sensor;
import android.hardware.SensorManager;
import android.media.MediaPlayer;
import android.net.Uri;
import android.view.MotionEvent;

import com.midavan.robovation.icontroller.StatusListener;
import com.nordatra.rd.ucontroller.uticoble.audio.MenuRouter;
import com.nordatra.rd.ucontroller.uticoble.scene.DriveScene;
import com.nordatra.rd.ucontroller.uticoble.scene.Gt2ScreenLayout;
import com.nordatra.rd.ucontroller.uticoble.scene.HelpScreen;
import com.nordatra.rd.ucontroller.uticoble.scene.MiniScreenLayout;
import com.nordatra.rd.ucontroller.uticoble.screen.SelectRemotee;
import com.nordatra.rd2.blelib.BleManager;
import com.nordatra.rd2.blelib.FakeCar;
import com.nordatra.rd2.ucontroller.engine.InputCommand;
import com.nordatra.rd2.ucontroller.game.AbstractMain;
import com.nordatra.rd2.ucontroller.game.GameController;
import com.nordatra.rd2.ucontroller.game.GlHost;
import com.nordatra.rd2.ucontroller.graphics.GameRenderer;
import com.nordatra.rd2.ucontroller.graphics.Sprite;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowSensor;
import org.robolectric.util.ReflectionHelpers;
import org.robolectric.shadows.SensorEventBuilder;

/** Help and drive scenes of GameMain, on an 800 x 480 screen. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w800dp-h480dp-land")
public class GameMainTest {
    /**
     * The activity under test, replaced by each call to open or drive.
     */
    private GameMain main;
    /**
     * Controller fetched from the activity's GL surface; every scene, music and sound-effect check
     * goes through it.
     */
    private GameController controller;

    /**
     * The music and tilt tests change these static flags, so they are set back before every test.
     * Without this, a test run after them would start muted or with tilt steering already on.
     */
    @Before
    public void phone() {
        FakeCar.phoneReady(RuntimeEnvironment.getApplication());
        MenuRouter.introSound = true;
        DriveScene.tiltSteering = false;
    }

    private void open(Intent intent) throws InterruptedException {
        main = Robolectric.buildActivity(GameMain.class, intent).setup().get();
        controller = GlHost.surface(main);
        Thread.sleep(600); // input is taken 500 ms after the scene timer starts
    }

    /**
     * Connects to the fake car through the selection screen, then opens GameMain with the intent
     * that screen started. The GATT object is read from the BleManager singleton after connectWith
     * has accepted the connection, so later FakeCar.received calls inspect the same link the drive
     * scene writes to.
     */
    private BluetoothGatt drive(int copterId) throws InterruptedException {
        Intent intent = com.nordatra.rd.ucontroller.uticoble.screen.SelectRemoteeTest.connectWith(copterId);
        BluetoothGatt gatt = ReflectionHelpers.getField(BleManager.getInstance(), "gatt");
        open(intent);
        return gatt;
    }

    // scene units (x -5.5..5.5 left to right, y 3..-3 top to bottom) to screen pixels
    private MotionEvent at(int action, float x, float y) {
        // Scene width 11 maps to 800 px and height 6 to 480 px, with y flipped. For x -3.8, y 0.6
        // the event lands at (1.7 × 800 / 11 ≈ 123.6, 2.4 × 80 = 192) px. Down time, event time
        // and meta state are all 0.
        return MotionEvent.obtain(0, 0, action, (x + 5.5f) * 800 / 11, (3 - y) * 480 / 6, 0);
    }

    /**
     * Every level asserted below is read from this one shared object, which the drive scene writes
     * and BleManager turns into command bytes.
     */
    private StatusListener status() {
        return BleManager.getInstance().controlState;
    }

    @Test
    public void throttleAndSteeringReachTheCarAndReleaseResetsThem() throws Exception {
        BluetoothGatt gatt = drive(R.id.copter1);
        DriveScene scene = (DriveScene) GlHost.scene(controller);
        main.onTouchEvent(at(MotionEvent.ACTION_DOWN, -3.8f, 0.6f)); // knob pushed up by 1
        assertEquals(1 / 2.025f, status().forwardLevel, 1e-3);
        assertArrayEquals(new byte[] {0x70, 0}, FakeCar.received(gatt));
        main.onTouchEvent(at(MotionEvent.ACTION_MOVE, -3.8f, -1.4f)); // pulled down by 1
        assertEquals(0, status().forwardLevel, 0);
        assertArrayEquals(new byte[] {0x07, 0}, FakeCar.received(gatt));
        main.onTouchEvent(at(MotionEvent.ACTION_MOVE, 1.3f, -0.5f)); // steering pad, left of centre
        assertEquals(1, status().rightLevel, 0);
        // The wheel sprite's rotateAngle is read reflectively. It must leave 0 while the pad is
        // held and return to exactly 0 after release below.
        assertNotEquals(0f, ReflectionHelpers.getField(scene.steeringWheel, "rotateAngle"));
        assertArrayEquals(new byte[] {0x07, 2}, FakeCar.received(gatt));
        // Both pointers are lifted, steering first. After the second release, the backward and
        // right levels, the wheel angle and both command bytes must all be back at 0.
        main.onTouchEvent(at(MotionEvent.ACTION_UP, 1.3f, -0.5f));
        main.onTouchEvent(at(MotionEvent.ACTION_UP, -3.8f, -1.4f));
        assertEquals(0, status().backwardLevel + status().rightLevel, 0);
        assertEquals(0f, (float) ReflectionHelpers.getField(scene.steeringWheel, "rotateAngle"), 0);
        assertArrayEquals(new byte[] {0, 0}, FakeCar.received(gatt));
    }

    @Test
    public void throttleHasADeadZoneAroundTheKnob() throws Exception {
        drive(R.id.copter1);
        // The press at y 0.6 is 1 above the knob, so the knob rests at y -0.4. A move to 0.3 above
        // it must still give no level, while 0.6 above gives forward, so the dead zone ends
        // between those two offsets.
        main.onTouchEvent(at(MotionEvent.ACTION_DOWN, -3.8f, 0.6f));
        main.onTouchEvent(at(MotionEvent.ACTION_MOVE, -3.8f, -0.1f)); // 0.3 above the knob
        assertEquals(0, status().forwardLevel + status().backwardLevel, 0);
        main.onTouchEvent(at(MotionEvent.ACTION_MOVE, -3.8f, 0.2f)); // 0.6 above
        assertTrue(status().forwardLevel > 0);
    }

    @Test
    public void hornPlaysOnTapLoopsOnLongPressAndRepeatsWhileHeld() throws Exception {
        // The horn button sits at scene (2.1, -0.7). A single tap plays the short clip and a long
        // press starts the looping clip. stopSfx runs between the cases so each check starts from
        // silence.
        drive(R.id.copter1);
        main.onSingleTapUp(at(MotionEvent.ACTION_UP, 2.1f, -0.7f));
        assertEquals(R.raw.utico_hornvw, controller.getCurrentSfxId());
        controller.stopSfx();
        main.onLongPress(at(MotionEvent.ACTION_DOWN, 2.1f, -0.7f));
        assertEquals(R.raw.utico_hornvwl, controller.getCurrentSfxId());
        assertTrue(controller.isSfxPlaying());
        controller.stopSfx();
        main.onTouchEvent(at(MotionEvent.ACTION_DOWN, 2.1f, -0.7f));
        // The touch is never lifted; after 700 ms of holding, the looping clip must be the current
        // one.
        Thread.sleep(700);
        assertEquals(R.raw.utico_hornvwl, controller.getCurrentSfxId());
    }

    @Test
    public void musicToggleSilencesAndGSensorSteersByTilt() throws Exception {
        BluetoothGatt gatt = drive(R.id.copter1);
        // musicPlayer is read reflectively from the controller so playback can be checked
        // directly.
        MediaPlayer music = ReflectionHelpers.getField(controller, "musicPlayer");
        assertTrue(music.isPlaying());
        // The music toggle at scene (-1.55, 0.75) acts on ACTION_UP. It must both stop the player
        // and clear the static MenuRouter.introSound, which phone() set to true.
        main.onTouchEvent(at(MotionEvent.ACTION_UP, -1.55f, 0.75f));
        assertFalse(MenuRouter.introSound);
        assertFalse(music.isPlaying());

        // The G-sensor button below it, at y -0.7, sets DriveScene.tiltSteering. After that, an
        // accelerometer reading of (0, 10, 0) must steer fully, giving leftLevel 1 and a second
        // command byte of 1.
        main.onTouchEvent(at(MotionEvent.ACTION_UP, -1.55f, -0.7f));
        assertTrue(DriveScene.tiltSteering);
        main.onSensorChanged(SensorEventBuilder.newBuilder()
                .setSensor(ShadowSensor.newInstance(Sensor.TYPE_ACCELEROMETER))
                .setValues(new float[] {0, 10, 0}).build());
        assertEquals(1, status().leftLevel, 0);
        assertEquals(1, FakeCar.received(gatt)[1]);
    }

    @Test
    public void infoShowsHelpWhoseBackReturnsAndBackEndsTheDrive() throws Exception {
        drive(R.id.copter1);
        // The drive scene object is kept so the test can check that leaving help returns to this
        // same instance, not a new one.
        Sprite driveScene = GlHost.scene(controller);
        // Info sits near the top right at (4.5, 2.85); a single tap on it replaces the drive scene
        // with a HelpScreen.
        main.onSingleTapUp(at(MotionEvent.ACTION_UP, 4.5f, 2.85f));
        assertTrue(GlHost.scene(controller) instanceof HelpScreen);
        // The sleeps let each newly shown scene pass its input delay; a tap sent sooner would not
        // be taken. Back in help at (-5.0, 2.8) returns to the drive without finishing the
        // activity, while back in the drive at (-4.5, 2.85) finishes it.
        Thread.sleep(600);
        main.onSingleTapUp(at(MotionEvent.ACTION_UP, -5.0f, 2.8f));
        assertEquals(driveScene, GlHost.scene(controller));
        assertFalse(main.isFinishing());
        Thread.sleep(600);
        main.onSingleTapUp(at(MotionEvent.ACTION_UP, -4.5f, 2.85f));
        assertTrue(main.isFinishing());
    }

    @Test
    public void eachCarTypeBuildsItsSceneWithTextures() throws Exception {
        // Indexed by REMOTEE_TYPE: type 0 builds DriveScene, 1 builds Gt2ScreenLayout and 2 builds
        // MiniScreenLayout. The cast below succeeds for each, so all three are DriveScene types.
        Class<?>[] scenes = {DriveScene.class, Gt2ScreenLayout.class, MiniScreenLayout.class};
        for (int type = 0; type < 3; type++) {
            // Opened without a car: GAME_STATE_KEY 1 goes straight to the drive scene for the
            // given type, and each pass replaces main and controller.
            open(new Intent(RuntimeEnvironment.getApplication(), GameMain.class)
                    .putExtra("GAME_STATE_KEY", 1).putExtra("REMOTEE_TYPE", type));
            DriveScene scene = (DriveScene) GlHost.scene(controller);
            assertEquals(scenes[type], scene.getClass());
            for (Sprite sprite : new Sprite[] {scene.background, scene.throttleForward, scene.steeringWheel,
                    scene.brakeButton, scene.gSensorOff, scene.musicOnButton, scene.backButton}) {
                // OpenGL never generates texture name 0, so a non-zero id shows that each listed
                // sprite got a texture.
                assertNotEquals(0, sprite.textureId);
            }
        }
    }

    @Test
    public void helpPagesTurnAndWrapAndBackEndsHelpAtRoot() throws Exception {
        // GAME_STATE_KEY 0 opens the help carousel directly; its pager sprite is read reflectively
        // to follow each turn.
        open(new Intent(RuntimeEnvironment.getApplication(), GameMain.class).putExtra("GAME_STATE_KEY", 0));
        Object pager = ReflectionHelpers.getField(GlHost.scene(controller), "pagerSprite");
        MotionEvent e = at(MotionEvent.ACTION_MOVE, 0, 0);
        int[] pages = new int[3];
        for (int i = 0; i < 3; i++) {
            main.onFling(e, e, -900, 100); // fling left: next page
            pages[i] = turnedPage(pager);
        }
        assertArrayEquals(new int[] {1, 2, 0}, pages);
        main.onSingleTapUp(at(MotionEvent.ACTION_UP, -5.0f, 0)); // left tap zone: previous page
        assertEquals(2, turnedPage(pager));
        main.onSingleTapUp(at(MotionEvent.ACTION_UP, 5.0f, 0)); // right tap zone: next page
        assertEquals(0, turnedPage(pager));
        // A rightward fling (velocityX 900) turns back, wrapping from page 0 to page 2.
        main.onFling(e, e, 900, 100);
        assertEquals(2, turnedPage(pager));

        // A drive activity is built while help is still open. Only its surface is fetched, so main
        // and controller still refer to the help activity. Back at the top left must then finish
        // help rather than switch over to that drive.
        GlHost.surface(Robolectric.buildActivity(GameMain.class, new Intent(RuntimeEnvironment.getApplication(),
                GameMain.class).putExtra("GAME_STATE_KEY", 1)).setup().get()); // a drive opened meanwhile
        main.onSingleTapUp(at(MotionEvent.ACTION_UP, -5.0f, 2.8f));
        assertTrue(main.isFinishing());
    }

    // draws the 8 frames of a turn; returns the page that the carousel faces, which its counter
    // must name too (3 cards 120 degrees apart, turned back by a negative yaw)
    private int turnedPage(Object pager) {
        GlHost.frames(main, 8);
        float yaw = ReflectionHelpers.getField(pager, "yaw");
        // After two turns yaw is -240, so -yaw / 120 = 2 and the page is 2. At yaw -360 the result
        // is 3, folded to 0. A yaw of 120 gives -1, which floorMod, unlike %, turns into 2.
        int shown = Math.floorMod(Math.round(-yaw / 120), 3);
        assertEquals(shown, (int) ReflectionHelpers.getField(pager, "currentItem"));
        return shown;
    }

    @Test
    public void leavingStopsMusicAndSoundsAndFinishes() throws Exception {
        // Connects with the third car button and keeps the ActivityController so the test can
        // drive the lifecycle itself. Unlike open, there is no input wait, since no touch follows.
        Intent intent = com.nordatra.rd.ucontroller.uticoble.screen.SelectRemoteeTest.connectWith(R.id.copter3);
        ActivityController<GameMain> activity = Robolectric.buildActivity(GameMain.class, intent).setup();
        main = activity.get();
        controller = GlHost.surface(main);
        MediaPlayer music = ReflectionHelpers.getField(controller, "musicPlayer");
        // A looping effect is started so that pause has a playing sound to stop.
        controller.playSfx(R.raw.utico_ffw, true);
        // Pausing with no link pending must stop both music and effect, finish the activity and
        // remove it as a sensor listener.
        activity.pause();
        assertFalse(music.isPlaying());
        assertFalse(controller.isSfxPlaying());
        assertTrue(main.isFinishing());
        assertFalse(shadowOf(main.getSystemService(SensorManager.class)).hasListener(main));
    }

    @Test
    public void aLinkPausesTheSceneAndItsMusicUntilTheUserComesBack() throws Exception {
        ActivityController<GameMain> activity = Robolectric.buildActivity(GameMain.class, new Intent(
                RuntimeEnvironment.getApplication(), GameMain.class).putExtra("GAME_STATE_KEY", 1)).setup();
        main = activity.get();
        controller = GlHost.surface(main);
        MediaPlayer music = ReflectionHelpers.getField(controller, "musicPlayer");
        // With a link stored in the static AbstractMain.pendingUri, pause must only stop the music
        // without finishing, and resume must start it again.
        AbstractMain.pendingUri = Uri.parse("mailto:someone@example.com");
        activity.pause();
        assertFalse(music.isPlaying());
        assertFalse(main.isFinishing());
        activity.resume();
        assertTrue(music.isPlaying());

        // The renderer's own pause must also stop the music and set the static
        // GameController.paused flag.
        GameRenderer renderer = ReflectionHelpers.getField(main, "renderer");
        renderer.pauseScene();
        assertFalse(music.isPlaying());
        assertTrue(ReflectionHelpers.<Boolean>getStaticField(GameController.class, "paused"));
        // as on a device, a released player throws
        shadowOf(music).setInvalidStateBehavior(ShadowMediaPlayer.InvalidStateBehavior.EMULATE);
        // EMULATE makes the shadow act on a call in a wrong state as a device player would. After
        // resumeScene lets the player go, stopMusic passes only if it makes no such call on that
        // player.
        renderer.resumeScene(); // no link pending: the music is let go
        controller.stopMusic();
    }

    @Test
    public void aStoppedSoundStartsAgainAndANewSoundFreesTheLast() throws Exception {
        // Effects share the one sfxPlayer field. Starting a second effect must release the first
        // player, whose shadow then reports END.
        open(new Intent(RuntimeEnvironment.getApplication(), GameMain.class).putExtra("GAME_STATE_KEY", 1));
        controller.playSfx(R.raw.utico_hornvw, false);
        MediaPlayer horn = ReflectionHelpers.getField(controller, "sfxPlayer");
        controller.playSfx(R.raw.utico_ffw, true);
        assertEquals(ShadowMediaPlayer.State.END, shadowOf(horn).getState());
        MediaPlayer loop = ReflectionHelpers.getField(controller, "sfxPlayer");
        // With EMULATE on, isSfxPlaying holds after STOP_SFX and START_SFX only if the restart
        // takes the player through states in which each call is valid.
        shadowOf(loop).setInvalidStateBehavior(ShadowMediaPlayer.InvalidStateBehavior.EMULATE);
        controller.handleCommand(InputCommand.STOP_SFX, 0, 0);
        controller.handleCommand(InputCommand.START_SFX, 0, 0);
        assertTrue(controller.isSfxPlaying());
    }
}

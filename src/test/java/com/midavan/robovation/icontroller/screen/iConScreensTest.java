/*
 * Drives the audio-jack remotes iConV9 and iConRF through Robolectric: the splash and its
 * vibration, boot-up and pulse-code writes, stick-driven packets, plug and unplug broadcasts, and
 * record and replay. The microphone is faked as silence with a read counter, and the Speaker
 * shadow gathers each written sample array. Because the signal runs on its own threads, the
 * helpers poll with bounded waits instead of blocking. Every test leaves its screen in the field
 * for the @After step, which stops that screen's timer and detector so no thread outlives the
 * test.
 */
package com.midavan.robovation.icontroller.screen;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.media.AudioTrack;
import android.os.Vibrator;
import android.view.MotionEvent;
import android.view.View;

import com.midavan.robovation.icontroller.ResourceIds;
import com.midavan.robovation.icontroller.Speaker;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowAudioRecord;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;


@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w480dp-h320dp-land", shadows = Speaker.class)
public class iConScreensTest {
    /**
     * Counts microphone reads so a test can check that the detector listened.
     */
    private final int[] reads = new int[1];
    private iCon screen;

    @Before
    public void jack() {
        Speaker.written.clear();
        ShadowAudioRecord.setSource(new ShadowAudioRecord.AudioRecordSource() {
            @Override
            public int readInShortArray(short[] buffer, int offset, int size, boolean blocking) {
                reads[0]++;
                // Returning 0 hands the detector no samples at all on every read.
                return 0; // silence
            }
        });
    }

    @After
    public void stopSignal() throws InterruptedException {
        // Cancels the screen's timer so no task left on it fires after the test.
        screen.timer.cancel();
        if (screen.detector != null) {
            screen.detector.stopRunning();
            // bounded: a detector stopped before its microphone thread listens waits on forever
            screen.detector.join(5000);
        }
    }

    // waits, at most 10 s, until the screen's signal has been written that many times
    private static void awaitWrites(int count) throws InterruptedException {
        // 200 polls of 50 ms give the 10 s bound; on timeout it returns quietly and the caller's
        // asserts then fail.
        for (int i = 0; i < 200 && Speaker.written.size() < count; i++) {
            Thread.sleep(50);
        }
    }

    // waits, at most 10 s, for the splash's vibration; returns the time it was seen
    private static long awaitVibration() throws InterruptedException {
        // 1000 polls of 10 ms; the returned time lets the caller measure how long the splash took.
        for (int i = 0; i < 1000 && vibrated() == 0; i++) {
            Thread.sleep(10);
        }
        return System.currentTimeMillis();
    }

    /**
     * Total milliseconds the shadow vibrator was asked for; 0 until the first vibration.
     */
    private static long vibrated() {
        return shadowOf(RuntimeEnvironment.getApplication().getSystemService(Vibrator.class)).getMilliseconds();
    }

    // samples of a heartbeat (0, 0) packet; each set command bit adds 14
    private static final int HEARTBEAT = 846;

    @Test
    public void v9StartsAfterTheSplashBootsUpListensAndSendsThePulseCode() throws Exception {
        long start = System.currentTimeMillis();
        ActivityController<iConV9> activity = Robolectric.buildActivity(iConV9.class).setup();
        screen = activity.get();
        // The remote starts only once the splash has run at least 3 s.
        assertTrue(awaitVibration() - start >= 3000);
        awaitWrites(27);
        // iConV9 vibrates for 100 ms, while iConRF below vibrates for 300.
        assertEquals(100, vibrated());
        // A positive count shows the detector has been reading the faked microphone.
        assertTrue(reads[0] > 0);
        assertEquals(HEARTBEAT + 28, Speaker.written.get(0).length); // boot-up (1, 1)
        assertEquals(3 * HEARTBEAT + 14, Speaker.last().length); // pulse code: high body (1, 0)

        activity.pause().stop().destroy(); // leaving ends the signal and lets the speaker go
        screen.detector.join(5000);
        assertFalse(screen.detector.isAlive());
        // The AudioTrack sits in the encoder's trackWriter field; after onDestroy's releaseOutput
        // it reports STATE_UNINITIALIZED.
        AudioTrack track = ReflectionHelpers.getField(ReflectionHelpers.getField(screen.encoder, "trackWriter"), "track");
        assertEquals(AudioTrack.STATE_UNINITIALIZED, track.getState());
    }

    @Test
    public void aTouchDuringTheSplashKeepsTheRemoteFromStarting() throws Exception {
        // create() only, so the touch lands while the splash is still pending.
        screen = Robolectric.buildActivity(iConV9.class).create().get();
        screen.onTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 10, 10, 0));
        Thread.sleep(3300);
        // Past the 3 s splash there is no vibration and no detector, so the touch kept the remote
        // from starting.
        assertEquals(0, vibrated());
        assertEquals(null, screen.detector);
    }

    @Test
    public void rfSendsTheStickAndStopsOnceWhenUnplugged() throws Exception {
        screen = Robolectric.buildActivity(iConRF.class).setup().windowFocusChanged(true).get();
        // A release at the rest position centres the stick and, being the first touch, cancels the
        // splash, so the next line starts the remote by hand.
        screen.onTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_UP, screen.originX, screen.originY, 0));
        screen.onSplashTimeout();
        assertEquals(300, vibrated());
        awaitWrites(30); // boot-up, 25 pulse codes, then heartbeats every 5 ms
        assertEquals(HEARTBEAT, Speaker.last().length); // idle stick

        // 100 px right is past the reach, so x clamps to 2 * cursorRadius; throttle and
        // rightAmount both come out as reach over reach, 1.
        screen.onTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, screen.originX + 100, screen.originY, 0));
        assertEquals(1, screen.status.throttle, 0);
        assertEquals(1, screen.status.rightAmount, 0);
        Thread.sleep(50);
        // throttle > 0 sets the first command bit and rightAmount > 0 the second: 846 + 14 + 14
        // samples.
        assertEquals(HEARTBEAT + 28, Speaker.last().length); // both command bits set

        Intent unplug = new Intent(Intent.ACTION_HEADSET_PLUG).putExtra("state", 0);
        screen.sendBroadcast(unplug);
        ShadowLooper.idleMainLooper();
        assertEquals(screen.plugHint, ShadowToast.getTextOfLatestToast());
        assertFalse(screen.status.outputOn);
        ShadowToast.reset();
        // A second unplug finds output already off and shows no hint, so the stop runs once.
        screen.sendBroadcast(unplug);
        ShadowLooper.idleMainLooper();
        assertEquals(0, ShadowToast.shownToastCount());
        screen.detector.join(5000);
        assertFalse(screen.detector.isAlive());
        // No writes in the next 100 ms show the signal really stopped.
        int count = Speaker.written.size();
        Thread.sleep(100);
        assertEquals(count, Speaker.written.size());
    }

    @Test
    public void anUnplugStopsTheOutputOfAScreenStartedWithNothingPluggedIn() throws Exception {
        Intent unplugged = new Intent(Intent.ACTION_HEADSET_PLUG).putExtra("state", 0);
        // The sticky unplug is what onResume's registerReceiver returns, so the screen shows the
        // hint at once.
        RuntimeEnvironment.getApplication().sendStickyBroadcast(unplugged);
        screen = Robolectric.buildActivity(iConRF.class).setup().get();
        assertEquals(1, ShadowToast.shownToastCount());
        awaitVibration();
        // The plug broadcast comes after the splash; the test then waits up to 10 s for a first
        // write before unplugging.
        screen.sendBroadcast(new Intent(Intent.ACTION_HEADSET_PLUG).putExtra("state", 1));
        ShadowLooper.idleMainLooper();
        awaitWrites(1);
        ShadowToast.reset();

        screen.sendBroadcast(unplugged);
        ShadowLooper.idleMainLooper();
        // The later unplug shows the hint again and the detector thread ends.
        assertEquals(screen.plugHint, ShadowToast.getTextOfLatestToast());
        screen.detector.join(5000);
        assertFalse(screen.detector.isAlive());
    }

    @Test
    public void recDuringAReplayEndsTheReplay() throws Exception {
        screen = Robolectric.buildActivity(iConRF.class).setup().windowFocusChanged(true).get();
        View rec = screen.findViewById(ResourceIds.white_rec);
        // Three moves 300 ms apart give recorded steps of about 300 ms each, counted from the rec
        // click.
        rec.performClick();
        for (int i = 0; i < 3; i++) {
            Thread.sleep(300);
            screen.onTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_MOVE, screen.originX, screen.originY - 10 * i, 0));
        }
        rec.performClick();
        screen.findViewById(ResourceIds.white_recplay).performClick();
        Thread.sleep(100);
        ShadowLooper.idleMainLooper(); // the first step replayed, the next one 300 ms away

        // rec during a replay goes through endReplay: the sender is cancelled, woken, joined and
        // its pending message dropped.
        rec.performClick();
        // Waiting past the next step's 300 ms and idling the looper would run any message left
        // behind; playback stays stopped.
        Thread.sleep(400);
        ShadowLooper.idleMainLooper();
        assertFalse(screen.status.playingBack);
        assertTrue(screen.status.playbackStopped);
        // Stops the recording the previous rec click began; both _on images are hidden afterwards.
        rec.performClick();
        assertEquals(View.INVISIBLE, screen.findViewById(ResourceIds.recplay_on).getVisibility());
        assertEquals(View.INVISIBLE, screen.findViewById(ResourceIds.rec_on).getVisibility());
    }

    @Test
    public void recordedTouchesReplayThroughTheStick() throws Exception {
        screen = Robolectric.buildActivity(iConV9.class).setup().windowFocusChanged(true).get();
        screen.findViewById(ResourceIds.white_rec).performClick();
        // A press 100 px left, then a move 30 px above the rest position; the release after rec is
        // off is not recorded but recentres the stick.
        screen.onTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, screen.originX - 100, screen.originY, 0));
        screen.onTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_MOVE, screen.originX, screen.originY - 30, 0));
        screen.findViewById(ResourceIds.white_rec).performClick();
        screen.onTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_UP, 0, 0, 0));
        assertEquals(0, screen.status.upAmount, 0);

        screen.findViewById(ResourceIds.white_recplay).performClick();
        assertEquals(View.VISIBLE, screen.findViewById(ResourceIds.recplay_on).getVisibility());
        Thread.sleep(200);
        ShadowLooper.idleMainLooper();
        // The replayed move sets upAmount to 30 / (2 * cursorRadius); 0.5 means cursorRadius is 30
        // in this layout.
        assertEquals(0.5f, screen.status.upAmount, 1e-6);
        // The replayed stick's bottom edge is its centre, 30 px above the rest position, plus the
        // radius.
        assertEquals(screen.originY - 30 + screen.cursorRadius, screen.cursor.getBottom());
        // With both recorded steps sent, the replay has ended on its own and its indicator is back
        // off.
        assertEquals(View.VISIBLE, screen.findViewById(ResourceIds.recplay_off).getVisibility());
        assertTrue(screen.status.playbackStopped);
    }
}

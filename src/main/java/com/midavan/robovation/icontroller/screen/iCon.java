package com.midavan.robovation.icontroller.screen;

import android.bluetooth.BluetoothDevice;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Toast;

import com.midavan.robovation.icontroller.AudioSignalEncoder;
import com.midavan.robovation.icontroller.DetectorThread;
import com.midavan.robovation.icontroller.LayoutResIds;
import com.midavan.robovation.icontroller.PulseController;
import com.midavan.robovation.icontroller.Recorder;
import com.midavan.robovation.icontroller.ResourceIds;
import com.midavan.robovation.icontroller.StatusListener;
import com.midavan.robovation.icontroller.Step;
import com.midavan.robovation.icontroller.StepSenderThread;

import java.util.ArrayList;

/**
 * Audio-jack remote: the stick (cursor) sets throttle and direction in the status, which the
 * subclass's detector thread sends through the headphone jack once the splash is over. rec and
 * play record and replay the touches.
 */
public abstract class iCon extends SplashSCN {
    protected String plugHint = "Please plug in iController!!";
    protected DetectorThread detector;
    protected AudioSignalEncoder encoder;
    protected final StatusListener status = new StatusListener();
    final PlaybackHandler handler = new PlaybackHandler(this);
    final Recorder recordData = new Recorder();
    boolean showCursor = true;
    boolean moveTrackEnabled = false;
    View cursor;
    // cursor centre at rest, in touch coordinates; the stick reaches twice its radius from it
    int originX, originY, cursorRadius;

    private final HeadsetReceiver receiver = new HeadsetReceiver(this);
    private final ArrayList<Step> eventTimes = new ArrayList<Step>();
    private long lastEventTime;
    private StepSenderThread player;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(LayoutResIds.layoutResId);
        encoder = new PulseController(status);
        cursor = findViewById(ResourceIds.leftStick);
        findViewById(ResourceIds.white_rec).setOnClickListener(this);
        findViewById(ResourceIds.white_recplay).setOnClickListener(this);
    }

    @Override
    protected void onResume() {
        super.onResume();
        IntentFilter filter = new IntentFilter(Intent.ACTION_HEADSET_PLUG);
        filter.addAction(BluetoothDevice.ACTION_ACL_CONNECTED);
        filter.addAction(BluetoothDevice.ACTION_ACL_DISCONNECTED);
        // the sticky plug broadcast tells whether the controller is in already
        Intent plug = registerReceiver(receiver, filter);
        if (plug == null || plug.getIntExtra("state", 0) == 0) {
            Toast.makeText(this, plugHint, Toast.LENGTH_LONG).show();
        }
    }

    @Override
    protected void onPause() {
        unregisterReceiver(receiver);
        super.onPause();
    }

    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        boolean first = firstLayout;
        super.onWindowFocusChanged(hasFocus);
        if (first) {
            cursorRadius = cursor.getWidth() / 2;
            originX = offsetX + cursor.getLeft() + cursorRadius;
            originY = offsetY + cursor.getTop() + cursorRadius;
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // the first touch also cancels the splash
        super.onTouchEvent(event);
        if (status.recording) {
            long now = System.currentTimeMillis();
            eventTimes.add(new Step(now - lastEventTime));
            lastEventTime = now;
            // a release is stored as the rest position; the second pointer is the last one down
            boolean up = event.getActionMasked() == MotionEvent.ACTION_UP;
            int last = event.getPointerCount() - 1;
            recordData.touchXs.add(up ? originX : (int) event.getX());
            recordData.touchYs.add(up ? originY : (int) event.getY());
            recordData.secondXs.add(up ? originX : (int) event.getX(last));
            recordData.secondYs.add(up ? originY : (int) event.getY(last));
            recordData.pointerCounts.add(event.getPointerCount());
        }
        return replayTouch(event);
    }

    /**
     * Moves the stick to the touch, at most twice its radius from the rest position, and sets
     * throttle (distance over that reach) and direction from the offset; a release recentres it.
     */
    final boolean replayTouch(MotionEvent event) {
        int reach = 2 * cursorRadius;
        int x = 0;
        int y = 0;
        if (event.getActionMasked() != MotionEvent.ACTION_UP) {
            x = Math.max(-reach, Math.min(reach, (int) event.getX() - originX));
            y = Math.max(-reach, Math.min(reach, (int) event.getY() - originY));
        }
        cursor.layout(originX + x - cursorRadius, originY + y - cursorRadius,
                originX + x + cursorRadius, originY + y + cursorRadius);
        status.throttle = Math.min(1f, (float) Math.hypot(x, y) / reach);
        replayMove(x, y);
        return true;
    }

    /**
     * Turns a stick offset into the four direction amounts, 0 to 1 of the stick's reach.
     */
    final void replayMove(int x, int y) {
        float reach = 2 * cursorRadius;
        status.rightAmount = Math.max(0, x) / reach;
        status.leftAmount = Math.max(0, -x) / reach;
        status.downAmount = Math.max(0, y) / reach;
        status.upAmount = Math.max(0, -y) / reach;
    }

    /**
     * Starts the detector the subclass made: output is on until an unplug stops it.
     */
    final void startOutput() {
        status.outputOn = true;
        detector.start();
    }

    @Override
    protected void onDestroy() {
        // leaving for good: the signal stops and the speaker track is let go
        if (detector != null) {
            detector.stopRunning();
        }
        encoder.releaseOutput();
        super.onDestroy();
    }

    /**
     * Called when the controller is unplugged: output stops and the hint shows.
     */
    final void stopOutput() {
        if (detector != null) {
            detector.stopRunning();
        }
        Toast.makeText(this, plugHint, Toast.LENGTH_LONG).show();
    }

    /**
     * Called first for every button click.
     */
    protected void onButtonHit() {
    }

    @Override
    public void onClick(View v) {
        onButtonHit();
        if (v.getId() == ResourceIds.white_rec) {
            boolean start = status.recordStopped;
            if (start) {
                if (status.playingBack) {
                    endReplay();
                }
                recordData.touchXs.clear();
                recordData.touchYs.clear();
                recordData.secondXs.clear();
                recordData.secondYs.clear();
                recordData.pointerCounts.clear();
                eventTimes.clear();
                lastEventTime = System.currentTimeMillis();
            }
            setRecording(start);
        } else if (v.getId() == ResourceIds.white_recplay) {
            if (status.playbackStopped) {
                setRecording(false);
                recordData.touchIndex = 0;
                player = new StepSenderThread(eventTimes, handler, 1);
                player.start();
                setPlaying(true);
            } else {
                endReplay();
            }
        }
    }

    /**
     * Stops the replay. The sender sends once more after cancel, and a sleeping one would wake
     * into lists that rec clears: so it is woken and waited for, and its last message dropped.
     */
    private void endReplay() {
        player.cancel();
        player.interrupt();
        try {
            player.join();
        } catch (InterruptedException e) {
            e.printStackTrace();
        }
        handler.removeMessages(1);
        setPlaying(false);
    }

    private void setPlaying(boolean on) {
        status.playingBack = on;
        status.playbackStopped = !on;
        showState(ResourceIds.recplay_on, ResourceIds.recplay_off, on);
    }

    private void setRecording(boolean on) {
        status.recording = on;
        status.recordStopped = !on;
        showState(ResourceIds.rec_on, ResourceIds.rec_off, on);
    }

    private void showState(int onId, int offId, boolean on) {
        findViewById(onId).setVisibility(on ? View.VISIBLE : View.INVISIBLE);
        findViewById(offId).setVisibility(on ? View.INVISIBLE : View.VISIBLE);
    }
}

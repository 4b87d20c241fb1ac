package com.midavan.robovation.icontroller;

/**
 * Control state shared by a remote screen and the thread that sends it: the screens write these
 * fields and CommandThread or the signal encoders read them.
 */
public final class StatusListener {
    // levels 0..1 read by CommandThread in direct mode
    public float forwardLevel, backwardLevel, leftLevel, rightLevel;

    // command sent as is when a ControlSource builds it
    public byte[] command = new byte[2];

    public Channel channel = Channel.CHANNEL_A;
    public int mode = 0;

    public boolean powerOn = false;
    public int lightState = 0, demoState = 0, turboState = 0;
    public int trimLevel = 0;
    public boolean channelAIdle = false, channelBIdle = true, channelCIdle = true;

    public boolean recording = false, recordStopped = true;
    public boolean playingBack = false, playbackStopped = true;

    public float throttle, upAmount, downAmount, leftAmount, rightAmount;
    public boolean axesLocked = false;

    public boolean headsetPlugged = false, outputOn = false;
}

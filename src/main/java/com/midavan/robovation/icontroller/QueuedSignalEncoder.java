package com.midavan.robovation.icontroller;

import java.util.ArrayList;

/**
 * Adds a pending queue of values that flushQueue writes to trackWriter as floats.
 */
public abstract class QueuedSignalEncoder extends AudioSignalEncoder {
    protected ArrayList queue;
    protected int polarity = 0;
    protected int maxBits = 7;
    protected int bitIndex = 0;
    protected int commandCount = 0;
    protected int headerCount = 0;
    protected float highWeight = 2.9F;
    protected float lowWeight = 2.3F;

    public final int getPolaritySetting() {
        return polarity;
    }

    /**
     * Prepares what the boot-up sends: the samples in outputBuffer that flushOutput writes, and
     * the preamble, body and trailer arrays, with their buffers, that playPacket sends.
     */
    public abstract void prepareSamples();

    /**
     * queue is not created here and must be set before this call.
     */
    public final void flushQueue() {
        trackWriter.writeFloats(queue);
        trackWriter.flush();
    }
}

package com.midavan.robovation.icontroller;

/**
 * Time in ms since the previous recorded event; StepSenderThread waits this long after sending.
 */
public final class Step {
    public final long duration;

    public Step(long duration) {
        this.duration = duration;
    }
}

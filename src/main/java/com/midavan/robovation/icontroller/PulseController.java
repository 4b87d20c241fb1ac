package com.midavan.robovation.icontroller;

import android.os.Build;

import java.nio.ShortBuffer;
import java.util.Arrays;

/**
 * Encoder of the audio remotes. Every packet is writePacket's seven bits: the first command bit
 * is 1 while the stick gives throttle, the second 1 while it steers left or right; an idle stick
 * gives (0, 0), the heartbeat. Boot-up output is the (1, 1) packet; playPacket sends the
 * heartbeat as preamble, (1, 0) as high body, (0, 1) as low body and the heartbeat as trailer.
 */
public final class PulseController extends QueuedSignalEncoder {
    final StatusListener status;

    public PulseController(StatusListener status) {
        this.status = status;
        model = Build.MODEL;
        manufacturer = Build.MANUFACTURER;
        product = Build.PRODUCT;
        hardware = Build.VERSION.RELEASE;
        outputBuffer = ShortBuffer.allocate(22050);
        tabletBuffer = ShortBuffer.allocate(0);
    }

    @Override
    public final void prepareSamples() {
        preambleData = trailerData = packet(0, 0);
        preambleBuffer = trailerBuffer = filled(preambleData);
        leftHighData = rightHighData = altHighData = packet(1, 0);
        leftHighBuffer = rightHighBuffer = altHighBuffer = filled(leftHighData);
        leftLowData = rightLowData = altLowData = packet(0, 1);
        leftLowBuffer = rightLowBuffer = altLowBuffer = filled(leftLowData);
        clearOutput();
        writePacket(1, 1);
    }

    @Override
    protected final void emitAudio() {
        clearOutput();
        writePacket(status.throttle > 0 ? 1 : 0, status.leftAmount > 0 || status.rightAmount > 0 ? 1 : 0);
        flushOutput();
    }

    private short[] packet(int firstCommand, int secondCommand) {
        clearOutput();
        writePacket(firstCommand, secondCommand);
        return Arrays.copyOf(outputBuffer.array(), outputBuffer.position());
    }

    // playPacket takes a buffer's position as the count of valid samples
    private static ShortBuffer filled(short[] data) {
        return (ShortBuffer) ShortBuffer.wrap(data).position(data.length);
    }
}

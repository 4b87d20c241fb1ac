/*
 * Checks PulseController and its base class under Robolectric, measuring what they write rather
 * than how. The Speaker shadow gathers each written sample array in Speaker.written, which the
 * tests read back by index or through last(). A faked microphone source feeds DetectorThread
 * prepared pulse words. Several tests change static settings of AudioSignalEncoder and restore
 * them in finally blocks, since those values outlive a single test.
 */
package com.midavan.robovation.icontroller;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.media.AudioFormat;
import android.media.AudioRecord;
import android.media.MediaRecorder;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowAudioRecord;

import java.util.ArrayList;
import java.util.Arrays;

@RunWith(RobolectricTestRunner.class)
@Config(shadows = Speaker.class)
public class AudioSignalEncoderTest {
    // samples at the default model: preamble 308, a 1 bit 26, a 0 bit 12, trailer 440
    private static final int HEARTBEAT = 308 + 12 * 6 + 26 + 440;

    private PulseController encoder;

    /**
     * Clearing the shared Speaker.written makes get(0) the first write of this test; a fresh
     * encoder keeps prepared samples and field changes from leaking between tests.
     */
    @Before
    public void encoder() {
        Speaker.written.clear();
        encoder = new PulseController(new StatusListener());
    }

    /**
     * clearOutput rewinds the output buffer, so its position after writePacket is this packet's
     * sample count.
     */
    private int packetLength(int first, int second) {
        encoder.clearOutput();
        encoder.writePacket(first, second);
        return encoder.outputBuffer.position();
    }

    @Test
    public void packetIsPreambleSevenBitsTrailerPaddedToEven() {
        // A set command bit turns a 12-sample 0 into a 26-sample 1, adding 14: 846, then 860, then
        // 874.
        assertEquals(HEARTBEAT, packetLength(0, 0));
        assertEquals(HEARTBEAT + 14, packetLength(1, 0));
        assertEquals(HEARTBEAT + 28, packetLength(1, 1));
        // This model gets 1760 extra samples per packet; "robolectric" is the default Build.MODEL
        // here and undoes it.
        encoder.model = "HTC One S";
        assertEquals(1760 + HEARTBEAT, packetLength(0, 0));
        encoder.model = "robolectric";
        AudioSignalEncoder.timeScale = 1.1f; // every burst 10 % shorter: odd sums get a pad
        // timeScale is static, so finally restores it for the other tests even when the assert
        // fails.
        try {
            assertEquals(0, packetLength(1, 0) % 2);
        } finally {
            AudioSignalEncoder.timeScale = 1.0f;
        }
    }

    @Test
    public void playPacketSendsHighOrLowBodyByBit7() {
        // prepareSamples fills the preamble, body and trailer arrays that playPacket sends.
        encoder.prepareSamples();
        // 0xa0 has bit 7 (0x80) set and takes the high body; 0x20 has it clear and takes the low
        // body.
        encoder.playPacket(new int[] {0xa0});
        encoder.playPacket(new int[] {0x20});
        short[] high = Speaker.written.get(0);
        short[] low = Speaker.written.get(1);
        // The body follows the preamble, so it starts at the preamble's length.
        int start = encoder.preambleData.length;
        assertEquals(encoder.preambleData.length + encoder.rightHighData.length + encoder.trailerData.length, high.length);
        assertArrayEquals(encoder.rightHighData, Arrays.copyOfRange(high, start, start + encoder.rightHighData.length));
        assertArrayEquals(encoder.rightLowData, Arrays.copyOfRange(low, start, start + encoder.rightLowData.length));
        assertFalse(Arrays.equals(encoder.rightHighData, encoder.rightLowData));
    }

    @Test
    public void reverseBitsMirrorsSevenBits() {
        // Only the low seven bits count: 0000011 mirrors to 1100000 (0x60), and 0x88 keeps
        // 0001000, which mirrors to itself.
        assertEquals(0x60, AudioSignalEncoder.reverseBits(0x03));
        assertEquals(0x01, AudioSignalEncoder.reverseBits(0x40));
        assertEquals(0x08, AudioSignalEncoder.reverseBits(0x88));
    }

    @Test
    public void flushQueueWritesTheQueuedLevels() {
        // Levels scale by 32767: the half level, 16383.5, comes out as 16383, and -1.0 gives
        // -32767.
        encoder.queue = new ArrayList<Float>(Arrays.asList(1.0f, 0.5f, -1.0f));
        encoder.flushQueue();
        assertArrayEquals(new short[] {32767, 16383, -32767}, Speaker.last());
    }

    // pulses of both signs, each bit the gap to the next pulse: 1500 samples a 0, 2500 a 1
    private static short[] codeWord(int... bits) {
        // One second at 44100 Hz; the first pulse sits at sample 1000 and a word has one pulse
        // more than it has bits, e.g. codeWord(0, 1) puts pulses at 1000, 2500 and 5000.
        short[] samples = new short[44100];
        int at = 1000;
        for (int i = 0; i <= bits.length; i++) {
            Arrays.fill(samples, at, at + 10, (short) 20000);
            Arrays.fill(samples, at + 10, at + 20, (short) -20000);
            at += i < bits.length && bits[i] == 1 ? 2500 : 1500;
        }
        return samples;
    }

    // each read hears the next of these, the last one again and again
    private boolean hears(short[]... reads) {
        // Held in an array so the anonymous source can advance the read count it captures.
        int[] next = {0};
        ShadowAudioRecord.setSource(new ShadowAudioRecord.AudioRecordSource() {
            @Override
            public int readInShortArray(short[] buffer, int offset, int size, boolean blocking) {
                System.arraycopy(reads[Math.min(next[0]++, reads.length - 1)], 0, buffer, offset, size);
                return size;
            }
        });
        // The detector thread is never started: detectPulses runs on the test thread against a
        // recorder that is already recording.
        DetectorThread detector = new DetectorThread(encoder, new StatusListener());
        detector.recorder = new AudioRecord(MediaRecorder.AudioSource.MIC, 44100,
                AudioFormat.CHANNEL_IN_MONO, AudioFormat.ENCODING_PCM_16BIT, 44100);
        detector.recorder.startRecording();
        return detector.detectPulses();
    }

    @Test
    public void detectsTheCodeWordFirstBitMostSignificant() {
        encoder.polarity = 0x2D; // 0101101
        // Flipping only the first bit makes the same word fail against polarity 0x2D.
        assertTrue(hears(codeWord(0, 1, 0, 1, 1, 0, 1)));
        assertFalse(hears(codeWord(1, 1, 0, 1, 1, 0, 1)));
        // a pulse early in one read, the rest of the word in the next: the gap is a whole read, no bit
        short[] rest = new short[44100];
        System.arraycopy(codeWord(1, 0, 1, 1, 0, 1), 0, rest, 1500, 44100 - 1500);
        // The first read holds a lone pulse and the third is silence, so no complete word is
        // heard.
        assertFalse(hears(codeWord(), rest, new short[44100]));
    }

    @Test
    public void signalThreadOpensWithTheSequenceOfItsRepeatCount() throws Exception {
        AudioSignalEncoder.debugEnabled = true;
        // Rows are the lengths of the first six writes for repeat counts 1, 2 and 3; counts 1 and
        // 2 open the same way.
        int[][] expected = {{874, 874, 874, 1734, 1734, 1734}, {874, 874, 874, 1734, 1734, 1734},
                {1734, 2594, 3454, 4314, 5188, 6062}};
        try {
            for (int count = 1; count <= 3; count++) {
                Speaker.written.clear();
                AudioSignalEncoder.repeatCount = count;
                SignalThread thread = new SignalThread(encoder, new StatusListener());
                thread.start();
                // 600 ms lets the thread get past its opening writes before stopRunning; join
                // waits for it to end before the writes are counted.
                Thread.sleep(600);
                thread.stopRunning();
                thread.join();
                for (int n = 0; n < 6; n++) {
                    assertEquals(expected[count - 1][n], Speaker.written.get(n).length);
                }
                assertEquals(HEARTBEAT, Speaker.written.get(6).length); // then emitAudio
            }
        } finally {
            AudioSignalEncoder.debugEnabled = false;
            AudioSignalEncoder.repeatCount = 3;
        }
    }

    @Test
    public void soundPlayerLoopsHeaderAndCommandUntilStopped() throws Exception {
        // Every media item reports a 200 ms duration and no preparation delay, so the shadow
        // players can prepare and start.
        org.robolectric.shadows.ShadowMediaPlayer.setMediaInfoProvider(
                source -> new org.robolectric.shadows.ShadowMediaPlayer.MediaInfo(200, 0));
        SoundPlayer player = new SoundPlayer(org.robolectric.RuntimeEnvironment.getApplication(),
                com.nordatra.rd.ucontroller.uticoble.R.raw.utico_main, com.nordatra.rd.ucontroller.uticoble.R.raw.utico_select);
        // Gives both players time to start before their state is checked.
        Thread.sleep(100);
        assertTrue(player.headerPlayer.isPlaying() && player.headerPlayer.isLooping());
        assertTrue(player.commandPlayer.isPlaying() && player.commandPlayer.isLooping());
        player.stopAll();
        assertFalse(player.headerPlayer.isPlaying() || player.commandPlayer.isPlaying());
    }
}

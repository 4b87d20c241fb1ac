package com.midavan.robovation.icontroller;

import android.media.AudioTrack;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowAudioTrack;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

/**
 * The headphone jack: Robolectric's AudioTrack shadow, which also keeps the 16-bit samples
 * written to any track, one array a write.
 */
@Implements(AudioTrack.class)
public class Speaker extends ShadowAudioTrack {
    public static final List<short[]> written = Collections.synchronizedList(new ArrayList<short[]>());

    @Implementation
    protected int native_write_short(short[] data, int offset, int size, int format, boolean isBlocking) {
        written.add(Arrays.copyOfRange(data, offset, offset + size));
        return size;
    }

    public static short[] last() {
        return written.get(written.size() - 1);
    }
}

/*
 * Opens a stereo 16-bit PCM track at 22050 Hz on the music stream, using the smallest buffer the
 * platform allows. The constructor sets it to maximum volume and starts it playing, so every write
 * is heard at once. Samples arrive either as a ShortBuffer or as a list of floats scaled to
 * 16-bit, and each write is followed by a flush. The object registers itself as the track's
 * position listener, but both callbacks do nothing.
 */
package com.midavan.robovation.icontroller;

import android.media.AudioFormat;
import android.media.AudioManager;
import android.media.AudioTrack;
import android.media.AudioTrack.OnPlaybackPositionUpdateListener;
import android.os.Build;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.nio.ShortBuffer;
import java.util.ArrayList;

public final class AudioOutput implements OnPlaybackPositionUpdateListener {

	//////////////////////////////////////////////////////////////////////
	//  Member Variables
	//////////////////////////////////////////////////////////////////////

    AudioTrack track;
    
    /**
     * writeFloats replaces this array with one exactly as long as its input list.
     */
    short[] samples = new short[2048]; // Buffer for samples
    
    int minBufferSize = 0;
    
    String manufacturer = Build.MANUFACTURER;
    
    String product = Build.PRODUCT;
    
    String model = Build.MODEL;
    
    String device = Build.DEVICE;


	//////////////////////////////////////////////////////////////////////
	//  Interfaces
	//////////////////////////////////////////////////////////////////////

	/*********************************
	 *  OnPlaybackPositionUpdateListener
	 *    Methods
	 *********************************/
    final public void onMarkerReached(AudioTrack track){};
    final public void onPeriodicNotification(AudioTrack track){};


	//////////////////////////////////////////////////////////////////////
	//  Constructor
	//////////////////////////////////////////////////////////////////////
    
    public AudioOutput(){
    	
    	// Initialize the track
    	minBufferSize = AudioTrack.getMinBufferSize(22050,
    			AudioFormat.CHANNEL_OUT_STEREO, AudioFormat.ENCODING_PCM_16BIT);
    	// The buffer is only the reported minimum, and in MODE_STREAM the data is handed over in
    	// pieces by write.
    	track = new AudioTrack(AudioManager.STREAM_MUSIC, 22050,
    			AudioFormat.CHANNEL_OUT_STEREO, AudioFormat.ENCODING_PCM_16BIT,
    			minBufferSize, AudioTrack.MODE_STREAM);
    	track.setPlaybackPositionUpdateListener(this);

    	float max_vol = AudioTrack.getMaxVolume();
    	
    	try {
    		// setVolume(float) is looked up by reflection. Where the track lacks it, the
    		// NoSuchMethodException branch sets both stereo channels to the same maximum instead.
    		Method setVolumeMethod = track.getClass().getMethod("setVolume", float.class);
    		setVolumeMethod.invoke(track, max_vol);
    	} catch (IllegalArgumentException e) {
    		e.printStackTrace();
			
    	} catch (IllegalAccessException e) {
    		e.printStackTrace();
			
    	} catch (InvocationTargetException e) {
    		e.printStackTrace();
			
    	} catch (SecurityException e) {
    		e.printStackTrace();

    	} catch (NoSuchMethodException e) {
    		track.setStereoVolume(max_vol, max_vol);
    		e.printStackTrace();
    	}
    	// Playback starts here, before any samples are written, so writes are played as soon as
    	// they arrive.
    	track.play();
    }


	//////////////////////////////////////////////////////////////////////
	//  Public Methods
	//////////////////////////////////////////////////////////////////////

    public final void flush(){track.flush();}

    /**
     * Stops the track and frees it; nothing plays through this output afterwards.
     */
    public final void release(){track.release();}

    public final void write(ShortBuffer buf){
    	// Only indices 0 up to position are sent, so the caller fills the buffer from index 0
    	// without flipping it. The buffer must also be array-backed, or array() throws.
    	track.write(buf.array(), 0, buf.position());
    	track.flush();
    }
    
    public final void writeFloats(ArrayList<Float> vals){
    	samples = new short[vals.size()];
    	for(int n=0;n<vals.size();n++){
    		// Float values in -1..1 map linearly, e.g. 0.5 gives 16383. Values beyond that range
    		// wrap when cast, e.g. 1.5 gives 49150, which becomes -16386.
    		samples[n] = (short)(vals.get(n) * 32767);
    	}
    	track.write(samples, 0, vals.size());
    	track.flush();
    }

}

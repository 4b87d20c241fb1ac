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

/**
 * Plays 16-bit stereo PCM at 22050 Hz through a streaming AudioTrack. It registers itself as the
 * track's position listener, but both callbacks do nothing.
 */
public final class AudioOutput implements OnPlaybackPositionUpdateListener {

	//////////////////////////////////////////////////////////////////////
	//  Member Variables
	//////////////////////////////////////////////////////////////////////

    AudioTrack track;
    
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
    	int nativeSR = AudioTrack.getNativeOutputSampleRate(AudioManager.STREAM_SYSTEM);
    	String sampleStr = "sampleRate 22050 / getNativeOutputSampleRate " + nativeSR;
    	String minSizeStr = "minSize " + minBufferSize;

    	// The buffer is the reported minimum for this format, so the sample rate, channel mask and
    	// encoding must stay identical to the getMinBufferSize call above.
    	track = new AudioTrack(AudioManager.STREAM_MUSIC, 22050,
    			AudioFormat.CHANNEL_OUT_STEREO, AudioFormat.ENCODING_PCM_16BIT,
    			minBufferSize, AudioTrack.MODE_STREAM);
    	track.setPlaybackPositionUpdateListener(this);

    	String verStr = "VERSION.RELEASE  " + Build.VERSION.RELEASE;
    	String manuStr = "MANUFACTURER     " + Build.MANUFACTURER;

    	float max_vol = AudioTrack.getMaxVolume();
    	
    	String msg = "AudioDevice~~~MaxVol: " + max_vol;
    	try {
    		// setVolume(float) is looked up by reflection so the class still runs where that
    		// method is absent. Only NoSuchMethodException falls back to setStereoVolume with the
    		// same level on both channels; other failures are printed and leave the volume as it
    		// was.
    		Method setVolumeMethod = track.getClass().getMethod("setVolume", float.class);
    		Object result = setVolumeMethod.invoke(track, max_vol);
    	} catch (IllegalArgumentException e) {
    		e.printStackTrace();
			
    	} catch (IllegalAccessException e) {
    		e.printStackTrace();
			
    	} catch (InvocationTargetException e) {
    		e.printStackTrace();
			
    	} catch (SecurityException e) {
    		e.printStackTrace();

    	} catch (NoSuchMethodException e) {
    		Object result = null;
    		String outstr = "setVolumeMethod NoSuchMethodException~~~result : " + result;
    		track.setStereoVolume(max_vol, max_vol);
    		e.printStackTrace();
    	}
    	// Playback starts here, so writes sound as soon as they are made.
    	track.play();
    	
    	
    	String manufacturer = Build.MANUFACTURER;
    	 String product = Build.PRODUCT;
    	 String board = Build.BOARD;
    	 String brand = Build.BRAND;
    	 String cpuAbi = Build.CPU_ABI;
    	 String device = Build.DEVICE;
    	 String host = Build.HOST;
    	 String id = Build.ID;
    	 String model = Build.MODEL;
    	 String tags = Build.TAGS;
    	 String type = Build.TYPE;
    	 String user = Build.USER;
    	 String debugCodeString = Build.VERSION.RELEASE.toString();
    	 

    	 
    	 String msgstr = "manufacturer=" + manufacturer;
    	 String pmsgstr = "PRODUCT=" + product;
    	 String bmsgstr = "BOARD=" + board;
    	 String cpumsgstr = "CPU_ABI=" + cpuAbi;
    	 String hostmsgstr = "HOST=" + host;
    	 String idmsgstr = "ID=" + id;
    	 String mmsgstr = "MODEL=" + model;
    	 String dmsgstr = "DEVICE=" + device;
    	 String vmsgstr = "VERSION_CODES=" +debugCodeString;
    	 String bimsgstr = "BRAND=" +brand;
    	 String timsgstr = "TAGS=" +tags;
    	 String tymsgstr = "TYPE=" +type;
    	 String usmsgstr = "USER=" +user;
    	 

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
    	// Sends only the filled part, from 0 up to position(); the buffer must be array-backed for
    	// array() to work.
    	track.write(buf.array(), 0, buf.position());
    	track.flush();
    }
    
    public final void writeFloats(ArrayList<Float> vals){
    	// Each value is scaled by 32767 and truncated, e.g. 1.0 gives 32767 and 0.5 gives 16383.
    	// Values outside -1..1 wrap on the cast instead of clipping. In stereo, consecutive values
    	// alternate between left and right. An empty list writes nothing.
    	samples = new short[vals.size()];
    	for(int n=0;n<vals.size();n++){
    		samples[n] = (short)(vals.get(n) * 32767);
    	}
    	track.write(samples, 0, vals.size());
    	track.flush();
    }

}

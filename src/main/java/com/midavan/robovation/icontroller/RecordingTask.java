/*
 * Creates the owner's microphone recorder (mono, 16-bit, 44100 Hz) and starts it. It then calls
 * the owner's detectPulses repeatedly until a code matches, the owner stops, or the owner's
 * bootCount reaches five. Afterwards it stops and releases the recorder. It signals readiness
 * through owner.recording, which the owner's bootUp polls.
 */
package com.midavan.robovation.icontroller;

import android.media.AudioFormat;
import android.media.AudioRecord;
import android.media.MediaRecorder;

final class RecordingTask implements Runnable {

    final DetectorThread owner;

    RecordingTask(DetectorThread thread) {
	owner = thread;
    }
    public final void run() {
	
	owner.recorder = new AudioRecord(MediaRecorder.AudioSource.MIC,
		44100, AudioFormat.CHANNEL_IN_MONO,
		AudioFormat.ENCODING_PCM_16BIT, owner.sampleRate);
	
	try {
	    Thread.sleep(500);
	} catch (InterruptedException e1) {
	    e1.printStackTrace();
	    
	}
	
	// Spins with no sleep or timeout until the recorder reports it is initialized.
	while(owner.recorder.getState()!=AudioRecord.STATE_INITIALIZED){
	    
	}

	owner.recorder.startRecording();

	while (owner.searching && owner.running) {
	    
	    owner.recording = (owner.recorder.getState() == AudioRecord.STATE_INITIALIZED);
	    
	    if (owner.recording) {
		boolean detected = owner.detectPulses();
		if (detected) {
		    owner.detected = true;
		    owner.searching = false;
		    break;
		} else {
		    if (owner.bootCount >= 5) {
			break;
		    }
		}
	    }
	    
	}
	owner.recorder.stop();
	owner.recorder.release();
    }
    
}

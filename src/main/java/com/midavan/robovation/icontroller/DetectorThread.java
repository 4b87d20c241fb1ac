package com.midavan.robovation.icontroller;

import android.media.AudioRecord;
import android.os.Build;

/**
 * Sends boot-up output while RecordingTask listens on the microphone for the code word. Packets
 * continue afterwards only if detection succeeded (listed models count as detected) or the model
 * is TabZ or rk2928sdk.
 */
public class DetectorThread extends SignalThread {

	//////////////////////////////////////////////////////////////////////
	//  Member Variables
	//////////////////////////////////////////////////////////////////////

    protected int minGap = 5;	// Minimum sample gap between threshold crossings
    protected int phase = 0;
    protected int phaseIndex = 0;
    int[] pulseWidths = new int[9];
    int[] codeWords = new int[7];
    protected int lastCode = 0;
    
    /**
     * Also the read length: up to 44100 samples, one second at the recording rate.
     */
    protected int sampleRate = 44100;	// Samples read per buffer
    
    int bootCount = 0;
    
    short[] samples = new short[sampleRate];
    private float threshold = 0.6f;
    
    AudioRecord recorder;
    
    Thread recordThread;
    
    boolean idle = false;	// Idl (heartbeat) mode flag
    boolean detected = false;	// Code word detected, end bootup
    /**
     * Static: once one instance sets it true, it stays true for later instances. Only KidzStar
     * models reset it; other models leave it as it was.
     */
    private static boolean legacyDevice = false;
    
    int[] pulseCode = { 0xa0 };
    
    boolean searching = true;
    
    boolean recording = false;
    

	//////////////////////////////////////////////////////////////////////
	//  Constructor
	//////////////////////////////////////////////////////////////////////
    
    public DetectorThread(AudioSignalEncoder controller, StatusListener callback){
    	super(controller, callback);
    }


	//////////////////////////////////////////////////////////////////////
	//  Initialization
	//////////////////////////////////////////////////////////////////////
    
	/*********************************
	 *  configure()
	 *    Sets the pulse width (delay
	 *    between packets) for the
	 *    device model and clears the
	 *    idle flag
	 *********************************/
    public void configure(){

		// Substring match with the first branch winning, so "HTC One X" also gets 250 ms.
		if(controller.model.indexOf("Nexus 7") != -1 ||  controller.model.indexOf("HTC One") != -1 || controller.model.indexOf("UPRshortcommandrate") != -1){
			controller.pulseWidth = 250;
		} else if(controller.model.indexOf("C6602") != -1){
			controller.pulseWidth = 500;
		} else {
			controller.pulseWidth = 800;
		}

		idle = false;
    }


	/*********************************
	 *  bootUp()
	 * Starts recording where the model
	 * allows it, sends the boot-up
	 * output up to five times until
	 * the code is detected, then sends
	 * the pulse code
	 *********************************/    
    public void bootUp(){
    	
    	// These models and makers skip recording and are treated as detected from the start.
    	if((controller.model.indexOf("SM-G906") != -1) || (controller.model.indexOf("SM-G900") != -1) 
    			|| controller.model.indexOf("Nexus 7") != -1 || (controller.model.indexOf("UPRdisablerec") != -1) 
    			|| controller.manufacturer.indexOf("Sony")!=-1 || controller.manufacturer.indexOf("Xiaomi")!=-1 
    			|| controller.manufacturer.indexOf("HTC")!=-1 ) {
    		legacyDevice = true;
    	}else if(controller.model.indexOf("KidzStar") != -1){
    		legacyDevice = false;
    	}

    	if (!legacyDevice) {
    		recordThread = new Thread(new RecordingTask(this));
    		recordThread.start();
    		// Boot-up does not go on until RecordingTask sets recording.
    		while (!recording) {
    			try {
    				Thread.sleep(100);
    			} catch (InterruptedException e) {
    				e.printStackTrace();
    			}
    		}
    	} else {
    		detected = true;
			searching = false;
    	}
		
		((QueuedSignalEncoder)controller).prepareSamples();

		// Up to five rounds, one second apart, ending early when stopped or detected. bootCount
		// reaching 5 also makes RecordingTask stop listening.
		for(int n=0;n<5;n++){
			
			if(!running){
				break;
			}

			controller.flushOutput();
			bootCount++;
			try {
				Thread.sleep(1000);
				} catch (InterruptedException e) {
				e.printStackTrace();
			}
			if(detected){
				break;
			}
			if((controller.model.indexOf("SM-G906") != -1) || (controller.model.indexOf("SM-G900") != -1) 
	    			|| controller.model.indexOf("Nexus 7") != -1 || controller.manufacturer.indexOf("Sony")!=-1 
	    			|| controller.manufacturer.indexOf("Xiaomi")!=-1 || controller.manufacturer.indexOf("HTC")!=-1){
				detected = true;
				searching = false;
				break;
			}
		}
		
		// Hardware strings starting with 4.0.4 send no pulse code. All others send it 25 times,
		// plus 200 more for the models below.
		if(controller.hardware.startsWith("4.0.4")){
			
		}else{
			for(int n=0;n<25;n++){
				controller.playPacket(pulseCode);
			}
			
			// Send the code 200 more times on these models
	        if(controller.model.indexOf("GT-P3100") != -1 
	        		|| ((controller.model.indexOf("GT-I9300") != -1 || controller.model.indexOf("SHV-E210L") != -1) && !controller.hardware.startsWith("4.1.2")) 
	        		|| controller.model.indexOf("GT-N7100") != -1 || controller.model.indexOf("HTC One X") != -1 ){
	        	for(int n=0;n<200;n++){
	        		controller.playPacket(pulseCode);
	        	}
	        }

		}
    }
    
    
	//////////////////////////////////////////////////////////////////////
	//  Audio Detection
	//////////////////////////////////////////////////////////////////////

	/*********************************
	 *  detectPulses()
	 *    Analyze the recorded audio for
	 *    packet codes.  This is done by
	 *    detecting threshold crossings
	 *    and decoding the distance
	 *    between them into bits.
	 *********************************/
    protected final boolean detectPulses(){
    	
		// Two independent decoders: A on negative-going pulses, B on positive-going ones.
		int codeA = 0;
		int indexA = 0;
		int tempMinusIndex = 0;
		int tempPlusIndex = 0;
		// Last crossing positions, carried over to the next read, where they count back from its
		// start (0: none yet)
		int minusPosition = 0;
		int plusPosition = 0;
		int codeB = 0;
		int indexB = 0;
		int prevN = 0;
		int sampleCount = 0;
		int rSize = 0;
		
		do {
			
			// Blocks for up to sampleRate samples. A non-positive count or a stop request ends
			// detection with the bits gathered so far.
			rSize = recorder.read(samples, 0, sampleRate);
			if ((rSize <= 0) || !running){
				break;
			}
			sampleCount++;
			
			short maxVal = 0;
			short minVal = 0;
			// Because of else-if, a sample that raises maxVal is not checked against minVal. Both
			// start at 0.
			for(int n=0;n<rSize;n++){
				if(samples[n] > maxVal){
					maxVal = samples[n];
				} else if(samples[n] < minVal){
					minVal = samples[n];
				}
			}

			// Peaks of 5000 or less count as silence and leave codeB unchanged for this read.
			if(maxVal > 5000){
				// Threshold is a fraction of this read's peak, e.g. peak 20000 at 0.6 gives 12000.
				int thresholdPosStart = (int)(maxVal*threshold);
				tempPlusIndex = plusPosition;
				int countPlusB = 0;
				for(int n=0;n<rSize;n++){
					if(samples[n] > thresholdPosStart){
						if(n > 0 && samples[n-1] <= thresholdPosStart){
							countPlusB = n;
						}
					} else if(n > 0 && samples[n-1] > thresholdPosStart){
						// The gap between the ends of successive pulses is one bit. 1001–2099
						// samples (about 23–48 ms) is 0, 2100–3099 (about 48–70 ms) is 1, and
						// anything else restarts the word.
						int waveLen = n - tempPlusIndex;
						// Pulses of minGap samples or fewer are ignored.
						if((n - countPlusB) > minGap){
							// Index 0 means no earlier pulse end, so this one only sets the
							// reference.
							if(tempPlusIndex == 0){
								tempPlusIndex = n;
							} else {
								// A reference from an earlier read is negative. E.g. one at 43000
								// in a 44100-sample read is -1100 here, and a pulse ending at 500
								// gives 500 + 1100 = 1600.
								if(waveLen > 1000 && waveLen < 2100){
									codeB |= (0 << indexB);
									indexB++;
								} else if(waveLen >= 2100 && waveLen < 3100){
									codeB |= (1 << indexB);
									indexB++;
								} else {
									indexB = 0;
									codeB = 0;
								}

								// Seven bits make a word; stop scanning this read.
								if(indexB >= 7){
									break;
								} else {
									tempPlusIndex = n;
								}
							}
						}
					}
				}
				plusPosition = tempPlusIndex;
			}

			if(minVal < -5000){
				// Mirror of the positive pass, e.g. minimum -20000 at 0.6 gives -12000.
				int thresholdNegStart = (int)(minVal*threshold);
				tempMinusIndex = minusPosition;
				int countMinusA = 0;
				for(int n=0;n<rSize;n++){
					if(samples[n] < thresholdNegStart){
						if(n > 0 && samples[n-1] >= thresholdNegStart){
							countMinusA = n;
						}
					} else if(n > 0 && samples[n-1] < thresholdNegStart){
						int waveLen = n - tempMinusIndex;
						if((n - countMinusA) > minGap){
							if(tempMinusIndex == 0){
								tempMinusIndex = n;
							} else {
								if(waveLen > 1000 && waveLen < 2100){
									codeA |= (0 << indexA);
									indexA++;
								} else if(waveLen >= 2100 && waveLen < 3100){
									codeA |= (1 << indexA);
									indexA++;
								} else {
									indexA = 0;
									codeA = 0;
								}
								if(indexA >= 7){
									break;
								} else {
									tempMinusIndex = n;
								}
							}
						}
					}
				}
				minusPosition = tempMinusIndex;
			}
			// Stop on a full word from either polarity or after the seventh read, about seven
			// seconds of audio.
			if(indexA >= 7 || indexB >= 7 || sampleCount > 6){
				break;
			}
			prevN = rSize;
			// The next read starts after this one, silent or not.
			if(plusPosition != 0) plusPosition -= prevN;
			if(minusPosition != 0) minusPosition -= prevN;
			
		} while(true);

		// Bits were stored least significant first. A match with getPolaritySetting on either polarity
		// counts as detected.
		codeB = QueuedSignalEncoder.reverseBits(codeB);
		codeA = QueuedSignalEncoder.reverseBits(codeA);
		
		return ((QueuedSignalEncoder)controller).getPolaritySetting() == codeB
				|| ((QueuedSignalEncoder)controller).getPolaritySetting() == codeA;
    }


	//////////////////////////////////////////////////////////////////////
	//  Threading
	//////////////////////////////////////////////////////////////////////
    
	/*********************************
	 *  run()
	 *    Tunes detection for the device
	 *    model, runs the boot-up and
	 *    then keeps sending packets
	 *********************************/
    public void run(){

    	bootCount = 0;
    	
    	// Per-model crossing tuning with the first match winning; other models keep threshold 0.6
    	// and minGap 5.
    	if(controller.model.indexOf("GT-P3100") != -1 ){
    		minGap = 35;
    	} else if ((controller.model.indexOf("GT-N7000") != -1) && controller.hardware.startsWith("4.")){
    		minGap = 35;
    	} else if ((controller.model.indexOf("GT-I9505") != -1) || (controller.model.indexOf("GT-I9300") != -1) || (controller.model.indexOf("GT-N7100") != -1)){
    		threshold = 0.2f;
    		minGap = 15;
    	} else if (controller.model.indexOf("SHV-E210L") != -1 ){
    		threshold = 0.5f;
			minGap = 20;
			
		} else if(controller.model.indexOf("SM-G9208") != -1 || controller.model.indexOf("SM-G906") != -1 
				|| controller.model.indexOf("SM-G900") != -1 || 
				((controller.model.indexOf("GT-I9100") != -1) && ((controller.hardware.startsWith("4.0.4") || controller.hardware.startsWith("4.1.")))) 
				|| ( controller.model.indexOf("GT-I9200") != -1)){
    		threshold = 0.2f;
    		minGap = 35;

		} else if(controller.model.indexOf("MI ") != -1 || controller.model.indexOf("MI2") != -1 || controller.manufacturer.indexOf("Xiaomi")!=-1){
			threshold = 0.2f;
			minGap = 35;
		} 
    	// Start bootup mode
    	bootUp();

		// Begin thread loop
    	if(detected || Build.MODEL.indexOf("TabZ") != -1 || Build.MODEL.indexOf("rk2928sdk") != -1){
			while(running){
				// Send dummy heart beat packet, if told so
				if(idle){
					controller.emitAudio();
				} else {
					controller.playPacket(pulseCode);
				}
				try {
					sleep(controller.pulseWidth);
				} catch (InterruptedException e) {
					e.printStackTrace();
					break;
				}
			}
		}
    }
}

/*
 * Drives an encoder from its own thread. It clears the output, waits 300 ms and sends a start-up
 * sequence, then calls emitAudio every pulseWidth milliseconds. This continues until stopRunning
 * clears the volatile flag or the thread is interrupted.
 */
package com.midavan.robovation.icontroller;

public class SignalThread extends Thread {
    
	//////////////////////////////////////////////////////////////////////
	//  Member Variables
	//////////////////////////////////////////////////////////////////////
	
    protected volatile boolean running = true;
    
    long startTime = 0;
    
    AudioSignalEncoder controller;
    
    StatusListener callback;


	//////////////////////////////////////////////////////////////////////
	//  Constructor
	//////////////////////////////////////////////////////////////////////
    
    public SignalThread(AudioSignalEncoder controller, StatusListener callback){
        this.controller = controller;
        this.callback = callback;
    }


	//////////////////////////////////////////////////////////////////////
	//  Public Methods
	//////////////////////////////////////////////////////////////////////
    
    public final void stopRunning(){
    	// The loop sees this only after its current sleep ends, so stopping can lag by up to one
    	// pulseWidth.
    	running = false;
    }


	//////////////////////////////////////////////////////////////////////
	//  Threading
	//////////////////////////////////////////////////////////////////////
    
	/*********************************
	 *  run()
	 *    Initialize and send the audio
	 *    packets
	 *********************************/
    public void run() {

		controller.clearOutput();
		try {  
			sleep(300);
		} catch (InterruptedException e){
			e.printStackTrace();
		}
		
		// In debug mode the start-up sequence is packet (1,1) followed by six flushes, with extra
		// packets chosen by repeatCount. Otherwise it is just five flushes.
		if(controller.debugEnabled){
			controller.writePacket(0x01, 0x01);
			
			for(int n=0;n<6;n++){
				
				// With repeatCount 1 or 2, a single extra packet, (1,0) or (0,1), is written at n
				// = 3.
				if(n==3){
					if(controller.repeatCount == 0x01){
						controller.writePacket(0x01, 0x00);
					} else if(controller.repeatCount == 0x02){
						controller.writePacket(0x00, 0x01);
					}
				} 
				// With repeatCount 3, n = 0 and 1 write (1,0), n = 2 and 3 write (0,1), and n = 4
				// and 5 write (1,1).
				if(controller.repeatCount == 0x03){
					if(n < 2){
						controller.writePacket(0x01, 0x00);
					} else if(n < 4 && n > 1){
						controller.writePacket(0x00, 0x01);
					} else if(n > 3){
						controller.writePacket(0x01, 0x01);
					}
				}
				
				controller.flushOutput();
			}
		} else {
			for(int n=0;n<5;n++){
				controller.flushOutput();
			}
		}

		// Begin thread loop, emitting audio until stopped
		while(running){
			controller.emitAudio();
			try {
				// pulseWidth is read on every pass, so a change made elsewhere takes effect on the
				// next cycle.
				sleep(controller.pulseWidth);
			} catch (InterruptedException e) {
				e.printStackTrace();
				break;
			}
		}

    }

}

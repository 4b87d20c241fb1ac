/*
 * Runs the detector with a 5 ms delay between packets and none of the per-model pulse widths.
 * configure only clears idle, and bootUp runs the inherited boot-up and then sets idle, so the
 * inherited loop then emits heartbeat audio rather than the pulse code.
 */
package com.midavan.robovation.icontroller;

public final class FastDetector extends DetectorThread {

	//////////////////////////////////////////////////////////////////////
	//  Constructor
	//////////////////////////////////////////////////////////////////////
	
	public FastDetector(PulseController controller, StatusListener callback){
		super(controller, callback);
		
		// configure is overridden without touching pulseWidth, so this 5 ms value is kept.
		controller.pulseWidth = 5;
	}
    

	//////////////////////////////////////////////////////////////////////
	//  Initialization
	//////////////////////////////////////////////////////////////////////
    
	/*********************************
	 *  configure()
	 *    Clears the idle flag
	 *********************************/
	@Override
    public final void configure(){

		idle = false;
		

    }
    
	/*********************************
	 *  bootUp()
	 *    Runs the normal boot-up, then
	 *    switches to idle (heartbeat)
	 *    mode
	 *********************************/
	@Override
    public final void bootUp(){

		super.bootUp();
		
		idle = true;
		
		
    }

}

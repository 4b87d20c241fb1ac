package com.nordatra.rd2.blelib;

/**
 * Implementations are called from the GATT callback thread, not the UI thread.
 */
public interface ConnectListener {
	
	/**
	 * If there is any place need to hook up a task when this 
	 * BLE device is connected, use this call back
	 */
	public void onConnectDone();

}

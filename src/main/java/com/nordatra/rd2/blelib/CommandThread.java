/*
 * Background loop started by GattCallback once the control characteristic is found. Each pass
 * turns the shared StatusListener's levels into two bytes, or in control-source mode lets
 * ControlSource fill controlState.command, then writes through BleManager and sleeps 100 ms. The
 * loop runs until running is false or the thread is interrupted.
 */
package com.nordatra.rd2.blelib;

import com.midavan.robovation.icontroller.StatusListener;

/**
 * Turns the control state into a two-byte command every 100 ms.
 */
final class CommandThread extends Thread {
	/**
	 * Checked at the top of each pass; setting it false ends the loop after the current sleep.
	 */
	protected boolean running = true;
	StatusListener controlState;

	public CommandThread(StatusListener controlState) {
		this.controlState = controlState;
		BleManager.instanceCount++;
	}

	@Override
	public final void run() {
		while (running) {
			// In control-source mode the source refreshes controlState before it is read.
			if (!BleManager.usesDirectControl) {
				BleManager.controlSource.buildCommand(false);
			}
			byte[] cmd = new byte[2];
			// first byte: upper nibble forward level, lower nibble backward level
			if (controlState.forwardLevel > 0.0f) {
				// A forwardLevel of 0.5 gives (int)7.5 = 7, shifted to 0x70; 1.0 gives 15 << 4 =
				// 0xF0, stored in the byte as -16.
				cmd[0] = (byte) (((int) (controlState.forwardLevel * 15.0f)) << 4);
			} else if (controlState.backwardLevel > 0.0f) {
				// Backward fills the low nibble, for example 0.4 gives 6 = 0x06; forward wins when
				// both levels are set.
				cmd[0] = (byte) ((int) (controlState.backwardLevel * 15.0f));
			} else {
				cmd[0] = (byte) 0;
			}
			if (controlState.rightLevel > 0.0f) {
				// Second byte is 2 for right, 1 for left and 0 for neither; right wins when both
				// are set.
				cmd[1] = (byte) 2;
			} else if (controlState.leftLevel > 0.0f) {
				cmd[1] = (byte) 1;
			} else {
				cmd[1] = (byte) 0;
			}
			if (BleManager.usesDirectControl) {
				BleManager.getInstance().writeCommand(cmd);
			} else {
				// In control-source mode the bytes built above are not sent; controlState.command
				// goes out instead, rebuilt as idle first when muteCmd is set.
				if (BleManager.muteCmd) {
					BleManager.controlSource.buildCommand(true);
				}
				BleManager.getInstance().writeCommand(controlState.command);
			}
			try {
				sleep(100);
			} catch (InterruptedException e) {
				e.printStackTrace();
				// An interrupt during the sleep ends the thread.
				return;
			}
		}
	}
}

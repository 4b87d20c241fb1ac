package com.nordatra.rd2.blelib;

/**
 * Source of the control state when the manager is not in direct control mode.
 */
public interface ControlSource {

	/**
	 * Called by CommandThread before each write: builds controlState.command from the source's
	 * controls, or an idle command when idle is true.
	 */
	public void buildCommand(boolean idle);
}

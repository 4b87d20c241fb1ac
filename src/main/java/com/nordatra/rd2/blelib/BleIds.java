package com.nordatra.rd2.blelib;

public final class BleIds {
	/**
	 * Hard-coded id that must match the app's generated resources.
	 */
	public static final int rootViewId = 2131296256;
}

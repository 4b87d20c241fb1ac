package com.nordatra.rd2.blelib;

public final class BleResources {

	/**
	 * layout id of a scanned device item
	 */
	public final static int deviceItemLayout = 2130903040;

	/**
	 * Hard-coded resource id that must match the app's generated resources.
	 */
	public final static int dialogLayout = 2130903048;
}

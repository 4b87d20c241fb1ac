/*
 * Mirrors the R ids of a device row's image, title, MAC and time views so library code can name
 * them without importing R.
 */
package com.nordatra.rd2.blelib;

import com.nordatra.rd.ucontroller.uticoble.R;

/**
 * Views of a scanned device row, BleResources.deviceItemLayout.
 */
public final class BleViewIds {
	public static final int deviceImage = R.id.deviceImage;
	public static final int deviceTitle = R.id.deviceTitle;
	public static final int deviceMac = R.id.deviceMac;
	public static final int deviceTime = R.id.deviceTime;
}

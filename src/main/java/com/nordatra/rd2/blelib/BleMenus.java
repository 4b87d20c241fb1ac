package com.nordatra.rd2.blelib;

import com.nordatra.rd.ucontroller.uticoble.R;

public final class BleMenus {
	/**
	 * options menu of the test screen
	 */
	public static final int mainMenu = R.menu.main;
}

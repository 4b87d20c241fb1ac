/*
 * View ids for the library package, mostly taken by name from the app's generated R class. They
 * cover the test screen's device list, progress bar, control panel, channel buttons, sequence
 * buttons and scan button, plus one menu item.
 */
package com.nordatra.rd2.blelib;

import com.nordatra.rd.ucontroller.uticoble.R;

public final class BleIds {
	/**
	 * A fixed number, unlike the other constants, which all come from R.
	 */
	public static final int rootViewId = 2131296256;

	// views of the test screen layout, BleResources.dialogLayout
	public static final int deviceList = R.id.deviceList;
	public static final int progressBar = R.id.progressBar;
	public static final int controlPanel = R.id.controlPanel;
	public static final int dualChannelLm = R.id.dualChannelLm;
	public static final int dualChannelLk = R.id.dualChannelLk;
	public static final int dualChannelLj = R.id.dualChannelLj;
	public static final int channelM = R.id.channelM;
	public static final int dualChannelMk = R.id.dualChannelMk;
	public static final int dualChannelMj = R.id.dualChannelMj;
	public static final int channelK = R.id.channelK;
	public static final int channelJ = R.id.channelJ;
	public static final int shortSequence = R.id.shortSequence;
	public static final int sequenceLong = R.id.sequenceLong;
	public static final int scan = R.id.scan;

	// item of the menu BleMenus.mainMenu
	public static final int action_settings = R.id.action_settings;
}

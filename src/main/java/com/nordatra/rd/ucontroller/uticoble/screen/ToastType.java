/*
 * Kinds of toast for ToastTask; ALERT and NG choose their own icons, while OK and OK2 keep the
 * layout's default.
 */
package com.nordatra.rd.ucontroller.uticoble.screen;

public enum ToastType {
	ALERT,
	OK,
	NG,
	OK2
}

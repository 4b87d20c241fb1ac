package com.midavan.robovation.icontroller.screen;

/**
 * Base of the app's vehicle select screen.
 */
public class SelectSCN extends BasicScreen {
}

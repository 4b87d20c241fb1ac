package com.midavan.robovation.icontroller.screen;

/**
 * Base of the app's home screen.
 */
public class HomeSCN extends BasicScreen {
}

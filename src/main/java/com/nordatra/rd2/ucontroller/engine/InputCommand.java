package com.nordatra.rd2.ucontroller.engine;

/**
 * Commands AbstractMain and GameMain send through GameController to the current scene.
 */
public enum InputCommand {
    MOVE, MOVE_DONE, TAP, LONG_TAP, SCROLL_LEFT, SCROLL_RIGHT, SCROLL_UP, SCROLL_DOWN, GMOVE,
    STOP_SFX, START_SFX
}

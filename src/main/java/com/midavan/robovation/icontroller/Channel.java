/*
 * Lists the three channels a remote sends on; StatusListener starts on CHANNEL_A.
 */
package com.midavan.robovation.icontroller;

public enum Channel {
    CHANNEL_A, CHANNEL_B, CHANNEL_C
}

package com.midavan.robovation.icontroller;

/**
 * Burst kinds that AudioSignalEncoder turns into a frequency and an amplitude.
 */
public enum SignalType {
    COMMAND0_L, COMMAND0_H, COMMAND1_L, COMMAND1_H, HEADER_L, HEADER_H, HEADER_L_PR, MUTE_L,
    SECURITY_HEADER_S, SECURITY_HEADER_H, SECURITY_HEADER_L_L, SECURITY_COMMAND_L_L,
    SECURITY_COMMAND_L_H, SECURITY_S
}

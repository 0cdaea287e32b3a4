package com.google.android.gms.internal.measurement;

/**
 * Stand-in for the measurement SDK's event-edit interpreter: its commands, called under this shrunk
 * name. Only the bitwise ones.
 */
public enum Z {
    BITWISE_AND,
    BITWISE_LEFT_SHIFT,
    BITWISE_NOT,
    BITWISE_OR,
    BITWISE_RIGHT_SHIFT,
    BITWISE_UNSIGNED_RIGHT_SHIFT,
    BITWISE_XOR
}

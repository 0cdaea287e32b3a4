package com.google.android.gms.internal.measurement;

/**
 * Stand-in for the measurement SDK's storage access modes, called under this shrunk name.
 */
public enum s0 {
    READ_AND_WRITE
}

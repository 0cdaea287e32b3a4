package com.google.android.gms.measurement.internal;

/**
 * Stand-in for the measurement SDK's component owner, called under this shrunk name.
 */
public class N5 {
    /**
     * Counts a component that starts initializing; the stand-in keeps no count.
     */
    void S0() {
    }

    /**
     * Counts a component that finished initializing; the stand-in keeps no count.
     */
    void R0() {
    }
}

package com.google.android.gms.measurement.internal;

/**
 * Stand-in for the measurement SDK's component base, called under this shrunk name.
 */
abstract class F5 {
    /**
     * The owner.
     */
    protected final N5 b_3;

    F5(N5 owner) {
        this.b_3 = owner;
    }
}

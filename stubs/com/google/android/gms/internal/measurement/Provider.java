package com.google.android.gms.internal.measurement;

/**
 * Stand-in for the supplier type the measurement SDK calls under shrunk names.
 */
public interface Provider {
    /**
     * The supplied value.
     */
    Object get();
}

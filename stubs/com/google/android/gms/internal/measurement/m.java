package com.google.android.gms.internal.measurement;

/**
 * Stand-in for the measurement SDK's event-edit interpreter: a value with named members, called
 * under this shrunk name.
 */
public interface m {
    /**
     * Whether the member exists.
     */
    boolean E(String key);

    /**
     * Sets the member; null removes it.
     */
    void m(String key, s value);

    /**
     * The member, or undefined.
     */
    s r(String key);
}

package com.google.android.gms.internal.measurement;

/**
 * Stand-in for a group of measurement SDK flags, called under this shrunk name.
 */
public interface o6 {
    /**
     * The flag's value.
     */
    long a();
}

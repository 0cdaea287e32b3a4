package com.google.android.gms.measurement.internal;

/**
 * Stand-in for the measurement SDK's supplier of a flag's default, called under this shrunk name.
 */
public interface j2_2 {
    /**
     * The default.
     */
    Object a();
}

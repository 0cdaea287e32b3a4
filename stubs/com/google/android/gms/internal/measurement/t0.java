package com.google.android.gms.internal.measurement;

/**
 * Stand-in for the measurement SDK's storage check levels, called under this shrunk name.
 */
public enum t0 {
    ALL_CHECKS,
    NO_CHECKS,
    SKIP_COMPLIANCE_CHECK
}

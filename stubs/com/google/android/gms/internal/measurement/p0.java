package com.google.android.gms.internal.measurement;

/**
 * Stand-in for the measurement SDK's storage types, called under this shrunk name.
 */
enum p0 {
    SHARED_PREFS_TYPE
}

package com.google.android.gms.measurement.internal;

/**
 * Stand-in for the measurement SDK's user property, called under this shrunk name.
 */
public final class b6 {
}

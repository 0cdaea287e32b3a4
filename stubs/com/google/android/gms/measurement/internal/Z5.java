package com.google.android.gms.measurement.internal;

/**
 * Stand-in for the measurement SDK's service callback, called under this shrunk name.
 */
public final class Z5 {
}

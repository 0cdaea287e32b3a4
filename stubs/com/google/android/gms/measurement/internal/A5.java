package com.google.android.gms.measurement.internal;

/**
 * Stand-in for the measurement SDK's upload item, called under this shrunk name.
 */
public final class A5 {
}

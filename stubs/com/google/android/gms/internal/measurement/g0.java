package com.google.android.gms.internal.measurement;

/**
 * Stand-in for a measurement SDK storage option, called under this shrunk name.
 */
public final class g0 {
}

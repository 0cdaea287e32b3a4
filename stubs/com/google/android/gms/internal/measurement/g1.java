package com.google.android.gms.internal.measurement;

/**
 * Stand-in for the measurement SDK's description of an activity, called under this shrunk name.
 */
public final class g1 {
}

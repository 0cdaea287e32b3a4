package com.google.android.gms.internal.measurement;

/**
 * Stand-in for the measurement SDK's upload request details, called under this shrunk name.
 */
public final class D2_2 {
}

package com.google.android.gms.internal.measurement;

/**
 * Stand-in for the measurement SDK's upload batch message, called under this shrunk name.
 */
public final class U0_2 {
}

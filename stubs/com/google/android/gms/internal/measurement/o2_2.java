package com.google.android.gms.internal.measurement;

/**
 * Stand-in for the measurement SDK's switch map of message methods, called under this shrunk name.
 */
final class o2_2 {
    /**
     * Case number of each message method, by method number less one.
     */
    static final int[] a = {1, 2, 3, 4, 5, 6, 7};
}

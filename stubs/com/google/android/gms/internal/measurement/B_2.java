package com.google.android.gms.internal.measurement;

/**
 * Stand-in for the measurement SDK's event-edit interpreter: the switch map of the bitwise
 * commands, called under this shrunk name.
 */
final class B_2 {
    /**
     * Case number of each command, by its ordinal.
     */
    static final int[] a = {1, 2, 3, 4, 5, 6, 7};
}

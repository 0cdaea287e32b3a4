package com.google.android.gms.internal.measurement;

import java.util.Iterator;

/**
 * Stand-in for the measurement SDK's byte iterator, called under this shrunk name.
 */
interface e4_2 extends Iterator {
    /**
     * The next byte.
     */
    byte a();
}

package com.google.android.gms.internal.measurement;

/**
 * Stand-in for the measurement SDK's byte iterator base, called under this shrunk name.
 */
abstract class d4_2 implements e4_2 {

    /**
     * The next byte, boxed.
     */
    @Override
    public final Object next() {
        return Byte.valueOf(a());
    }
}

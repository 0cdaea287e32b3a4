/*
 * Builds a lookup table indexed by t5 ordinal, with PROTO3 mapped to 1 and every other slot left
 * at 0.
 */
package com.google.android.gms.internal.measurement;

abstract class Z4_2
{
    static final int[] a;
    
    static {
        final int[] ordinals = new int[t5.values().length];
        a = ordinals;
        try {
            ordinals[t5.PROTO3.ordinal()] = 1;
        }
        catch (NoSuchFieldError e) {}
    }
}

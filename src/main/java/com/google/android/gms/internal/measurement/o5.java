/*
 * Implements p5 by casting the argument to F4_2 and returning its z() result.
 */
package com.google.android.gms.internal.measurement;

final class o5 implements p5 {
    @Override
    public final Object b(Object value) {
        return ((F4_2) value).z();
    }
}

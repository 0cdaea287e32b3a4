/*
 * Function that casts its argument to A5 and returns E3_2.c0 of it.
 */
package com.google.android.gms.measurement.internal;

import java.util.function.Function;

public final class H3_2 implements Function {
    @Override
    public final Object apply(Object obj) {
        return E3_2.c0((A5) obj);
    }
}

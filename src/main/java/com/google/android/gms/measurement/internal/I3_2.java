/*
 * Adapts the o4_2 callback to the static E3_2.d0: the captured core, reference and request go
 * first, then the callback's string, int, throwable, bytes and map.
 */
package com.google.android.gms.measurement.internal;

import java.util.Map;
import java.util.concurrent.atomic.AtomicReference;

public final class I3_2 implements o4_2 {
    private E3_2 a;
    private AtomicReference b;
    private D5 c;

    public I3_2(E3_2 core, AtomicReference reference, D5 request) {
        this.a = core;
        this.b = reference;
        this.c = request;
    }

    @Override
    public final void a(String str, int i, Throwable th, byte[] bytes, Map map) {
        E3_2.d0(this.a, this.b, this.c, str, i, th, bytes, map);
    }
}

package com.google.android.gms.internal.measurement;

import com.google.android.gms.common.internal.Preconditions;

/**
 * Runs as an i1.a_2 task bound to the i1 it was built from (the inner-class super call).
 */
final class p1 extends i1.a_2 {
    private final Boolean q;
    private final i1 r;

    p1(i1 token, Boolean enabled) {
        token.super();
        this.q = enabled;
        this.r = token;
    }

    @Override
    final void a() {
        Boolean bool = this.q;
        if (bool != null) {
            ((P0) Preconditions.checkNotNull(i1.e(this.r))).setMeasurementEnabled(bool, this.m);
        } else {
            ((P0) Preconditions.checkNotNull(i1.e(this.r))).clearMeasurementEnabled(this.m);
        }
    }
}

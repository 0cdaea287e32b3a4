/*
 * Task that, when run, passes its string and the inherited n_2 to beginAdUnitExposure on the i1's
 * P0, throwing if that P0 is null.
 */
package com.google.android.gms.internal.measurement;

import com.google.android.gms.common.internal.Preconditions;

final class t1 extends i1.a_2 {
    private final String q;
    private final i1 r;

    t1(i1 dispatcher, String str) {
        dispatcher.super();
        this.r = dispatcher;
        this.q = str;
    }

    @Override
    final void a() {
        ((P0) Preconditions.checkNotNull(i1.e(this.r))).beginAdUnitExposure(this.q, this.n_2);
    }
}

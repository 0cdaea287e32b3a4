/*
 * A queued call that asks the P0 from the i1 dispatcher for the current screen name and passes the
 * Q0_2 callback along. checkNotNull throws if i1.e(r) is null, and b() answers the callback with
 * null.
 */
package com.google.android.gms.internal.measurement;

import com.google.android.gms.common.internal.Preconditions;

final class y1 extends i1.a_2 {
    private final Q0_2 q;
    private final i1 r;

    y1(i1 dispatcher, Q0_2 callback) {
        dispatcher.super();
        this.q = callback;
        this.r = dispatcher;
    }

    @Override
    final void a() {
        ((P0) Preconditions.checkNotNull(i1.e(r))).getCurrentScreenName(q);
    }

    @Override
    protected final void b() {
        q.i0(null);
    }
}

package com.google.android.gms.internal.measurement;

import com.google.android.gms.common.internal.Preconditions;

/**
 * Task bound to an i1 that forwards the stored g1, name and className, plus the inherited m, to
 * setCurrentScreenByScionActivityInfo.
 */
final class q1_2 extends i1.a_2 {
    private final g1 q;
    private final String r;
    private final String s;
    private final i1 t;

    q1_2(i1 token, g1 info, String name, String className) {
        token.super();
        this.q = info;
        this.r = name;
        this.s = className;
        this.t = token;
    }

    @Override
    final void a() {
        ((P0) Preconditions.checkNotNull(i1.e(this.t))).setCurrentScreenByScionActivityInfo(this.q, this.r, this.s, this.m);
    }
}

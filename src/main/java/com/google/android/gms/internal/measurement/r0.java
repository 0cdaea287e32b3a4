/*
 * Builds two shared option sets through h0 chains with an empty name, a false flag and
 * READ_AND_WRITE access; a uses ALL_CHECKS and b uses NO_CHECKS.
 */
package com.google.android.gms.internal.measurement;

public abstract class r0 {
    public static final r0 a;
    static final r0 b;

    static {
        s0 options = s0.READ_AND_WRITE;
        a = new h0().e("").c(false).b(t0.ALL_CHECKS).a(options).d();
        b = new h0().e("").c(false).b(t0.NO_CHECKS).a(options).d();
        new h0().e("").c(false).b(t0.SKIP_COMPLIANCE_CHECK).a(options).d();
    }

    public abstract g0 a();

    public abstract f0_2 b();

    public abstract t0 c();

    public abstract s0 d();

    public abstract String e();

    public abstract boolean f();
}

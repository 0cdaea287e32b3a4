/*
 * Keeps one static instance n whose get() delegates to the provider m, built by LazyProvider.of
 * from a new q7. Each static method fetches that value, casts it to s7 and returns one boolean
 * from it. The static names do not match the s7 methods they call; for example, d() reads h() and
 * h() reads i().
 */
package com.google.android.gms.internal.measurement;

public final class o7 implements Provider {
    private static o7 n = new o7();
    private final Provider m = LazyProvider.of(new q7());

    public static boolean a() {
        return ((s7) n.get()).a();
    }

    public static boolean b() {
        return ((s7) n.get()).b();
    }

    public static boolean c() {
        return ((s7) n.get()).c();
    }

    public static boolean d() {
        return ((s7) n.get()).h();
    }

    public static boolean e() {
        return ((s7) n.get()).d();
    }

    public static boolean f() {
        return ((s7) n.get()).e();
    }

    public static boolean g() {
        return ((s7) n.get()).g();
    }

    public static boolean h() {
        return ((s7) n.get()).i();
    }

    @Override
    public final Object get() {
        return (s7) this.m.get();
    }
}

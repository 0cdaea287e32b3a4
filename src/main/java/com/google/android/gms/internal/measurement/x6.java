/*
 * A static singleton that lazily builds an A6 from a z6 through LazyProvider and forwards three
 * boolean queries to it.
 */
package com.google.android.gms.internal.measurement;

public final class x6 implements Provider {
    private static x6 n = new x6();
    private final Provider m = LazyProvider.of(new z6());

    public static boolean a() {
        return ((A6) n.get()).a();
    }

    public static boolean b() {
        return ((A6) n.get()).b();
    }

    public static boolean c() {
        return ((A6) n.get()).c();
    }

    @Override
    public final Object get() {
        return (A6) this.m.get();
    }
}

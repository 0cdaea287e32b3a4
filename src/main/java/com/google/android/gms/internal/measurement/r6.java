/*
 * Static facade over one shared instance: each static call fetches the u6 from a LazyProvider
 * built on t6 and forwards to the same-named method.
 */
package com.google.android.gms.internal.measurement;

import com.google.android.gms.internal.measurement.LazyProvider;
import com.google.android.gms.internal.measurement.Provider;

public final class r6 implements Provider {
    private static r6 n = new r6();
    private final Provider m = LazyProvider.of(new t6());

    public static boolean a() {
        return ((u6) n.get()).a();
    }

    public static boolean b() {
        return ((u6) n.get()).b();
    }

    public static boolean c() {
        return ((u6) n.get()).c();
    }

    @Override
    public final Object get() {
        // The u6 cast fails at runtime if the provider yields another type.
        return (u6) this.m.get();
    }
}

/*
 * Binds a config loader and key so that a() can later call n3_2.b with them.
 */
package com.google.android.gms.internal.measurement;

public final class q3_2 implements o3_2 {
    private n3_2 a;
    private String b;

    public q3_2(n3_2 configLoader, String key) {
        this.a = configLoader;
        this.b = key;
    }

    @Override
    public final Object a() {
        return n3_2.b(this.a, this.b);
    }
}

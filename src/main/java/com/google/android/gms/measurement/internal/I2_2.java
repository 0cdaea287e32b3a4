/*
 * Caches one string preference stored under key a in d.L(). a() reads it once and then returns the
 * cached value, while b() writes the value both to the preferences and to the cache.
 */
package com.google.android.gms.measurement.internal;

import android.content.SharedPreferences;
import com.google.android.gms.common.internal.Preconditions;

public final class I2_2 {
    private final String a;
    private final F2_2 d;
    private boolean b;
    private String c;

    public I2_2(F2_2 store, String key, String defaultValue) {
        this.d = store;
        Preconditions.checkNotEmpty(key);
        this.a = key;
    }

    public final String a() {
        // b records that c has been loaded, so a stored null is not read again on every call.
        if (!this.b) {
            this.b = true;
            this.c = this.d.L().getString(this.a, null);
        }
        return this.c;
    }

    public final void b(String value) {
        SharedPreferences.Editor edit = this.d.L().edit();
        edit.putString(this.a, value);
        edit.apply();
        this.c = value;
    }
}

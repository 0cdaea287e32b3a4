/*
 * Keeps a time window in the preferences of store e under three keys built from name: a start
 * time, a count of recorded values and one kept value. b() records values by reservoir sampling,
 * so each value recorded in a window has an equal chance of being the one kept. a() returns the
 * kept value with the count once the window's age is between interval and twice interval, and then
 * starts a new window. d() starts a window and clears the count and value.
 */
package com.google.android.gms.measurement.internal;

import android.content.SharedPreferences;
import android.util.Pair;
import com.google.android.gms.common.internal.Preconditions;

public final class J2_2 {
    private final long d;
    private final String b;
    private final String a;
    private final String c;
    private final F2_2 e;

    J2_2(F2_2 store, String name, long interval) {
        this.e = store;
        Preconditions.checkNotEmpty(name);
        // interval must be positive, because a() compares the window's age with it and with twice
        // it.
        Preconditions.checkArgument(interval > 0);
        StringBuilder sb = new StringBuilder();
        sb.append(name);
        sb.append(":start");
        this.a = sb.toString();
        StringBuilder sb2 = new StringBuilder();
        sb2.append(name);
        sb2.append(":count");
        this.b = sb2.toString();
        StringBuilder sb3 = new StringBuilder();
        sb3.append(name);
        sb3.append(":value");
        this.c = sb3.toString();
        this.d = interval;
    }

    private final long c() {
        // A start time of 0 means that no window has been started yet.
        return this.e.L().getLong(this.a, 0L);
    }

    private final void d() {
        this.e.o();
        long now = this.e.b().a();
        SharedPreferences.Editor edit = this.e.L().edit();
        edit.remove(this.b);
        edit.remove(this.c);
        // The new start is the current time from e.b().a(); clearing count and value empties the
        // window.
        edit.putLong(this.a, now);
        edit.apply();
    }

    public final Pair a() {
        this.e.o();
        this.e.o();
        long startTime = c();
        // With no window yet, one is started and its age is taken as 0, so the call returns null
        // below.
        if (startTime == 0) {
            d();
            startTime = 0;
        } else {
            // abs keeps the age non-negative even if the clock has moved backward.
            startTime = Math.abs(startTime - this.e.b().a());
        }
        long interval = this.d;
        // Nothing is reported before the interval has passed; past twice the interval the window restarts.
        if (startTime < interval) {
            return null;
        }
        // Example with interval 1000: an age of 1500 is reported, 2000 is still reported, and 2500
        // resets the window and returns null.
        if (startTime > (interval << 1)) {
            d();
            return null;
        }
        String string = this.e.L().getString(this.c, null);
        long count = this.e.L().getLong(this.b, 0L);
        // The value and count are read before d() clears them, so each window is reported at most
        // once.
        d();
        // A window with no value or a count of 0 yields F2_2.B instead of a pair.
        return (string == null || count <= 0) ? F2_2.B : new Pair(string, Long.valueOf(count));
    }

    public final void b(String str, long time) {
        this.e.o();
        if (c() == 0) {
            d();
        }
        // A null value is stored as the empty string.
        String value = str == null ? "" : str;
        long count = this.e.L().getLong(this.b, 0L);
        // The first value of a window is always kept, with a count of 1.
        if (count <= 0) {
            SharedPreferences.Editor edit = this.e.L().edit();
            edit.putString(this.c, value);
            edit.putLong(this.b, 1L);
            edit.apply();
            return;
        }
        // Keeps the new value with a probability of 1 / (count + 1).
        boolean replace = (this.e.k().V0().nextLong() & Long.MAX_VALUE) < Long.MAX_VALUE / (count + 1);
        SharedPreferences.Editor edit = this.e.L().edit();
        if (replace) {
            edit.putString(this.c, value);
        }
        edit.putLong(this.b, count + 1);
        edit.apply();
    }
}

package com.google.android.gms.internal.measurement;

import android.database.ContentObserver;
import android.os.Handler;

/**
 * Stand-in for the Gservices settings client of Play services, which the measurement SDK calls
 * under this shrunk name: marks the cache stale when the settings change.
 */
final class c3_2 extends ContentObserver {
    private final Z2_2 cache;

    c3_2(Z2_2 cache, Handler handler) {
        super(handler);
        this.cache = cache;
    }

    @Override
    public void onChange(boolean selfChange) {
        Z2_2.b(cache).set(true);
    }
}

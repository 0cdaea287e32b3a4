package com.google.android.gms.internal.measurement;

import android.database.ContentObserver;
import android.os.Handler;

/**
 * Listens for content changes and calls u3_2.m() on each one, ignoring the z flag.
 */
final class p3_2 extends ContentObserver {
    p3_2(n3_2 loader, Handler handler) {
        super((Handler) null);
    }

    public final void onChange(boolean z) {
        u3_2.m();
    }
}

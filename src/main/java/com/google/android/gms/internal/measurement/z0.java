/*
 * Returns SharedPreferences for a name. If the j0_2 lookup for the name and policy gives an empty
 * result, the caller gets a fresh in-memory u0. Otherwise the platform preferences are loaded
 * while the thread-local flag is held at false. The flag is set back to true afterwards, including
 * when loading throws.
 */
package com.google.android.gms.internal.measurement;

import android.content.Context;
import android.content.SharedPreferences;

public abstract class z0 {
    private static final ThreadLocal a = new y0_2();

    public static SharedPreferences a(Context context, String name, int mode, r0 policy) {
        u0 prefsStore;
        if (j0_2.a().d(name, policy, p0.SHARED_PREFS_TYPE).equals("")) {
            prefsStore = new u0();
        } else {
            prefsStore = null;
        }
        // A non-null u0 skips the platform load entirely.
        if (prefsStore != null) {
            return prefsStore;
        }
        // The thread-local flag is cleared while the platform preferences are loaded.
        J2.h.d((Boolean) a.get());
        a.set(Boolean.FALSE);
        SharedPreferences preferences;
        try {
            preferences = context.getSharedPreferences(name, 0);
        } catch (Throwable e) {
            // The flag is restored before rethrowing, so it does not stay false after a failed
            // load.
            a.set(Boolean.TRUE);
            throw e;
        }
        a.set(Boolean.TRUE);
        return preferences;
    }
}

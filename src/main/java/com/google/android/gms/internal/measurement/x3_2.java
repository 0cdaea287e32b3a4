/*
 * A Runnable whose run calls the static u3_2.m().
 */
package com.google.android.gms.internal.measurement;

public final class x3_2 implements Runnable {
    @Override // java.lang.Runnable
    public final void run() {
        u3_2.m();
    }
}

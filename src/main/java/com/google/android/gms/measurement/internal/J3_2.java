/*
 * Runnable that, under the lock of reference m, stores n.d().P(n.q().H()) and wakes one waiter.
 * notify sits in finally, so a waiting thread is woken even when the call throws; the reference
 * then keeps its earlier value.
 */
package com.google.android.gms.measurement.internal;

import java.util.concurrent.atomic.AtomicReference;

final class J3_2 implements Runnable {
    private final AtomicReference m;
    private final E3_2 n;

    J3_2(E3_2 core, AtomicReference reference) {
        this.m = reference;
        this.n = core;
    }

    @Override
    public final void run() {
        synchronized (this.m) {
            try {
                this.m.set(this.n.d().P(this.n.q().H()));
            } finally {
                this.m.notify();
            }
        }
    }
}

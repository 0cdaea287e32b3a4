/*
 * Receives an H5 of upload batches through o1. Under the lock of the shared reference, it logs the
 * number of batches through d.j().L(), stores the H5 and wakes all threads waiting on that
 * reference.
 */
package com.google.android.gms.measurement.internal;

import java.util.concurrent.atomic.AtomicReference;

final class K4_2 extends g2.l {
    private final AtomicReference c;
    private final C4_2 d;

    K4_2(C4_2 owner, AtomicReference reference) {
        this.c = reference;
        this.d = owner;
    }

    @Override
    public final void o1(H5 batches) {
        synchronized (this.c) {
            this.d.j().L().b("[sgtm] Got upload batches from service. count", Integer.valueOf(batches.m.size()));
            this.c.set(batches);
            this.c.notifyAll();
        }
    }
}

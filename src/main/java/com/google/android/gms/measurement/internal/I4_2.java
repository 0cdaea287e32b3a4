/*
 * Receives a list through S2 and passes it to threads waiting on the shared reference: under the
 * reference's lock it stores the list, then wakes all waiters.
 */
package com.google.android.gms.measurement.internal;

import java.util.List;
import java.util.concurrent.atomic.AtomicReference;

final class I4_2 extends g2.k {
    private final AtomicReference c;

    I4_2(C4_2 owner, AtomicReference reference) {
        this.c = reference;
    }

    @Override
    public final void S2(List list) {
        synchronized (this.c) {
            this.c.set(list);
            this.c.notifyAll();
        }
    }
}

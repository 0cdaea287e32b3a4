/*
 * Runnable that sends user property m through the service from C4_2.D(p). If there is no service,
 * it logs that the data was discarded and stops. Otherwise it calls p.U with the service, callback
 * o (or null when n_2 is set) and the property, and then calls p.r0().
 */
package com.google.android.gms.measurement.internal;

import com.google.android.gms.common.internal.Preconditions;

final class J4_2 implements Runnable {

    private final Z5 o;

    private final b6 m;

    private final boolean n_2;
    private final C4_2 p;

    J4_2(C4_2 owner, b6 property, boolean skipCallback, Z5 callback) {
        this.m = property;
        this.n_2 = skipCallback;
        this.o = callback;
        this.p = owner;
    }

    @Override
    public final void run() {
        g2.h service = C4_2.D(this.p);
        if (service == null) {
            this.p.j().H().a("Discarding data. Failed to set user property");
        } else {
            // The null check on the property runs only once a service exists.
            Preconditions.checkNotNull(this.m);
            this.p.U(service, this.n_2 ? null : this.o, this.m);
            this.p.r0();
        }
    }
}

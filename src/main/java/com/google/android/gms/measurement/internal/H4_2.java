/*
 * Runnable that calls V on the object from service.c.P(), passing the stored batch and the current
 * result of service.c.r().
 */
package com.google.android.gms.measurement.internal;

final class H4_2 implements Runnable {
    private final com.google.android.gms.internal.measurement.U0_2 m;
    private final AppMeasurementDynamiteService n;

    H4_2(AppMeasurementDynamiteService service, com.google.android.gms.internal.measurement.U0_2 batch) {
        this.m = batch;
        this.n = service;
    }

    @Override
    public final void run() {
        this.n.c.P().V(this.m, this.n.c.r());
    }
}

/*
 * Runnable that calls K0() on the stored E3_2 each time it runs.
 */
package com.google.android.gms.measurement.internal;

public final class K3_2 implements Runnable {
    private E3_2 m;

    public K3_2(E3_2 core) {
        this.m = core;
    }

    @Override
    public final void run() {
        this.m.K0();
    }
}

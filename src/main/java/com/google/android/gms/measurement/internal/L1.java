/*
 * Implements j2_2 so that each call of a() returns K_2.I().
 */
package com.google.android.gms.measurement.internal;

public final class L1 implements j2_2 {
    @Override // com.google.android.gms.measurement.internal.j2_2
    public final Object a() {
        return K_2.I();
    }
}

package com.google.android.gms.internal.measurement;

/**
 * Stand-in for the measurement SDK's per-thread flag that platform preferences may be loaded,
 * called under this shrunk name. It starts true.
 */
final class y0_2 extends ThreadLocal {
    @Override
    protected Object initialValue() {
        return Boolean.TRUE;
    }
}

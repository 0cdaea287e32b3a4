package com.google.android.gms.internal.measurement;

/**
 * Stand-in for a measurement SDK task whose work it calls under this shrunk name; the work has no
 * result here.
 */
public final class C_2 {
    /**
     * Runs the task's work.
     */
    static Object f(C_2 target) {
        return null;
    }
}

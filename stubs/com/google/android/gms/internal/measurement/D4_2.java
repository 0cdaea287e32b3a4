package com.google.android.gms.internal.measurement;

/**
 * Stand-in for the measurement SDK's extension-registry factory, called under this shrunk name.
 */
final class D4_2 {
    /**
     * The registry for the given class: the empty one.
     */
    static r4_2 a(Class type) {
        return r4_2.c;
    }
}

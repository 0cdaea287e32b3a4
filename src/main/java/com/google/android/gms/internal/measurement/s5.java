package com.google.android.gms.internal.measurement;

/**
 * Holds one o5, created at class load, and returns it as a p5.
 */
abstract class s5 {
    private static final p5 a = new o5();

    static p5 a() {
        return a;
    }
}

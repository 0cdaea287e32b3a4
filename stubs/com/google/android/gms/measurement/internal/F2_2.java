package com.google.android.gms.measurement.internal;

import android.content.SharedPreferences;
import android.util.Pair;

import java.security.SecureRandom;
import java.util.Random;

/**
 * Stand-in for the measurement SDK's preference store, called under this shrunk name. It has no
 * preferences here.
 */
public class F2_2 {
    /**
     * What a sampled value reads as when none was kept.
     */
    static final Pair B = new Pair("", Long.valueOf(0L));

    private final Random random = new SecureRandom();

    /**
     * The store's preferences: none here.
     */
    SharedPreferences L() {
        return null;
    }

    /**
     * Checks that the caller runs on the measurement thread; the stand-in has none.
     */
    void o() {
    }

    /**
     * The clock.
     */
    F2_2 b() {
        return this;
    }

    /**
     * The current time in milliseconds.
     */
    long a() {
        return System.currentTimeMillis();
    }

    /**
     * The store's helpers.
     */
    F2_2 k() {
        return this;
    }

    /**
     * The random number source.
     */
    Random V0() {
        return random;
    }
}

package com.google.android.gms.measurement.internal;

/**
 * Stand-in for the measurement SDK's flag defaults, called under this shrunk name. No flags can be
 * read here, so none has a value.
 */
public final class K_2 {

    private K_2() {
    }

    /**
     * A flag's default: none here.
     */
    static Object H() {
        return null;
    }

    /**
     * A flag's default: none here.
     */
    static Object I() {
        return null;
    }

    /**
     * A flag's default: none here.
     */
    static Object j() {
        return null;
    }

    /**
     * A flag's default: none here.
     */
    static Object k() {
        return null;
    }

    /**
     * A flag's default: none here.
     */
    static Object p() {
        return null;
    }

    /**
     * A flag's default: none here.
     */
    static Object s() {
        return null;
    }

    /**
     * A flag's default: none here.
     */
    static Object u() {
        return null;
    }

    /**
     * A flag's default: none here.
     */
    static Object w() {
        return null;
    }

    /**
     * A flag's default: none here.
     */
    static Object x() {
        return null;
    }

    /**
     * A flag's default: none here.
     */
    static Object y() {
        return null;
    }
}

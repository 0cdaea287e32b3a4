package com.google.android.gms.internal.measurement;

/**
 * Base of the flag-group stand-ins: no flags can be read here, so every flag is off.
 */
abstract class FlagsOff {

    /**
     * Off.
     */
    public boolean a() {
        return false;
    }

    /**
     * Off.
     */
    public boolean b() {
        return false;
    }

    /**
     * Off.
     */
    public boolean c() {
        return false;
    }
}

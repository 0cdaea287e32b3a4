package com.google.android.gms.internal.measurement;

/**
 * Stand-in for a group of measurement SDK flags, called under this shrunk name: their values, all
 * off.
 */
public final class q7 extends FlagsOff implements s7 {

    /**
     * Off.
     */
    public boolean d() {
        return false;
    }

    /**
     * Off.
     */
    public boolean e() {
        return false;
    }

    /**
     * Off.
     */
    public boolean g() {
        return false;
    }

    /**
     * Off.
     */
    public boolean h() {
        return false;
    }

    /**
     * Off.
     */
    public boolean i() {
        return false;
    }
}

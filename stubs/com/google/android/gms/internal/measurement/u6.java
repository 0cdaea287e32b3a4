package com.google.android.gms.internal.measurement;

/**
 * Stand-in for a group of measurement SDK flags, called under this shrunk name.
 */
public interface u6 {
    /**
     * The flag's value.
     */
    boolean a();

    /**
     * The flag's value.
     */
    boolean b();

    /**
     * The flag's value.
     */
    boolean c();
}

package com.google.android.gms.internal.measurement;

/**
 * Single-method interface taking a String and returning a String.
 */
public interface p6 {
    String r(String value);
}

package com.google.android.gms.internal.measurement;

/**
 * Single-method interface that maps one Object to another; o5 implements it.
 */
interface p5 {
    Object b(Object value);
}

package com.google.android.gms.internal.measurement;

/**
 * Abstract chain with two setters returning q0, a boolean flag setter, and d() producing an r0.
 */
public abstract class q0 {
    public abstract q0 a(s0 value);

    abstract q0 b(t0 value);

    public abstract q0 c(boolean flag);

    public abstract r0 d();
}

package com.google.android.gms.internal.measurement;

/**
 * Interface of eight boolean queries that take no arguments.
 */
public interface s7 {
    boolean a();

    boolean b();

    boolean c();

    boolean d();

    boolean e();

    boolean g();

    boolean h();

    boolean i();
}

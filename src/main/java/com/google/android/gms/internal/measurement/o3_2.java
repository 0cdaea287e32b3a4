/*
 * Declares a single no-argument method a() returning an Object; q3_2 implements it.
 */
package com.google.android.gms.internal.measurement;

public interface o3_2 {
    Object a();
}

/*
 * Single-method interface answering one boolean query; b7 obtains the instance and calls it.
 */
package com.google.android.gms.internal.measurement;

public interface a7
{
    boolean a();
}

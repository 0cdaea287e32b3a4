/*
 * Empty interface; p in message classes returns values of this type.
 */
package com.google.android.gms.internal.measurement;

public interface r5 {
}

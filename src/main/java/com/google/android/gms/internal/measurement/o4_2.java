/*
 * Abstract class with no fields or methods, usable only as a type.
 */
package com.google.android.gms.internal.measurement;

public abstract class o4_2 {
}

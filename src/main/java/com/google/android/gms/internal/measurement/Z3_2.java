/*
 * Abstract sink that accepts the slice of a byte array given by an offset and a length.
 */
package com.google.android.gms.internal.measurement;

public abstract class Z3_2 {
    public abstract void a(final byte[] bytes, final int offset, final int length);
}

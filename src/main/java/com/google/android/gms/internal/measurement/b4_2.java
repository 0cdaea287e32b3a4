/*
 * Forward iterator over the bytes of an X3_2, reading each byte with t(index) from 0 up to the
 * length taken from v() at construction.
 */
package com.google.android.gms.internal.measurement;

import java.util.NoSuchElementException;

final class b4_2 extends d4_2
{
    private int m;
    private final int n;
    private final X3_2 o;
    
    b4_2(final X3_2 bytes) {
        super();
        this.m = 0;
        this.o = bytes;
        this.n = bytes.v();
    }
    
    @Override
    public final boolean hasNext() {
        return this.m < this.n;
    }
    
    @Override
    public final byte a() {
        // Post-increment returns the current byte and advances; reading past the end throws
        // NoSuchElementException.
        if (this.m < this.n) {
            return this.o.t(this.m++);
        }
        throw new NoSuchElementException();
    }
}

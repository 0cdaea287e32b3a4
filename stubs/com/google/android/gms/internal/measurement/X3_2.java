package com.google.android.gms.internal.measurement;

import java.util.Iterator;

/**
 * Stand-in for the measurement SDK's protobuf byte string, called under this shrunk name.
 */
public abstract class X3_2 implements Iterable {

    /**
     * The byte at index.
     */
    abstract byte t(int index);

    /**
     * The number of bytes.
     */
    abstract int v();

    /**
     * Iterates the bytes from the first.
     */
    @Override
    public Iterator iterator() {
        return new b4_2(this);
    }

    /**
     * A byte read as unsigned, 0 to 255.
     */
    static int access$000(byte value) {
        return value & 0xFF;
    }
}

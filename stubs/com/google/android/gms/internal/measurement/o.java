package com.google.android.gms.internal.measurement;

import java.util.Iterator;

/**
 * Stand-in for the measurement SDK's event-edit interpreter: the iterator over an object's keys,
 * called under this shrunk name.
 */
final class o implements Iterator {
    private final Iterator keys;

    o(Iterator keys) {
        this.keys = keys;
    }

    @Override
    public boolean hasNext() {
        return keys.hasNext();
    }

    /**
     * The next key, as a string value.
     */
    @Override
    public Object next() {
        return new u(String.valueOf(keys.next()));
    }
}

package com.google.android.gms.measurement.internal;

import java.util.Iterator;

/**
 * Stand-in for the measurement SDK's iterator over an event's parameter names, called under this
 * shrunk name.
 */
final class G implements Iterator {
    private final Iterator names;

    G(H_2 params) {
        this.names = H_2.h(params).keySet().iterator();
    }

    @Override
    public boolean hasNext() {
        return names.hasNext();
    }

    @Override
    public Object next() {
        return names.next();
    }
}

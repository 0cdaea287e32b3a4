/*
 * Immutable holder of a name, a parameter map, a g2.X listener and an optional D2_2 value. The
 * shorter constructors set the map to an empty map and the extra value to null. d() returns an
 * empty map when the stored map is null, so callers never get null from it.
 */
package com.google.android.gms.measurement.internal;

import java.util.Collections;
import java.util.Map;

public final class K5 {
    private final String a;
    private final Map b;
    private final g2.X c;
    private final com.google.android.gms.internal.measurement.D2_2 d;

    K5(String name, g2.X listener) {
        this(name, Collections.emptyMap(), listener, null);
    }

    /**
     * A null params passed here is kept as null, and d() later returns an empty map in its place.
     */
    K5(String name, Map params, g2.X listener) {
        this(name, params, listener, null);
    }

    K5(
            String name,
            Map params,
            g2.X listener,
            com.google.android.gms.internal.measurement.D2_2 extra
    ) {
        this.a = name;
        this.b = params;
        this.c = listener;
        this.d = extra;
    }

    public final g2.X a() {
        return this.c;
    }

    public final com.google.android.gms.internal.measurement.D2_2 b() {
        return this.d;
    }

    public final String c() {
        return this.a;
    }

    public final Map d() {
        Map map = this.b;
        return map == null ? Collections.emptyMap() : map;
    }
}

package com.google.android.gms.internal.measurement;

import java.util.Iterator;
import java.util.List;

/**
 * Stateless value: e() gives "null", d() gives 0.0, h() gives false and c() gives s.f.
 */
public final class q implements s {
    @Override
    public final s c() {
        return s.f;
    }

    @Override
    public final Double d() {
        return Double.valueOf(0.0d);
    }

    @Override
    public final String e() {
        return "null";
    }

    @Override
    public final boolean equals(Object obj) {
        // Every q equals every other q, which matches the constant hashCode of 1.
        return obj == this ? true : obj instanceof q;
    }

    @Override
    public final Boolean h() {
        return Boolean.FALSE;
    }

    @Override
    public final int hashCode() {
        return 1;
    }

    @Override
    public final Iterator i() {
        // Returns no iterator at all rather than an empty one, so callers must check for null.
        return null;
    }

    @Override
    public final s j(String funcName, b3_2 Scope, List list) {
        throw new IllegalStateException(String.format("null has no function %s", new Object[]{funcName}));
    }
}

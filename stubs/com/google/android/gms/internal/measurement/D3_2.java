package com.google.android.gms.internal.measurement;

import android.net.Uri;

/**
 * Stand-in for the Phenotype flags of Play services, which the measurement SDK calls under this
 * shrunk name: the builder of a package's flags.
 */
public final class D3_2 {
    private final Uri uri;

    public D3_2(Uri uri) {
        this.uri = uri;
    }

    /**
     * The builder with Gservices skipped; the stand-in reads neither.
     */
    public D3_2 f() {
        return this;
    }

    /**
     * The builder with the flags read from Phenotype only; the stand-in reads neither.
     */
    public D3_2 e() {
        return this;
    }

    /**
     * A boolean flag.
     */
    public u3_2 d(String name, boolean defaultValue) {
        return new u3_2(this, name, Boolean.valueOf(defaultValue), true, null) {
            @Override
            Object h(Object value) {
                return value instanceof Boolean ? value : null;
            }
        };
    }

    /**
     * A long flag.
     */
    public u3_2 b(String name, long defaultValue) {
        return new y3_2(this, name, Long.valueOf(defaultValue), true);
    }
}

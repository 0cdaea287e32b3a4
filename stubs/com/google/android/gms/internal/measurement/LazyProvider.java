package com.google.android.gms.internal.measurement;

/**
 * Stand-in for the supplier helpers the measurement SDK calls under shrunk names.
 */
public final class LazyProvider {

    private LazyProvider() {
    }

    /**
     * A supplier that always gives value.
     */
    public static Provider of(final Object value) {
        return new Provider() {
            @Override
            public Object get() {
                return value;
            }
        };
    }
}

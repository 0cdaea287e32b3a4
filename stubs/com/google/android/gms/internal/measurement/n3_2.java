package com.google.android.gms.internal.measurement;

/**
 * Stand-in for the Phenotype flags of Play services, which the measurement SDK calls under this
 * shrunk name: the loader of a package's configuration. Phenotype can't be reached here, so it
 * holds no
 * values.
 */
final class n3_2 {
    /**
     * The value of key.
     */
    static Object b(n3_2 loader, String key) {
        return null;
    }
}

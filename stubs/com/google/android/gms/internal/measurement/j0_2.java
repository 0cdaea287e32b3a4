package com.google.android.gms.internal.measurement;

/**
 * Stand-in for the measurement SDK's storage-policy resolver, called under this shrunk name. No
 * name is redirected here.
 */
final class j0_2 {
    private static final j0_2 INSTANCE = new j0_2();

    /**
     * The resolver.
     */
    static j0_2 a() {
        return INSTANCE;
    }

    /**
     * The storage name to use for name under policy: name itself.
     */
    String d(String name, r0 policy, p0 type) {
        return name;
    }
}

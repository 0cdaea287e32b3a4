/*
 * Sets up three entries in the com.google.android.gms.measurement namespace on a D3_2 builder: two
 * booleans set true and a long given 203600; a() returns the long entry's value through f().
 */
package com.google.android.gms.internal.measurement;

public final class s6 implements o6 {
    private static final u3_2 a;

    static {
        D3_2 builder = new D3_2(v3_2.a("com.google.android.gms.measurement")).f().e();
        builder.d("measurement.client.3p_consent_state_v1", true);
        builder.d("measurement.service.consent_state_v1_W36", true);
        a = builder.b("measurement.service.storage_consent_support_version", 203600L);
    }

    @Override
    public final long a() {
        return ((Long) a.f()).longValue();
    }
}

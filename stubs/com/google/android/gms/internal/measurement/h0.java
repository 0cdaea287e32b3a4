package com.google.android.gms.internal.measurement;

/**
 * Stand-in for the measurement SDK's storage-policy builder, called under this shrunk name.
 */
final class h0 extends q0 {
    private String name;
    private boolean flag;
    private t0 checks;
    private s0 access;

    /**
     * Sets the policy's name.
     */
    q0 e(String name) {
        this.name = name;
        return this;
    }

    @Override
    public q0 a(s0 value) {
        this.access = value;
        return this;
    }

    @Override
    q0 b(t0 value) {
        this.checks = value;
        return this;
    }

    @Override
    public q0 c(boolean flag) {
        this.flag = flag;
        return this;
    }

    /**
     * The policy as set; it has no options.
     */
    @Override
    public r0 d() {
        final String policyName = name;
        final boolean policyFlag = flag;
        final t0 policyChecks = checks;
        final s0 policyAccess = access;
        return new r0() {
            @Override
            public g0 a() {
                return null;
            }

            @Override
            public f0_2 b() {
                return null;
            }

            @Override
            public t0 c() {
                return policyChecks;
            }

            @Override
            public s0 d() {
                return policyAccess;
            }

            @Override
            public String e() {
                return policyName;
            }

            @Override
            public boolean f() {
                return policyFlag;
            }
        };
    }
}

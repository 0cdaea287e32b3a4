package com.google.android.gms.internal.measurement;

/**
 * Stand-in for one of the measurement SDK's protobuf-lite messages, called under this shrunk name.
 */
public final class B2_2 extends F4_2 implements l5 {
    private static final B2_2 DEFAULT_INSTANCE = new B2_2();

    private B2_2() {
    }

    /**
     * The default instance.
     */
    public static B2_2 U() {
        return DEFAULT_INSTANCE;
    }

    @Override
    protected Object p(int method, Object firstArg, Object secondArg) {
        switch (method) {
            case 1:
                return new B2_2();
            case 2:
                return new a_2();
            case 4:
                return DEFAULT_INSTANCE;
            default:
                return null;
        }
    }

    /**
     * Builder of B2_2.
     */
    public static final class a_2 extends F4_2.b implements l5 {
        private a_2() {
            super(DEFAULT_INSTANCE);
        }
    }
}

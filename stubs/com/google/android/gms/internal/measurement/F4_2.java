package com.google.android.gms.internal.measurement;

/**
 * Stand-in for the measurement SDK's protobuf-lite message base, which it calls under this shrunk
 * name and which no served artifact holds. Only the members the bundled messages call.
 */
public abstract class F4_2 implements j5 {
    private static final N4_2 EMPTY_LIST = new N4_2() {
    };

    /**
     * Registers the default instance of a message class; the stand-in keeps no registry.
     */
    protected static void s(Class type, F4_2 defaultInstance) {
    }

    /**
     * The schema of a message, as message info.
     */
    protected static Object q(j5 defaultInstance, String info, Object[] objects) {
        return new x5(defaultInstance, info, objects);
    }

    /**
     * The empty repeated field.
     */
    protected static N4_2 C() {
        return EMPTY_LIST;
    }

    /**
     * A new builder for this message type.
     */
    public final Object v() {
        return p(2, null, null);
    }

    /**
     * A new, empty message of this type.
     */
    public final Object z() {
        return p(1, null, null);
    }

    /**
     * The message's methods by number: 1 new message, 2 new builder, 3 schema, 4 default
     * instance, 5 parser, 6 whether it is initialized.
     */
    protected abstract Object p(int method, Object firstArg, Object secondArg);

    /**
     * Parser of one message type.
     */
    public static class a_2 implements r5 {
        private final F4_2 defaultInstance;

        public a_2(F4_2 defaultInstance) {
            this.defaultInstance = defaultInstance;
        }
    }

    /**
     * Builder base; n is the message being built.
     */
    public static class b {
        protected final F4_2 n;

        protected b(F4_2 defaultInstance) {
            this.n = (F4_2) defaultInstance.z();
        }

        /**
         * Readies n for a change; the stand-in's messages are always writable.
         */
        protected final void G() {
        }

        /**
         * The built message.
         */
        public final Object F() {
            return n;
        }
    }

    /**
     * An extension of a message type.
     */
    public static class d {
    }
}

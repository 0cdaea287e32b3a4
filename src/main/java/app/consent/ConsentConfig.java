/*
 * Immutable consent configuration built through the nested ConfigBuilder. build passes the builder
 * to the private constructor, which copies enabled, token and params through the builder's static
 * accessors. Only enabled has a setter, so token and params keep the builder's default of null.
 */
package app.consent;

public class ConsentConfig {
    private final boolean enabled;
    private final ConsentParams params;
    private final String token;

    public ConsentParams getParams() {
        return params;
    }

    public boolean isEnabled() {
        return enabled;
    }

    public final String getToken() {
        return token;
    }

    /**
     * Reads the builder once, so changing the builder afterwards does not affect this instance.
     */
    private ConsentConfig(ConfigBuilder builder) {
        enabled = ConfigBuilder.isEnabled(builder);
        token = ConfigBuilder.getToken(builder);
        params = ConfigBuilder.getParams(builder);
    }

    public static final class ConfigBuilder {
        private boolean enabled;
        private ConsentParams params;
        private String token;

        /**
         * These static accessors let the outer constructor read the builder's private fields by
         * name.
         */
        static boolean isEnabled(ConfigBuilder configBuilder) {
            return configBuilder.enabled;
        }

        static ConsentParams getParams(ConfigBuilder configBuilder) {
            return configBuilder.params;
        }

        static String getToken(ConfigBuilder configBuilder) {
            return configBuilder.token;
        }

        /**
         * Returns the same builder so calls can be chained before build.
         */
        public ConfigBuilder setEnabled(boolean enabled) {
            this.enabled = enabled;
            return this;
        }

        public ConsentConfig build() {
            return new ConsentConfig(this);
        }
    }
}

package platform.compat;

import android.content.Context;

import logging.Logger;

/**
 * Stand-in for the remote configuration and crash-report service, which can't be had here. The
 * flags are kept only on the device and reports only go to the log; nothing goes over the
 * network.
 */
public final class RemoteConfig {

    private RemoteConfig() {
    }

    /**
     * Flags the app sets for the remote configuration, kept in local shared preferences.
     */
    public static final class Prefs {
        private static final String FILE_NAME = "remote_config";

        private Prefs() {
        }

        /**
         * Stores the flag under the key.
         */
        public static void putBoolean(Context context, String key, boolean value) {
            context.getSharedPreferences(FILE_NAME, Context.MODE_PRIVATE).edit().putBoolean(key, value).apply();
        }
    }

    /**
     * Non-fatal error reports; the stand-in writes them to the log.
     */
    public static final class Reports {
        private Reports() {
        }

        /**
         * Records the exception as a non-fatal report.
         */
        public static void record(Throwable th) {
            Logger.warn("RemoteConfig", "non-fatal report: " + th);
        }
    }
}

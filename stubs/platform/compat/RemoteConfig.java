package platform.compat;

import android.content.Context;

import logging.Logger;

/**
 * Stand-in for the remote configuration and crash-report services: flags are kept in the app's
 * own preferences, reports go to the log only.
 */
public abstract class RemoteConfig {
    public abstract static class Prefs {
        /**
         * Stores a flag under the key in the app's preferences.
         */
        public static void putBoolean(Context context, String key, boolean value) {
            context.getSharedPreferences("RemoteConfig", Context.MODE_PRIVATE).edit().putBoolean(key, value).apply();
        }
    }

    public abstract static class Reports {
        /**
         * Logs the exception in place of a non-fatal report.
         */
        public static void record(Exception e) {
            Logger.error(e);
        }
    }
}

package logging;

import android.util.Log;

/**
 * The app's log. A tag is a String, a Class (its simple name) or any object (its class's simple
 * name). The callers name the same two operations in several ways: a message under a tag, and a
 * throwable.
 */
public final class Logger {
    private static final String APP_TAG = "PhotoEditor";

    private Logger() {
    }

    private static String tagOf(Object tag) {
        if (tag == null) return APP_TAG;
        if (tag instanceof String) return (String) tag;
        if (tag instanceof Class) return ((Class<?>) tag).getSimpleName();
        return tag.getClass().getSimpleName();
    }

    public static void log(Object tag, String message) {
        Log.i(APP_TAG, tagOf(tag) + ": " + message);
    }

    public static void info(Object tag, String message) {
        log(tag, message);
    }

    public static void debug(Object tag, String message) {
        Log.d(APP_TAG, tagOf(tag) + ": " + message);
    }

    public static void warn(Object tag, String message) {
        Log.w(APP_TAG, tagOf(tag) + ": " + message);
    }

    public static void error(Object tag, String message) {
        Log.e(APP_TAG, tagOf(tag) + ": " + message);
    }

    public static void e(Object tag, String message) {
        error(tag, message);
    }

    public static void logError(Object tag, String message) {
        error(tag, message);
    }

    public static void logMessage(Object tag, String message) {
        log(tag, message);
    }

    public static void logInfo(Object tag, String message) {
        log(tag, message);
    }

    public static void logForClass(Class<?> cls, String message) {
        log(cls, message);
    }

    public static void error(Throwable th) {
        Log.e(APP_TAG, String.valueOf(th), th);
    }

    public static void logException(Throwable th) {
        error(th);
    }

    public static void exception(Throwable th) {
        error(th);
    }

    public static void logThrowable(Throwable th) {
        error(th);
    }

    public static void logError(Throwable th) {
        error(th);
    }
}

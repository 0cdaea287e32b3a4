/*
 * Overrides Kotlin's platform hook for attaching suppressed exceptions: it calls
 * Throwable.addSuppressed directly when the API level is 19 or higher, or cannot be read, and
 * otherwise falls back to the superclass. The API level is read once, when the nested holder class
 * is first loaded, and is shared by every later call.
 */
package app.throwable;

import kotlin.internal.PlatformImplementations;

public abstract class ThrowableSuppressor extends PlatformImplementations {

    @Override
    public void addSuppressed(Throwable cause, Throwable exception) {
        // Throwable.addSuppressed exists on Android from API 19, so older devices take the
        // inherited path.
        if (isSdkAtLeast(19)) {
            cause.addSuppressed(exception);
        } else {
            super.addSuppressed(cause, exception);
        }
    }

    // An unknown API level (not running on Android) counts as new enough.
    private final boolean isSdkAtLeast(int apiLevel) {
        Integer sdkInt = SdkInt.sdkInt;
        return sdkInt == null || sdkInt.intValue() >= apiLevel;
    }

    private static final class SdkInt {

        public static final SdkInt INSTANCE = new SdkInt();

        public static final Integer sdkInt = now();

        private SdkInt() {
        }

        // Reads Build.VERSION.SDK_INT reflectively; null if unavailable or not positive.
        private static final Integer now() {
            Integer num = null;
            try {
                Object obj = Class.forName("android.os.Build$VERSION").getField("SDK_INT").get(null);
                if (obj instanceof Integer) {
                    num = (Integer) obj;
                }
            } catch (Throwable th) {
            }
            if (num == null || num.intValue() <= 0) {
                return null;
            }
            return num;
        }
    }
}

/*
 * Chooses Kotlin's default platform Random: a PlatformThreadLocalRandom when the API level is 34
 * or higher, or cannot be read, and otherwise the inherited default. It inherits
 * ThrowableSuppressor's handling of suppressed exceptions and keeps its own private copy of the
 * API-level check, read once when its holder class loads.
 */
package app.throwable.android;

import app.throwable.ThrowableSuppressor;

import kotlin.random.Random;
import kotlin.random.jdk8.PlatformThreadLocalRandom;

public class ApiAwareSuppressor extends ThrowableSuppressor {

    @Override
    public Random defaultPlatformRandom() {
        if (isSdkAtLeast(34)) {
            return new PlatformThreadLocalRandom();
        }
        return super.defaultPlatformRandom();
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

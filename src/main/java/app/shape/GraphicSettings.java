/*
 * Holds a process-wide pixel budget for graphics, chosen once by init from the device's large
 * memory class. Each tier takes the larger of a remote config value and a built-in floor.
 * getMaxPixels refuses to answer until init has run.
 */
package app.shape;

import logging.Logger;
import android.app.ActivityManager;
import android.content.Context;

import platform.compat.RemoteConfig;

public abstract class GraphicSettings {
    private static long maxPixels;
    private static boolean initialized;

    public static long getMaxPixels() {
        if (initialized) {
            return maxPixels;
        }
        throw new RuntimeException("LGraphicSetting.init() not called");
    }

    public static void init(Context context) {
        if (initialized) {
            return;
        }
        // The flag is set before the lookup, so later init calls return at once.
        initialized = true;
        var am = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        var memoryClass = am.getLargeMemoryClass();
        // A large memory class of 300 lands in the 256 branch, giving at least 6 << 20 = 6,291,456
        // pixels; a remote value can only raise it.
        if (memoryClass >= 512) {
            // 8M
            maxPixels = Math.max(RemoteConfig.ConfigValues.getLong("graphic_max_pixels_512"), 8L << 20);
        } else if (memoryClass >= 384) {
            // 7M
            maxPixels = Math.max(RemoteConfig.ConfigValues.getLong("graphic_max_pixels_384"), 7L << 20);
        } else if (memoryClass >= 256) {
            // 6M
            maxPixels = Math.max(RemoteConfig.ConfigValues.getLong("graphic_max_pixels_256"), 6L << 20);
        } else if (memoryClass >= 192) {
            // 4M
            maxPixels = Math.max(RemoteConfig.ConfigValues.getLong("graphic_max_pixels_192"), 4L << 20);
        } else if (memoryClass >= 128) {
            // 2M
            maxPixels = Math.max(RemoteConfig.ConfigValues.getLong("graphic_max_pixels_128"), 2L << 20);
        } else {
            // 1M
            maxPixels = Math.max(RemoteConfig.ConfigValues.getLong("graphic_max_pixels_000"), 1L << 20);
        }
        Logger.log(GraphicSettings.class, "init: largeMemoryClass=" + memoryClass + ",mMaxPixels=" + maxPixels);
    }
}

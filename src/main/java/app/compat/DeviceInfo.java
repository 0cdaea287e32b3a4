package app.compat;

import android.content.Context;
import android.content.res.Configuration;

/**
 * Facts about the device's screen.
 */
public final class DeviceInfo {
    private DeviceInfo() {
    }

    /**
     * The screen's size class: 1 small, 2 normal, 3 large, 4 extra large (0 when undefined).
     */
    public static int getScreenSizeClass(Context context) {
        return context.getResources().getConfiguration().screenLayout
            & Configuration.SCREENLAYOUT_SIZE_MASK;
    }
}

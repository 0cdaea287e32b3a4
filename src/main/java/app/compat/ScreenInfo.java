package app.compat;

import android.content.Context;
import android.content.res.Configuration;

/**
 * Facts about the screen the app runs on.
 */
public final class ScreenInfo {
    private ScreenInfo() {
    }

    /**
     * The width of the screen available to the app, in dp.
     */
    public static int getWidthDp(Context context) {
        return context.getResources().getConfiguration().screenWidthDp;
    }

    /**
     * The screen's size class: 1 small, 2 normal, 3 large, 4 extra large (0 when unknown).
     */
    public static int getSizeClass(Context context) {
        return context.getResources().getConfiguration().screenLayout & Configuration.SCREENLAYOUT_SIZE_MASK;
    }
}

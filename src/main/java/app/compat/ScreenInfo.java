package app.compat;

import android.content.Context;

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
}

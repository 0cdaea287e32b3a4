package compat;

import android.view.WindowManager;

public abstract class WindowTypeCompat {
    /**
     * Sets how the window lays out around a display cutout (LAYOUT_IN_DISPLAY_CUTOUT_MODE_*: 2
     * never, 3 always). Wraps a newer platform field; use only where the running API level
     * provides it.
     */
    public static void apply(WindowManager.LayoutParams params, int cutoutMode) {
        params.layoutInDisplayCutoutMode = cutoutMode;
    }
}

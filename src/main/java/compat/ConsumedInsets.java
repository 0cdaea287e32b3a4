package compat;

import android.view.WindowInsets;

public abstract class ConsumedInsets {
    /**
     * Wraps a newer platform field; use only where the running API level provides it.
     */
    public static WindowInsets get() {
        return WindowInsets.CONSUMED;
    }
}

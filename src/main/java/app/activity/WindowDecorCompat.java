package app.activity;

import android.view.Window;

public abstract class WindowDecorCompat {
    public static void setFitsSystemWindows(Window window, boolean z) {
        // Wraps a newer platform call; use only where the running API level provides it.
        window.setDecorFitsSystemWindows(z);
    }
}

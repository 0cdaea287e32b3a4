/*
 * Wraps Window.setDecorFitsSystemWindows; false lets content draw behind the system bars.
 */
package app.activity;

import android.view.Window;

public abstract class WindowDecorCompat {
    public static void setFitsSystemWindows(Window window, boolean fits) {
        window.setDecorFitsSystemWindows(fits);
    }
}

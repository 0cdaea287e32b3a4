/*
 * Static helper that asks WindowInsets whether an inset type is visible.
 */
package lib.widget;

import android.view.WindowInsets;

public abstract class InsetsVisibility {
    public static boolean isVisible(WindowInsets insets, int type) {
        return insets.isVisible(type);
    }
}

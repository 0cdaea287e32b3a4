/*
 * Thin wrappers over WindowInsets: getRoundedCorner takes a RoundedCorner position constant, and
 * getInsets takes a type mask such as the one from systemBarsType.
 */
package app.insets;

import android.view.RoundedCorner;
import android.graphics.Insets;
import android.view.WindowInsets;

public abstract class WindowInsetsHelper {
    public static RoundedCorner getRoundedCorner(WindowInsets windowInsets, int position) {
        return windowInsets.getRoundedCorner(position);
    }

    public static Insets getInsets(WindowInsets windowInsets, int typeMask) {
        return windowInsets.getInsets(typeMask);
    }
}

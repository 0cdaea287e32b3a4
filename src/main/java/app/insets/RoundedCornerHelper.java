/*
 * Wraps RoundedCorner.getRadius, the corner's radius in pixels.
 */
package app.insets;

import android.view.RoundedCorner;

public abstract class RoundedCornerHelper {
    public static int getRadius(RoundedCorner roundedCorner) {
        return roundedCorner.getRadius();
    }
}

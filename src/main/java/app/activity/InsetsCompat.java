/*
 * Wraps Insets.max, which takes the larger value of each of the four sides.
 */
package app.activity;

import android.graphics.Insets;

public abstract class InsetsCompat {
    public static Insets maxInsets(Insets insets, Insets insets2) {
        return Insets.max(insets, insets2);
    }
}

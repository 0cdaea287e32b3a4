/*
 * Returns the Side mask covering all four window edges, for use with setFitInsetsSides.
 */
package app.activity;

import android.view.WindowInsets.Side;

public abstract class WindowInsetsSideCompat {
    public static int allSides() {
        return Side.all();
    }
}

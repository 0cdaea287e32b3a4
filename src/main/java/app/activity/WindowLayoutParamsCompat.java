/*
 * Sets which window edges the layout params fit insets on, taking a Side mask such as allSides().
 */
package app.activity;

import android.view.WindowManager.LayoutParams;

public abstract class WindowLayoutParamsCompat {
    public static void setFitInsetsSides(LayoutParams layoutParams, int sides) {
        layoutParams.setFitInsetsSides(sides);
    }
}

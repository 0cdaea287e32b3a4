/*
 * Sets which inset types the window layout fits, taking a type mask such as systemBarsType().
 */
package app.activity;

import android.view.WindowManager.LayoutParams;

public abstract class WindowLayoutParamsTypeCompat {
    public static void setFitInsetsTypes(LayoutParams layoutParams, int types) {
        layoutParams.setFitInsetsTypes(types);
    }
}

/*
 * Returns the WindowInsets type mask for the system bars, usable as a getInsets or
 * setFitInsetsTypes argument.
 */
package app.activity;

import android.view.WindowInsets.Type;

public abstract class WindowInsetsTypeCompat {
    public static int systemBarsType() {
        return Type.systemBars();
    }
}

/*
 * Returns the platform's inset type for the on-screen keyboard, a newer API available only on
 * recent platform levels.
 */
package compat;

import android.view.WindowInsets;

public abstract class WindowFlags {
    /**
     * The type mask is an int bit flag, for calls that take inset types.
     */
    public static int imeType() {
        return WindowInsets.Type.ime();
    }
}

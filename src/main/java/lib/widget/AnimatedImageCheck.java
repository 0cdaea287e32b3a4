/*
 * Reports whether an object is an AnimatedImageDrawable; null yields false under instanceof.
 */
package lib.widget;

import android.graphics.drawable.AnimatedImageDrawable;

public abstract class AnimatedImageCheck {
    public static boolean isAnimatedImage(Object d) {
        return d instanceof AnimatedImageDrawable;
    }
}

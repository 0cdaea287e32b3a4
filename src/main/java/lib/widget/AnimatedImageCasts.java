/*
 * Casts any object to AnimatedImageDrawable; an object of another type throws ClassCastException.
 */
package lib.widget;

import android.graphics.drawable.AnimatedImageDrawable;

public abstract class AnimatedImageCasts {
    public static AnimatedImageDrawable asAnimatedImage(Object d) {
        return (AnimatedImageDrawable) d;
    }
}

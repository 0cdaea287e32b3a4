/*
 * Starts playback of a given AnimatedImageDrawable by calling its start method.
 */
package lib.widget;

import android.graphics.drawable.AnimatedImageDrawable;

public abstract class AnimatedImageControls {
    public static void startAnimation(AnimatedImageDrawable ai) {
        ai.start();
    }
}

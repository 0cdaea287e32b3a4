package app.prefs;

import android.graphics.Bitmap;
import android.graphics.Rect;

import lib.exception.LException;

/**
 * An image filter: the part of it that FilterRenderer drives (size, reset, apply).
 */
public abstract class BaseEffect {

    /**
     * Tells the filter the size of the image it is about to work on.
     */
    public void setSize(int width, int height) {
        onSizeChanged(width, height);
    }

    /**
     * Called by setSize; filters whose settings are shown in pixels take the size here.
     */
    protected void onSizeChanged(int width, int height) {
    }

    /**
     * Drops what the filter kept from earlier renders; the settings stay.
     */
    public void reset() {
        onReset();
    }

    /**
     * Called by reset.
     */
    protected void onReset() {
    }

    /**
     * Draws the filtered src into dst (of the same size). Returns the part of dst that holds the
     * result when that is smaller than dst, else null.
     */
    public abstract Rect apply(Bitmap src, Bitmap dst, boolean preview) throws LException;
}

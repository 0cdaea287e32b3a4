package app.render;

import android.content.Context;
import android.graphics.Bitmap;

import lib.exception.LException;
import logging.Logger;

/**
 * A bitmap made on first use: load makes it once and tells the callback that it is there.
 */
public abstract class BitmapProvider {
    /**
     * Told when the bitmap is there.
     */
    public interface LoadCallback {
        void onLoaded();
    }

    private Bitmap bitmap;

    /**
     * Makes the bitmap; null when there is none.
     */
    protected abstract Bitmap createBitmap(Context context);

    public boolean isLoaded() {
        return bitmap != null;
    }

    /**
     * The bitmap once loaded, else null.
     */
    public Bitmap getBitmap() {
        return bitmap;
    }

    /**
     * Makes the bitmap unless it is there already, then calls the callback (when given). A bitmap
     * that can't be made is logged; the provider stays unloaded and the callback is not called.
     */
    public void load(Context context, LoadCallback callback) {
        if (bitmap == null) {
            try {
                bitmap = createBitmap(context);
            } catch (LException e) {
                Logger.logException(e);
            }
        }
        if (bitmap != null && callback != null) {
            callback.onLoaded();
        }
    }

    /**
     * Lets go of the bitmap; a later load makes it again.
     */
    protected void clearBitmap() {
        bitmap = null;
    }
}

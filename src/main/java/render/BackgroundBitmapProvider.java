package render;

import android.content.Context;
import android.graphics.Bitmap;

import app.render.BitmapProvider;

/**
 * The canvas background (the photo under the items) for a dialog that shows an item over it.
 */
public class BackgroundBitmapProvider extends BitmapProvider {
    private Bitmap background;

    /**
     * Provides the background bitmap, which stays its owner's (it is never recycled here).
     */
    public BackgroundBitmapProvider(Bitmap background) {
        this.background = background;
    }

    @Override
    protected Bitmap createBitmap(Context context) {
        return background;
    }

    /**
     * Lets go of the background once the dialog is closed; the provider loads nothing after.
     */
    public void release() {
        background = null;
        clearBitmap();
    }
}

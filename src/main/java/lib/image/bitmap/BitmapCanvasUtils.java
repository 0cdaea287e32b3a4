package lib.image.bitmap;

import android.graphics.Bitmap;
import android.graphics.Canvas;

import lib.exception.LException;

/**
 * Bitmap and canvas helpers that turn allocation failures into LException.
 */
public final class BitmapCanvasUtils {
    private BitmapCanvasUtils() {
    }

    public static Bitmap createBitmap(int width, int height, Bitmap.Config config) {
        try {
            return Bitmap.createBitmap(width, height, config);
        } catch (OutOfMemoryError | IllegalArgumentException e) {
            LException ex = LException.wrap(e);
            ex.setDetail(width + "x" + height + " " + config);
            throw ex;
        }
    }

    /**
     * Detaches the canvas from its bitmap, so the canvas no longer holds it.
     */
    public static void releaseCanvas(Canvas canvas) {
        canvas.setBitmap(null);
    }
}

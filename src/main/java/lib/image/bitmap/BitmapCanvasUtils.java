package lib.image.bitmap;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Rect;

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
     * Recycles the bitmap (null is allowed) and returns null, for `b = recycle(b)`.
     */
    public static Bitmap recycle(Bitmap bitmap) {
        if (bitmap != null && !bitmap.isRecycled()) {
            bitmap.recycle();
        }
        return null;
    }

    /**
     * Draws the bitmap with its top left at (x, y); filter: smooth it when it is scaled or
     * rotated. paint may be null.
     */
    public static void drawBitmap(Canvas canvas, Bitmap bitmap, float x, float y, Paint paint, boolean filter) {
        if (paint == null) {
            canvas.drawBitmap(bitmap, x, y, filter ? new Paint(Paint.FILTER_BITMAP_FLAG) : null);
            return;
        }
        boolean old = paint.isFilterBitmap();
        paint.setFilterBitmap(filter);
        canvas.drawBitmap(bitmap, x, y, paint);
        paint.setFilterBitmap(old);
    }

    /**
     * Draws the src part of the bitmap (all of it when null) into dst.
     */
    public static void drawRegion(Canvas canvas, Bitmap bitmap, Rect src, Rect dst, Paint paint, boolean filter) {
        boolean old = paint.isFilterBitmap();
        paint.setFilterBitmap(filter);
        canvas.drawBitmap(bitmap, src, dst, paint);
        paint.setFilterBitmap(old);
    }

    public static void drawBitmapMatrix(Canvas canvas, Bitmap bitmap, Matrix matrix, Paint paint, boolean filter) {
        boolean old = paint.isFilterBitmap();
        paint.setFilterBitmap(filter);
        canvas.drawBitmap(bitmap, matrix, paint);
        paint.setFilterBitmap(old);
    }

    /**
     * Undoes the transformations applied to a canvas that is drawn on again later.
     */
    public static void restoreCanvas(Canvas canvas) {
        canvas.setMatrix(null);
    }

    /**
     * Detaches the canvas from its bitmap, so the canvas no longer holds it.
     */
    public static void releaseCanvas(Canvas canvas) {
        canvas.setBitmap(null);
    }
}

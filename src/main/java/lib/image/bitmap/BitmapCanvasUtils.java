package lib.image.bitmap;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Rect;
import android.net.Uri;

import java.io.BufferedInputStream;
import java.io.IOException;
import java.io.InputStream;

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

    /**
     * Says which images loadBitmap takes and how much it shrinks them while decoding.
     */
    public interface Options {
        /**
         * False refuses the image of this format and stored size.
         */
        boolean accept(LBitmapCodec.ImageFormat format, int width, int height);

        /**
         * The decoder's sample size (1, 2, 4, ...) for an image of this stored size.
         */
        int computeSize(int width, int height);
    }

    /**
     * The largest power of two by which an image of width x height can be shrunk while both
     * sides stay at least maxWidth x maxHeight.
     */
    public static int computeSize(int width, int height, int maxWidth, int maxHeight) {
        int sample = 1;
        while (width / (sample * 2) >= maxWidth && height / (sample * 2) >= maxHeight) {
            sample *= 2;
        }
        return sample;
    }

    /**
     * Decodes the image at uri in the given config, shrunk by options' sample size; mutable: the
     * result can be drawn on. Throws when the image can't be read or options refuse it.
     */
    public static Bitmap loadBitmap(Context context, Uri uri, Bitmap.Config config, boolean mutable, Options options) {
        try {
            BitmapFactory.Options bounds = new BitmapFactory.Options();
            bounds.inJustDecodeBounds = true;
            LBitmapCodec.ImageFormat format;
            try (BufferedInputStream in = new BufferedInputStream(context.getContentResolver().openInputStream(uri))) {
                format = LBitmapCodec.detectFormat(in);
                BitmapFactory.decodeStream(in, null, bounds);
            }
            if (bounds.outWidth <= 0 || bounds.outHeight <= 0) {
                throw new LException("not an image: " + uri);
            }
            if (!options.accept(format, bounds.outWidth, bounds.outHeight)) {
                throw new LException("refused: " + uri);
            }
            BitmapFactory.Options decode = new BitmapFactory.Options();
            decode.inSampleSize = Math.max(1, options.computeSize(bounds.outWidth, bounds.outHeight));
            decode.inPreferredConfig = config;
            decode.inMutable = mutable;
            Bitmap bitmap;
            try (InputStream in = context.getContentResolver().openInputStream(uri)) {
                bitmap = BitmapFactory.decodeStream(in, null, decode);
            }
            if (bitmap == null) {
                throw new LException("not an image: " + uri);
            }
            return bitmap;
        } catch (IOException | OutOfMemoryError | SecurityException e) {
            throw LException.wrap(e, uri.toString());
        }
    }
}

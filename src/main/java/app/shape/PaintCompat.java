/*
 * Holds Android API-level checks and paint adjustments, with every flag computed once when the
 * class loads. hasBlurBug runs a one-off pixel probe through detectBlurBug. The cap helpers switch
 * to BUTT caps only on API 27 to 29.
 */
package app.shape;

import android.graphics.Bitmap;
import android.graphics.BlurMaskFilter;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.os.Build;
import logging.Logger;
import lib.image.bitmap.BitmapCanvasUtils;

public abstract class PaintCompat {
    public static final boolean isSdk27To29 = Build.VERSION.SDK_INT >= 27 && Build.VERSION.SDK_INT <= 29;
    // Build.VERSION_CODES.R
    public static final boolean isSdk30OrLater = Build.VERSION.SDK_INT >= 30;
    public static final boolean hasBlurBug = detectBlurBug();

    /**
     * Leaves the paint untouched on other API levels.
     */
    public static void applyButtCap(final Paint paint) {
        if (isSdk27To29) {
            paint.setStrokeCap(Paint.Cap.BUTT);
        }
    }

    /**
     * Outside API 27..29 the cap is ROUND, even when square is true.
     */
    public static void setStrokeCapFor(final Paint paint, final boolean square) {
        paint.setStrokeCap(isSdk27To29 && square ? Paint.Cap.BUTT : Paint.Cap.ROUND);
    }

    // On API 33 only: draws a small alpha mask with a blur filter and checks whether the blur reached the
    // neighbouring pixel. Failures are treated as having the bug.
    private static boolean detectBlurBug() {
        if (Build.VERSION.SDK_INT != 33) return false;

        boolean hasBug;
        Bitmap mask = null;
        Bitmap probe = null;
        try {
            Paint paint = new Paint();
            paint.setAntiAlias(false);
            paint.setDither(false);
            paint.setFilterBitmap(true);
            paint.setStyle(Paint.Style.FILL);
            paint.setColor(0xffffffff);
            // One opaque pixel at (2,2) in an otherwise empty 5 by 5 alpha mask.
            mask = BitmapCanvasUtils.createBitmap(5, 5, Bitmap.Config.ALPHA_8);
            Canvas maskCanvas = new Canvas(mask);
            maskCanvas.drawRect(2, 2, 3, 3, paint);
            BitmapCanvasUtils.releaseCanvas(maskCanvas);

            probe = BitmapCanvasUtils.createBitmap(5, 5, Bitmap.Config.ARGB_8888);
            Canvas canvas = new Canvas(probe);
            paint.setMaskFilter(new BlurMaskFilter(1f, BlurMaskFilter.Blur.NORMAL));
            BitmapCanvasUtils.drawBitmap(canvas, mask, 0, 0, paint, false);
            paint.setMaskFilter(null);
            BitmapCanvasUtils.releaseCanvas(canvas);
            // The pixel just below the dot, whose alpha is the top byte. An alpha under 10 of 255
            // means the 1-pixel blur did not spread, which counts as the bug.
            int pixel = probe.getPixel(2, 3);
            hasBug = pixel >>> 24 < 10;
        } catch (final Exception ex) {
            Logger.logError(ex);
            hasBug = true;
        } finally {
            BitmapCanvasUtils.recycle(mask);
            BitmapCanvasUtils.recycle(probe);
        }
        Logger.logInfo(PaintCompat.class, "hasBug244121207=" + hasBug);
        return hasBug;
    }
}

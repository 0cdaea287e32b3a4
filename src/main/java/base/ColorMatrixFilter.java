package base;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.ColorMatrixColorFilter;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;

import app.prefs.BaseEffect;
import lib.image.bitmap.BitmapCanvasUtils;

/**
 * Base of the filters that map each pixel's colour through a 4x5 colour matrix.
 */
public abstract class ColorMatrixFilter extends BaseEffect {
    private final Paint paint;

    public ColorMatrixFilter(Context context, String name, String title) {
        super(context, name, title);
        paint = createPaint();
        paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SRC));
    }

    /**
     * Writes src through the matrix into dst. The matrix holds the rows R, G, B, A of five
     * values each: the weights of R, G, B, A and an offset in 0..255 units.
     */
    protected void applyColorMatrix(Bitmap src, Bitmap dst, float[] matrix) {
        Canvas canvas = new Canvas(dst);
        paint.setColorFilter(new ColorMatrixColorFilter(matrix));
        BitmapCanvasUtils.drawBitmap(canvas, src, 0.0f, 0.0f, paint, false);
        paint.setColorFilter(null);
        BitmapCanvasUtils.releaseCanvas(canvas);
    }
}

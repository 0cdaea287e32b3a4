/*
 * Base class that subclasses extend to map FilterData to effect objects and to list the effects by
 * name. process produces a new bitmap by optionally applying a colour-matrix adjustment, then
 * running the effect on the adjusted copy. Intermediate bitmaps are recycled here; the input
 * bitmap is never recycled.
 */
package app.shape;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.PorterDuff;

import java.util.ArrayList;

import app.prefs.BaseEffect;
import lib.exception.LException;
import lib.image.bitmap.BitmapCanvasUtils;

public abstract class FilterRenderer {
    private final Paint paint;

    public FilterRenderer() {
        Paint paint = new Paint();
        paint.setAntiAlias(true);
        paint.setDither(false);
        paint.setFilterBitmap(true);
        this.paint = paint;
    }

    /**
     * Returns a new bitmap with the same size and config, cleared to transparent and then drawn
     * with the adjuster's colour filter. The filter is removed afterwards because the paint is
     * shared across calls.
     */
    private Bitmap applyColorFilter(Bitmap bitmap, ColorMatrixAdjuster colorMatrixAdjuster) {
        Bitmap createdBitmap = BitmapCanvasUtils.createBitmap(bitmap.getWidth(), bitmap.getHeight(), bitmap.getConfig());
        Canvas canvas = new Canvas(createdBitmap);
        canvas.drawColor(0, PorterDuff.Mode.CLEAR);
        this.paint.setColorFilter(colorMatrixAdjuster.getColorFilter());
        BitmapCanvasUtils.drawBitmap(canvas, bitmap, 0.0f, 0.0f, this.paint, false);
        this.paint.setColorFilter(null);
        BitmapCanvasUtils.releaseCanvas(canvas);
        return createdBitmap;
    }

    public abstract String describe(BaseEffect effect);

    public abstract BaseEffect createFilter(FilterData data);

    public abstract ArrayList getItems();

    public abstract String getNameAt(int i);

    public abstract String[] getNames();

    public abstract int indexOf(BaseEffect effect);

    public abstract void prepare(BaseEffect effect, FilterData data);

    /**
     * Returns null when there is no effect and the adjuster is at its default, so callers must
     * treat null as "nothing to change". With only an adjustment, that copy is the result; with an
     * effect, the adjusted copy, if any, becomes the effect's input and is recycled in finally. On
     * failure the partly built result is recycled and the error is rethrown wrapped.
     */
    public Bitmap process(Bitmap bitmap, ColorMatrixAdjuster colorMatrixAdjuster, FilterData filterData) {
        BaseEffect effect = createFilter(filterData);
        if (effect == null) {
            if (colorMatrixAdjuster.isDefault()) {
                return null;
            }
            return applyColorFilter(bitmap, colorMatrixAdjuster);
        }
        Bitmap result = null;
        Bitmap adjustedBitmap = !colorMatrixAdjuster.isDefault() ? applyColorFilter(bitmap, colorMatrixAdjuster) : null;
        try {
            result = BitmapCanvasUtils.createBitmap(bitmap.getWidth(), bitmap.getHeight(), bitmap.getConfig());
            // Size is set and the effect reset before apply, so an effect reused from earlier
            // calls starts from this bitmap's dimensions.
            effect.setSize(bitmap.getWidth(), bitmap.getHeight());
            effect.reset();
            if (adjustedBitmap != null) {
                bitmap = adjustedBitmap;
            }
            effect.apply(bitmap, result, false);
            return result;
        } catch (Exception | UnsatisfiedLinkError e) {
            BitmapCanvasUtils.recycle(result);
            throw LException.wrap(e);
        } finally {
            if (adjustedBitmap != null) {
                BitmapCanvasUtils.recycle(adjustedBitmap);
            }
        }
    }
}

/*
 * Builds a color-temperature and green-tint effect that redraws the source through a color-matrix
 * filter. On every call, apply rebuilds the ColorMatrixAdjuster from the two prefs, draws the
 * source into the cleared target with that filter on the shared Paint, then removes the filter.
 * onReset only resets the adjuster.
 */
package app.filter;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.Rect;

import app.prefs.BaseEffect;
import app.prefs.IntRangePref;
import app.shape.ColorMatrixAdjuster;
import util.DisplayUtils;

import lib.image.bitmap.BitmapCanvasUtils;

class ColorTemperatureFilter extends BaseEffect {
    private final ColorMatrixAdjuster colorMatrix;
    private final Paint paint;

    public ColorTemperatureFilter(Context context, String name, String title) {
        super(context, name, title);
        // Temperature is shown as the plain number with a K suffix, so 6500 becomes "6500K".
        IntRangePref temperature = new IntRangePref("Temperature", DisplayUtils.getString(context, 480), 3000, 6500, 17000, 6500);
        temperature.setFormatter(new IntRangePref.IntFormatter() {
            @Override
            public String format(int value) {
                StringBuilder sb = new StringBuilder();
                sb.append("");
                sb.append(value);
                sb.append("K");
                return sb.toString();
            }
        });
        addPref(temperature);
        // Tint runs from −100 to 100 and starts at 0.
        IntRangePref tintGreen = new IntRangePref("TintGreen", DisplayUtils.getString(context, 484), -100, 100, 0);
        tintGreen.setFormatter(new IntRangePref.PlainFormatter());
        addPref(tintGreen);
        this.paint = createPaint();
        this.colorMatrix = new ColorMatrixAdjuster();
    }

    @Override
    public void onReset() {
        this.colorMatrix.reset();
    }

    @Override
    public Rect apply(Bitmap source, Bitmap target, boolean preview) {
        // Resetting first means each call starts from a neutral matrix, so values set on an
        // earlier call never pile up.
        this.colorMatrix.reset();
        this.colorMatrix.setValue(4, ((IntRangePref) getPref(0)).getValue());
        this.colorMatrix.setValue(5, ((IntRangePref) getPref(1)).getValue());
        Canvas canvas = new Canvas(target);
        canvas.drawColor(0, PorterDuff.Mode.CLEAR);
        this.paint.setColorFilter(this.colorMatrix.getColorFilter());
        BitmapCanvasUtils.drawBitmap(canvas, source, 0.0f, 0.0f, this.paint, false);
        // Clears the color filter so the shared Paint is plain for its next use.
        this.paint.setColorFilter(null);
        BitmapCanvasUtils.releaseCanvas(canvas);
        return null;
    }

    @Override
    public int getType() {
        return 6145;
    }
}

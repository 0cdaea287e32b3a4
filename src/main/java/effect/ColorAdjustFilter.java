/*
 * Applies seven tone and color settings to a bitmap in one pass through a single color filter. The
 * constructor registers seven integer preferences, and apply copies them by position into a
 * ColorMatrixAdjuster. Apply then sets that matrix's color filter on the shared paint and draws
 * the source into the cleared destination. The order in which preferences are added must match
 * slots 0 to 6 in apply, because values are read back by index, not by key.
 */
package effect;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.Rect;

import app.prefs.BaseEffect;
import app.prefs.IntRangePref;

import app.shape.ColorMatrixAdjuster;

import lib.image.bitmap.BitmapCanvasUtils;

import util.DisplayUtils;

public class ColorAdjustFilter extends BaseEffect {
    private final Paint paint;
    private final ColorMatrixAdjuster colorMatrix;

    public ColorAdjustFilter(Context context, String myKey, String title) {
        super(context, myKey, title);
        IntRangePref.PlainFormatter formatter = new IntRangePref.PlainFormatter();
        // Exposure, brightness and contrast run from -127 to 127 around a neutral 0. Saturation
        // runs from 0 to 200 with 100 as its starting value, and hue from -180 to 180.
        IntRangePref exposure = new IntRangePref("Exposure", DisplayUtils.getString(context, 481), -127, 127, 0);
        exposure.setFormatter(formatter);
        addPref(exposure);
        IntRangePref brightness = new IntRangePref("Brightness", DisplayUtils.getString(context, 482), -127, 127, 0);
        brightness.setFormatter(formatter);
        addPref(brightness);
        IntRangePref contrast = new IntRangePref("Contrast", DisplayUtils.getString(context, 483), -127, 127, 0);
        contrast.setFormatter(formatter);
        addPref(contrast);
        IntRangePref saturation = new IntRangePref("Saturation", DisplayUtils.getString(context, 479), 0, 200, 100);
        saturation.setFormatter(formatter);
        addPref(saturation);
        IntRangePref temperature = new IntRangePref("Temperature", DisplayUtils.getString(context, 480), 3000, 6500, 17000, 6500);
        temperature.setFormatter(formatter);
        addPref(temperature);
        IntRangePref tint = new IntRangePref("TintGreen", DisplayUtils.getString(context, 484), -100, 100, 0);
        tint.setFormatter(formatter);
        addPref(tint);
        IntRangePref hue = new IntRangePref("Hue", DisplayUtils.getString(context, 478), -180, 180, 0);
        hue.setFormatter(formatter);
        addPref(hue);
        this.paint = createPaint();
        this.colorMatrix = new ColorMatrixAdjuster();
    }

    @Override
    public void reset() {
        this.colorMatrix.reset();
    }

    @Override
    public Rect apply(Bitmap source, Bitmap dest, boolean largePreview) {
        // Starts from a reset matrix on each call, so the filter depends only on the seven current
        // preference values.
        colorMatrix.reset();
        colorMatrix.setValue(0, ((IntRangePref) getPref(0)).getValue());
        colorMatrix.setValue(1, ((IntRangePref) getPref(1)).getValue());
        colorMatrix.setValue(2, ((IntRangePref) getPref(2)).getValue());
        colorMatrix.setValue(3, ((IntRangePref) getPref(3)).getValue());
        colorMatrix.setValue(4, ((IntRangePref) getPref(4)).getValue());
        colorMatrix.setValue(5, ((IntRangePref) getPref(5)).getValue());
        colorMatrix.setValue(6, ((IntRangePref) getPref(6)).getValue());
        Canvas canvas = new Canvas(dest);
        // Clears the destination to transparent so pixels from an earlier result cannot show
        // through translucent source pixels.
        canvas.drawColor(0, PorterDuff.Mode.CLEAR);
        paint.setColorFilter(colorMatrix.getColorFilter());
        BitmapCanvasUtils.drawBitmap(canvas, source, 0.0f, 0.0f, paint, false);
        // Detaches the filter so the shared paint carries no color filter between calls.
        paint.setColorFilter(null);
        BitmapCanvasUtils.releaseCanvas(canvas);
        return null;
    }

    @Override
    public int getType() {
        return 6151;
    }
}

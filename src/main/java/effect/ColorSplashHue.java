/*
 * Runs a native colour-splash filter keyed on the colour of one seed pixel, with the tolerance and
 * saturation settings each multiplied by ten. The seed comes from the last picked point and stays
 * in seedPoint between calls until reset() marks it invalid. Preview samples the bitmap centre
 * instead. When the seed lies outside the bitmap, or the native call throws, the source is copied
 * to the result unchanged.
 */
package effect;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.Rect;

import lib.image.bitmap.BitmapCanvasUtils;
import lib.image.filter.jni.LNativeFilter;
import logging.Logger;
import app.prefs.BaseEffect;
import app.prefs.IntRangePref;
import util.DisplayUtils;

class ColorSplashHue extends BaseEffect {

    /**
     * Holds (0, 0) from array initialisation until reset() or a pick writes it, so apply reads the
     * top-left pixel until then.
     */
    private final int[] seedPoint;
    private final Paint paint;

    public ColorSplashHue(Context context, String key, String title) {
        super(context, key, title);
        this.seedPoint = new int[2];
        IntRangePref intRangePref = new IntRangePref("Tolerance", DisplayUtils.getString(context, 160), 0, 180, 50);
        intRangePref.setFormatter(new IntRangePref.PlainFormatter());
        addPref(intRangePref);

        IntRangePref saturationPref = new IntRangePref("Saturation", DisplayUtils.getString(context, 479), -50, 50, 0);
        saturationPref.setFormatter(new IntRangePref.PlainFormatter());
        addPref(saturationPref);
        Paint paint = new Paint();
        paint.setAntiAlias(true);
        paint.setDither(false);
        paint.setFilterBitmap(true);
        // SRC makes the fallback copy replace result pixels outright, alpha included, instead of
        // blending over old content.
        paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SRC));
        this.paint = paint;
    }

    @Override
    public int getType() {
        return 1;
    }

    @Override
    public void reset() {
        int[] point = this.seedPoint;
        // -1 fails both bounds checks in apply, which then takes the plain-copy path.
        point[0] = -1;
        point[1] = -1;
    }

    @Override
    public boolean usesPickedPoint() {
        return true;
    }

    @Override
    public Rect apply(Bitmap bitmap, Bitmap result, boolean preview) {
        int tolerance = ((IntRangePref) getPref(0)).getValue();
        int saturation = ((IntRangePref) getPref(1)).getValue();
        int[] picked = getPickedPoint();
        // A new pick overwrites the stored seed. With no pick, the previous seed is reused, so the
        // effect stays anchored across calls.
        if (picked != null) {
            int[] point = this.seedPoint;
            point[0] = picked[0];
            point[1] = picked[1];
        }
        int px = this.seedPoint[0];
        int py = this.seedPoint[1];
        // Preview ignores any pick and samples the bitmap centre, leaving the stored seed intact.
        if (preview) {
            px = bitmap.getWidth() / 2;
            py = bitmap.getHeight() / 2;
        }
        int x = px;
        // Both coordinates must lie inside the source; otherwise getPixel would be called off the
        // bitmap.
        if (x >= 0 && x < bitmap.getWidth()) {
            int y = py;
            if (y >= 0 && y < bitmap.getHeight()) {
                try {
                    // Tolerance 50 is sent as 500 and saturation -20 as -200. The seed pixel's
                    // ARGB colour is read from the source bitmap.
                    LNativeFilter.applyColorSplashHue(bitmap, result, bitmap.getPixel(x, y), tolerance * 10, -1, saturation * 10, true);
                    return null;
                } catch (Exception e) {
                    // The exception is logged and swallowed, so control drops to the copy below
                    // and the result still gets valid pixels.
                    Logger.logException(e);
                }
            }
        }
        // No usable seed point or the native filter failed: copy the source unchanged.
        Canvas canvas = new Canvas(result);
        BitmapCanvasUtils.drawBitmap(canvas, bitmap, 0.0f, 0.0f, this.paint, false);
        BitmapCanvasUtils.releaseCanvas(canvas);
        return null;
    }

    @Override
    public String getHint() {
        return DisplayUtils.getString(getContext(), 597);
    }
}

/*
 * Runs a native colour-splash filter keyed on the colour of one seed pixel, passing the tolerance
 * and a chosen colour without scaling. A picked point updates the seed, which persists until
 * reset() sets it to -1. Preview always uses the centre. An out-of-range seed or a throwing native
 * call falls back to copying the source with a SRC paint.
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
import app.prefs.IntFlagPref;
import app.prefs.IntRangePref;
import util.DisplayUtils;

class ColorSplashRgb extends BaseEffect {

    /**
     * Starts at (0, 0) from field initialisation until reset() or a pick writes it.
     */
    private final int[] seedPoint = new int[2];
    private final Paint paint;

    public ColorSplashRgb(Context context, String key, String title) {
        super(context, key, title);
        addPref(new IntFlagPref("Color", DisplayUtils.getString(context, 141), -1, 3));
        // Tolerance spans 0 to 255 and reaches the native call as is, unlike ColorSplashHue, which
        // multiplies its tolerance by ten.
        IntRangePref intRangePref = new IntRangePref("Tolerance", DisplayUtils.getString(context, 160), 0, 255, 50);
        intRangePref.setFormatter(new IntRangePref.PlainFormatter());
        addPref(intRangePref);
        Paint paint = new Paint();
        paint.setAntiAlias(true);
        paint.setDither(false);
        paint.setFilterBitmap(true);
        // SRC lets the fallback copy overwrite result pixels, alpha included.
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
        // -1 fails the bounds checks in apply, which then copies the source unchanged.
        point[0] = -1;
        point[1] = -1;
    }

    @Override
    public boolean usesPickedPoint() {
        return true;
    }

    @Override
    public Rect apply(Bitmap bitmap, Bitmap result, boolean preview) {
        int color = ((IntFlagPref) getPref(0)).getValue();
        int tolerance = ((IntRangePref) getPref(1)).getValue();
        int[] picked = getPickedPoint();
        // Only a non-null pick replaces the seed; otherwise the earlier seed is kept.
        if (picked != null) {
            int[] point = this.seedPoint;
            point[0] = picked[0];
            point[1] = picked[1];
        }
        // Preview always samples the centre and leaves the stored seed untouched, e.g. 200x100
        // gives (100, 50).
        int x = preview ? bitmap.getWidth() / 2 : this.seedPoint[0];
        // x is checked before y is computed, so an invalid x skips straight to the copy.
        if (x >= 0 && x < bitmap.getWidth()) {
            int y = preview ? bitmap.getHeight() / 2 : this.seedPoint[1];
            if (y >= 0 && y < bitmap.getHeight()) {
                try {
                    // The seed pixel's colour, the tolerance and the chosen colour go to the
                    // native filter in that order.
                    LNativeFilter.applyColorSplashRgb(bitmap, result, bitmap.getPixel(x, y), tolerance, color);
                    return null;
                } catch (Exception e) {
                    // The exception is logged and swallowed so the copy below still fills result.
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
        return DisplayUtils.getString(getContext(), 598);
    }
}

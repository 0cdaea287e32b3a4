/*
 * Recolors by hue around the color of a pixel picked on the image, using the native hue
 * color-splash routine. The last picked point is kept in a field, so later calls without a new
 * pick reuse it. reset sets it to (-1, -1), which fails the bounds check in apply, so the image is
 * then copied unchanged. Large previews sample the image center instead.
 */
package effect;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Rect;

import app.prefs.AnglePref;
import app.prefs.BaseEffect;
import app.prefs.IntRangePref;

import lib.image.filter.jni.LNativeFilter;

import logging.Logger;

import util.DisplayUtils;

class PointHueSplashFilter extends BaseEffect {
    /**
     * Holds (0, 0) from array creation until reset or a pick overwrites it.
     */
    private final int[] pickedPoint = new int[2];

    public PointHueSplashFilter(Context context, String myKey, String title) {
        super(context, myKey, title);
        addPref(new AnglePref("Hue", DisplayUtils.getString(context, 478), 180));
        IntRangePref tolerance = new IntRangePref("Tolerance", DisplayUtils.getString(context, 160), 0, 180, 50);
        tolerance.setFormatter(new IntRangePref.PlainFormatter());
        addPref(tolerance);
    }

    @Override
    public void reset() {
        pickedPoint[0] = -1;
        pickedPoint[1] = -1;
    }

    @Override
    public boolean usesPickedPoint() {
        return true;
    }

    @Override
    public String getHint() {
        return DisplayUtils.getString(getContext(), 598);
    }

    @Override
    public Rect apply(Bitmap source, Bitmap dest, boolean largePreview) {
        int hue = ((AnglePref) getPref(0)).getValue();
        int tolerance = ((IntRangePref) getPref(1)).getValue();
        // A null result means no new pick, and the stored point is kept. A non-null result
        // replaces the stored point.
        int[] xy = getPickedPoint();
        if (xy != null) {
            pickedPoint[0] = xy[0];
            pickedPoint[1] = xy[1];
        }
        // Large previews always sample the image center and leave the stored point untouched.
        int x = largePreview ? source.getWidth() / 2 : pickedPoint[0];
        int y = largePreview ? source.getHeight() / 2 : pickedPoint[1];
        // The point must lie inside the source. For a 100x80 image, (100, 10) fails because x must
        // be below 100.
        if (x >= 0 && x < source.getWidth() && y >= 0 && y < source.getHeight()) {
            try {
                // The pixel at the point supplies the source color. Tolerance and hue are scaled
                // by 10, so a hue of 90 is passed as 900.
                LNativeFilter.applyColorSplashHue(source, dest, source.getPixel(x, y), tolerance * 10, hue * 10, 0, false);
                return null;
            } catch (Exception e2) {
                Logger.logError(e2);
            }
        }
        // No usable point, or the splash failed: pass the image through unchanged.
        try {
            LNativeFilter.copyPixels(source, dest);
        } catch (Exception e) {
            Logger.logError(e);
        }
        return null;
    }

    @Override
    public int getType() {
        return 1;
    }
}

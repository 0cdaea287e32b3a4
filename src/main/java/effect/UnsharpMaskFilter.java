/*
 * Sharpens src into dst by native unsharp masking, with radius, amount and threshold taken from
 * three preferences. The amount is rescaled before the call, and the preview flag is not used.
 */
package effect;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Rect;

import app.prefs.BaseEffect;
import app.prefs.IntRangePref;
import util.DisplayUtils;
import lib.image.filter.jni.LNativeFilter;

class UnsharpMaskFilter extends BaseEffect {

    public UnsharpMaskFilter(Context context, String preferenceKey, String title) {
        super(context, preferenceKey, title);
        IntRangePref radius = new IntRangePref("Radius", DisplayUtils.getString(context, 161), 1, 120, 5);
        radius.setFormatter(new IntRangePref.PixelFormatter());
        addPref(radius);
        IntRangePref amount = new IntRangePref("Amount", DisplayUtils.getString(context, 158), 0, 500, 50);
        amount.setFormatter(new IntRangePref.PlainFormatter());
        addPref(amount);
        IntRangePref thr = new IntRangePref("Threshold", DisplayUtils.getString(context, 159), 0, 255, 0);
        thr.setFormatter(new IntRangePref.PlainFormatter());
        addPref(thr);
    }

    @Override
    public Rect apply(Bitmap src, Bitmap dst, boolean preview) {
        int radius = ((IntRangePref) getPref(0)).getValue();
        int amount = ((IntRangePref) getPref(1)).getValue();
        // Radius and threshold go to the native call exactly as stored.
        int thr = ((IntRangePref) getPref(2)).getValue();
        // The percentage is scaled so that 100 becomes 1024: 50 becomes 512, 500 becomes 5120, and
        // 1 becomes 10 because integer division drops the 0.24. Multiplying first keeps that
        // precision, and the largest product, 500 times 1024, fits easily in an int.
        LNativeFilter.applyUnsharpMask(src, dst, radius, amount * 1024 / 100, thr);
        return null;
    }

    @Override
    public int getType() {
        return 6151;
    }
}

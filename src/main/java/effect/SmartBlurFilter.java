/*
 * Runs the native smart blur from src to dst, using a radius and a threshold from two preferences
 * and a sample size fixed at 1.
 */
package effect;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Rect;

import app.prefs.BaseEffect;
import app.prefs.IntRangePref;
import util.DisplayUtils;
import lib.image.filter.jni.LNativeFilter;

class SmartBlurFilter extends BaseEffect {

    public SmartBlurFilter(Context context, String preferenceKey, String title) {
        super(context, preferenceKey, title);
        IntRangePref radius = new IntRangePref("Radius", DisplayUtils.getString(context, 161), 1, 150, 30);
        radius.setFormatter(new IntRangePref.PixelFormatter());
        addPref(radius);
        // It is added second, so apply reads it as preference 1, after the radius.
        IntRangePref thr = new IntRangePref("Threshold", DisplayUtils.getString(context, 159), 1, 30, 10);
        thr.setFormatter(new IntRangePref.PlainFormatter());
        addPref(thr);
    }

    @Override
    public Rect apply(Bitmap src, Bitmap dst, boolean preview) {
        int radius = ((IntRangePref) getPref(0)).getValue();
        // The preview flag is never consulted, so previews and full renders both use sample size 1
        // and the user's radius and threshold.
        int sampleSize = 1;
        int thr = ((IntRangePref) getPref(1)).getValue();
        LNativeFilter.applySmartBlur(src, dst, radius, sampleSize, thr);
        return null;
    }

    @Override
    public int getType() {
        return 6151;
    }
}

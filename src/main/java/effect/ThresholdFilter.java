/*
 * Maps each pixel to one of two colors by comparing it against a threshold level in native code.
 * The level and the low and high colors come from three preferences, and previews use the user's
 * settings because the preview flag is ignored.
 */
package effect;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Rect;

import app.prefs.BaseEffect;
import app.prefs.IntFlagPref;
import app.prefs.IntRangePref;
import util.DisplayUtils;
import lib.image.filter.jni.LNativeFilter;

public class ThresholdFilter extends BaseEffect {

    public ThresholdFilter(Context context, String preferenceKey, String title) {
        super(context, preferenceKey, title);
        IntRangePref threshold = new IntRangePref("Threshold", DisplayUtils.getString(context, 159), 1, 254, 128);
        threshold.setFormatter(new IntRangePref.PlainFormatter());
        addPref(threshold);
        // The low and high colors default to opaque black and opaque white. Their labels join the
        // shared color label with a suffix for each side.
        addPref(new IntFlagPref("ColorLow", DisplayUtils.getString(context, 141) + " (" + DisplayUtils.getString(context, 510) + ")", 0xFF000000, 3));
        addPref(new IntFlagPref("ColorHigh", DisplayUtils.getString(context, 141) + " (" + DisplayUtils.getString(context, 511) + ")", 0xFFFFFFFF, 3));
    }

    @Override
    public Rect apply(Bitmap src, Bitmap dst, boolean preview) {
        // Indices follow the constructor order: 0 is the threshold, 1 the low color and 2 the high
        // color. Reordering the addPref calls would swap which color is used.
        int level = ((IntRangePref) getPref(0)).getValue();
        int colorLow = ((IntFlagPref) getPref(1)).getValue();
        int colorHigh = ((IntFlagPref) getPref(2)).getValue();
        LNativeFilter.applyThresholdY(src, dst, level, colorLow, colorHigh);
        return null;
    }

    @Override
    public int getType() {
        return 6151;
    }
}

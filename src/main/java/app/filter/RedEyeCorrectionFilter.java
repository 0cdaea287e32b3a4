/*
 * Applies a native red-eye correction across the whole image using a single threshold pref from 0
 * to 100, starting at 50. It reports a marker size of 40 dp converted to pixels for its context.
 */
package app.filter;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Rect;

import app.prefs.BaseEffect;
import app.prefs.IntRangePref;
import util.DisplayUtils;

import lib.image.filter.jni.LNativeFilter;

class RedEyeCorrectionFilter extends BaseEffect {
    public RedEyeCorrectionFilter(Context context, String name, String title) {
        super(context, name, title);
        addPref(new IntRangePref("Threshold", DisplayUtils.getString(context, 159), 0, 100, 50));
    }

    @Override
    public Rect apply(Bitmap source, Bitmap target, boolean preview) {
        // The threshold value is passed to the native call unchanged.
        LNativeFilter.applyRedEyeFull(source, target, ((IntRangePref) getPref(0)).getValue());
        return null;
    }

    @Override
    public int getMarkerSize() {
        return DisplayUtils.dpToPx(getContext(), 40);
    }

    @Override
    public int getType() {
        return 228;
    }
}

/*
 * Wraps a native lens-correction call behind two prefs: a signed amount and a Fit/Fill scale
 * choice. The filter reports that it changes geometry, and only the amount decides whether it
 * counts as modified. apply reads both prefs by index and forwards them to LNativeFilter.
 */
package app.filter;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Rect;

import app.prefs.BaseEffect;
import app.prefs.ChoicePref;
import app.prefs.IntRangePref;
import util.DisplayUtils;

import lib.image.filter.jni.LNativeFilter;

class LensCorrectionFilter extends BaseEffect {
    public LensCorrectionFilter(Context context, String name, String title) {
        super(context, name, title);
        // Amount is an integer from −200 to 200. apply divides it by 100 itself, so 150 reaches
        // the native call as 1.5.
        IntRangePref amount = new IntRangePref("Amount", DisplayUtils.getString(context, 158), -200, 200, 0);
        amount.setDivisor(100);
        addPref(amount);
        addPref(new ChoicePref("ScaleMode", DisplayUtils.getString(context, 131), new ChoicePref.Option[]{new ChoicePref.Option("Fit", DisplayUtils.getString(context, 132)), new ChoicePref.Option("Fill", DisplayUtils.getString(context, 133))}, 0));
    }

    @Override
    public boolean changesGeometry() {
        return true;
    }

    @Override
    public boolean isModified() {
        // A changed scale mode with amount 0 still counts as unmodified.
        return ((IntRangePref) getPref(0)).getValue() != 0;
    }

    @Override
    public Rect apply(Bitmap source, Bitmap target, boolean preview) {
        int value = ((IntRangePref) getPref(0)).getValue();
        // Fit (index 0) is sent as 0.0 and Fill as 1.0; isFinalOutput() is passed through as the
        // last argument.
        LNativeFilter.applyLensCorrection(source, target, value / 100.0f, ((ChoicePref) getPref(1)).getIndex() == 0 ? 0.0f : 1.0f, isFinalOutput());
        return null;
    }

    @Override
    public int getType() {
        return 6913;
    }

    @Override
    public String getHint() {
        return DisplayUtils.getString(getContext(), 600);
    }
}

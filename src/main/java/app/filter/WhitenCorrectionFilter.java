package app.filter;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Rect;

import app.prefs.BaseEffect;
import app.prefs.IntRangePref;
import util.DisplayUtils;

import lib.image.filter.jni.LNativeFilter;

/**
 * Whitens the light, weakly coloured parts of the photo (teeth, eyes, a yellowed page): pixels
 * brighter than the threshold lose their tint and gain light by the amount.
 */
class WhitenCorrectionFilter extends BaseEffect {
    public WhitenCorrectionFilter(Context context, String name, String title) {
        super(context, name, title);
        IntRangePref amount = new IntRangePref("Amount", DisplayUtils.getString(context, 158), 0, 100, 50);
        amount.setDivisor(100);
        addPref(amount);
        addPref(new IntRangePref("Threshold", DisplayUtils.getString(context, 159), 0, 100, 50));
    }

    @Override
    public Rect apply(Bitmap source, Bitmap target, boolean preview) {
        int amount = ((IntRangePref) getPref(0)).getValue();
        int threshold = ((IntRangePref) getPref(1)).getValue();
        // Amount reaches the native call as 0.0..1.0, the threshold as 0..100.
        LNativeFilter.applyWhiten(source, target, amount / 100.0f, threshold);
        return null;
    }

    @Override
    public int getType() {
        return 6151;
    }
}

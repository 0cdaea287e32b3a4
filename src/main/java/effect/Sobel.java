/*
 * Runs a native Sobel filter whose strength is the amount divided by 100, from 1.0 to 6.0. Preview
 * fixes the strength at 1.0.
 */
package effect;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Rect;

import lib.image.filter.jni.LNativeFilter;
import app.prefs.BaseEffect;
import app.prefs.IntRangePref;
import util.DisplayUtils;

class Sobel extends BaseEffect {

    public Sobel(Context context, String key, String title) {
        super(context, key, title);
        IntRangePref intRangePref = new IntRangePref("Amount", DisplayUtils.getString(context, 158), 100, 600, 300);
        intRangePref.setDivisor(100);
        addPref(intRangePref);
    }

    @Override
    public Rect apply(Bitmap bitmap, Bitmap result, boolean preview) {
        int amount = ((IntRangePref) getPref(0)).getValue();
        if (preview) {
            // 100 becomes strength 1.0 below, the lowest value the pref allows.
            amount = 100;
        }
        // Amount 300 becomes 3.0f. The 16 is passed unchanged on every call.
        LNativeFilter.applySobel(bitmap, result, 16, ((float) amount) / 100.0f);
        return null;
    }

    @Override
    public int getType() {
        return 6151;
    }
}

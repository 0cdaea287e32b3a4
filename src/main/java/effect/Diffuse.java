/*
 * Runs a native diffuse filter with an amount from 1 to 100, fixed at 50 in preview.
 */
package effect;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Rect;

import lib.image.filter.jni.LNativeFilter;
import app.prefs.BaseEffect;
import app.prefs.IntRangePref;
import util.DisplayUtils;

class Diffuse extends BaseEffect {

    public Diffuse(Context context, String key, String title) {
        super(context, key, title);
        addPref(new IntRangePref("Amount", DisplayUtils.getString(context, 158), 1, 100, 30));
    }

    @Override
    public Rect apply(Bitmap bitmap, Bitmap result, boolean preview) {
        int amount = ((IntRangePref) getPref(0)).getValue();
        if (preview) {
            // Preview replaces the user's setting, so preview output does not depend on it.
            amount = 50;
        }
        LNativeFilter.applyDiffuse(bitmap, result, amount);
        return null;
    }

    @Override
    public int getType() {
        return 6151;
    }
}

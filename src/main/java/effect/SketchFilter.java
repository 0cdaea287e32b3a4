/*
 * Runs the native sketch filter from src to dst, passing the single amount preference straight
 * through. The preview flag is not read, so previews use the user's value.
 */
package effect;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Rect;

import app.prefs.BaseEffect;
import app.prefs.IntRangePref;
import util.DisplayUtils;
import lib.image.filter.jni.LNativeFilter;

class SketchFilter extends BaseEffect {

    public SketchFilter(Context context, String preferenceKey, String title) {
        super(context, preferenceKey, title);
        IntRangePref amount = new IntRangePref("Amount", DisplayUtils.getString(context, 158), 1, 50, 1);
        amount.setFormatter(new IntRangePref.PixelFormatter());
        addPref(amount);
    }

    @Override
    public Rect apply(Bitmap src, Bitmap dst, boolean preview) {
        // The raw integer goes to native code, and nothing on this side scales or clamps it.
        int amount = ((IntRangePref) getPref(0)).getValue();
        LNativeFilter.applySketch(src, dst, amount);
        return null;
    }

    @Override
    public int getType() {
        return 6151;
    }
}

/*
 * Runs the native bloom filter from src to dst with a radius and an amount read from two
 * preferences and a cutoff fixed in code. Previews replace only the radius.
 */
package effect;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Rect;

import app.prefs.BaseEffect;
import app.prefs.IntRangePref;
import util.DisplayUtils;
import lib.image.filter.jni.LNativeFilter;

class BloomFilter extends BaseEffect {

    public BloomFilter(Context context, String preferenceKey, String title) {
        super(context, preferenceKey, title);
        IntRangePref radius = new IntRangePref("Radius", DisplayUtils.getString(context, 161), 1, 100, 20);
        radius.setFormatter(new IntRangePref.PixelFormatter());
        addPref(radius);
        addPref(new IntRangePref("Amount", DisplayUtils.getString(context, 158), 0, 100, 50));
    }

    @Override
    public Rect apply(Bitmap src, Bitmap dst, boolean preview) {
        int radius = ((IntRangePref) getPref(0)).getValue();
        int amount = ((IntRangePref) getPref(1)).getValue();
        // No preference backs the cutoff, so every render, preview or full, passes 50.
        int cutOff = 50;
        // Preview uses a fixed radius
        if (preview) {
            radius = 9;
        }
        // In a preview only the radius changes: a user amount of 80 with any radius reaches the
        // native call as radius 9, cutoff 50, amount 80.
        LNativeFilter.applyBloom(src, dst, radius, cutOff, amount);
        return null;
    }

    @Override
    public int getType() {
        return 6151;
    }
}

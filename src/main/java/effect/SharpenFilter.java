/*
 * Sharpens with a 3x3 convolution kernel built from the amount preference and run in native code.
 * The center weight is raised and all eight neighbors are weighted down.
 */
package effect;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Rect;

import app.prefs.BaseEffect;
import app.prefs.IntRangePref;
import util.DisplayUtils;
import lib.image.filter.jni.LNativeFilter;

class SharpenFilter extends BaseEffect {

    /**
     * Kernel weights are divided by this value, and the kernel always sums to it, so flat areas
     * keep their value.
     */
    private final static int DIVISOR = 2000;

    public SharpenFilter(Context context, String preferenceKey, String title) {
        super(context, preferenceKey, title);
        addPref(new IntRangePref("Amount", DisplayUtils.getString(context, 158), 0, 500, 100));
    }

    @Override
    public Rect apply(Bitmap src, Bitmap dst, boolean preview) {
        int amount = ((IntRangePref) getPref(0)).getValue();
        int h = -amount;
        // Amount 100 gives a center of 2800 and neighbors of -100, which is 1.4 and -0.05 after
        // dividing by 2000. Amount 0 leaves only the center, at 1.0.
        int[] mat = new int[]{
                h, h, h,
                h, amount * 8 + DIVISOR, h,
                h, h, h
        };
        LNativeFilter.applyConvolutionMatrix(src, dst, mat, DIVISOR, 0);
        return null;
    }

    @Override
    public int getType() {
        return 6151;
    }
}

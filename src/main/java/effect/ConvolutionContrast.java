/*
 * Runs a native convolution with a fixed nine-entry kernel. Its divisor falls as the amount rises,
 * and it receives the brightness setting shifted by 128.
 */
package effect;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Rect;

import lib.image.filter.jni.LNativeFilter;
import app.prefs.BaseEffect;
import app.prefs.IntRangePref;
import util.DisplayUtils;

class ConvolutionContrast extends BaseEffect {

    public ConvolutionContrast(Context context, String key, String title) {
        super(context, key, title);
        addPref(new IntRangePref("Amount", DisplayUtils.getString(context, 158), 0, 100, 50));
        addPref(new IntRangePref("Brightness", DisplayUtils.getString(context, 482), -100, 100, 0));
    }

    @Override
    public Rect apply(Bitmap bitmap, Bitmap result, boolean preview) {
        int amount = ((IntRangePref) getPref(0)).getValue();
        int brightness = ((IntRangePref) getPref(1)).getValue();
        float amountF = (float) amount;
        // Divisor for the kernel: shrinks from 1000 to 100 as the amount grows.
        int convolutionMatrix = (int) (((((amountF * (-9.0f)) / 100.0f) + 10.0f) * 100.0f));
        // The kernel weights sum to zero. With amount 50 the divisor is 550, and brightness 0 is
        // sent as 128, so the range -100 to 100 arrives as 28 to 228.
        LNativeFilter.applyConvolutionMatrix(bitmap, result, new int[]{100, 100, 0, 100, 0, -100, 0, -100, -100}, (int) convolutionMatrix, brightness + 128);
        return null;
    }

    @Override
    public int getType() {
        return 6151;
    }
}

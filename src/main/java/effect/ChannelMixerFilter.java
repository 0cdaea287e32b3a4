/*
 * Mixes color channels by packing the red, green and blue output settings into one 12-slot integer
 * matrix, four slots per setting. A native channel mixer then uses that matrix to write dst.
 */
package effect;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Rect;

import app.prefs.BaseEffect;
import util.DisplayUtils;
import lib.image.filter.jni.LNativeFilter;

public class ChannelMixerFilter extends BaseEffect {

    /**
     * Shared buffer, reused across calls and rewritten before each native call.
     */
    private final int[] mixMatrix = new int[12];

    public ChannelMixerFilter(Context context, String preferenceKey, String title) {
        super(context, preferenceKey, title);
        // The order of these three addPref calls must match apply, which reads indices 0, 1 and 2
        // as red, green and blue.
        addPref(new ColorBalanceSetting("Red", DisplayUtils.getString(context, 99), 0));
        addPref(new ColorBalanceSetting("Green", DisplayUtils.getString(context, 100), 1));
        addPref(new ColorBalanceSetting("Blue", DisplayUtils.getString(context, 101), 2));
    }

    @Override
    public Rect apply(Bitmap src, Bitmap dst, boolean preview) {
        ColorBalanceSetting red = (ColorBalanceSetting) getPref(0);
        ColorBalanceSetting green = (ColorBalanceSetting) getPref(1);
        ColorBalanceSetting blue = (ColorBalanceSetting) getPref(2);
        // Blocks are four slots apart, with red at index 0, green at 4 and blue at 8, which fills
        // all 12 slots.
        red.copyValues(mixMatrix, 0);
        green.copyValues(mixMatrix, 4);
        blue.copyValues(mixMatrix, 8);
        LNativeFilter.applyChannelMixer(src, dst, mixMatrix);
        return null;
    }

    @Override
    public int getType() {
        return 6151;
    }
}

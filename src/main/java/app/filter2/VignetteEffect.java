/*
 * Runs the native vignette filter from src into dst, centered on the middle of the source, with
 * parameters derived from the amount and the chosen color. previewOnly is ignored, and the method
 * always returns null.
 */
package app.filter2;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Rect;

import app.prefs.BaseEffect;
import app.prefs.IntFlagPref;
import app.prefs.IntRangePref;
import util.DisplayUtils;
import lib.image.filter.jni.LNativeFilter;

class VignetteEffect extends BaseEffect {

    public VignetteEffect(Context context, String group, String name) {
        super(context, group, name);

        addPref(new IntRangePref("Amount", DisplayUtils.getString(context, 158), 0, 100, 50));
        addPref(new IntFlagPref("Color", DisplayUtils.getString(context, 141), 0xff000000, 3));
    }

    @Override
    public int getType() {
        return 6145;
    }

    @Override
    public Rect apply(Bitmap src, Bitmap dst, boolean previewOnly) {
        int pixel = ((IntRangePref) getPref(0)).getValue();
        int color = ((IntFlagPref) getPref(1)).getValue();

        // Amount 50 gives inner = 10 and outType = 25, so the native call receives 90, 50 and 55.
        // Amount 0 gives 100, 40 and 30.
        int inner = pixel * 20 / 100;
        int outType = pixel * 50 / 100;
        LNativeFilter.applyVignette(
                src, dst,
                src.getWidth() / 2,
                src.getHeight() / 2,
                100 - inner,
                40 + inner,
                30 + outType,
                color
        	);
        return null;
    }

}

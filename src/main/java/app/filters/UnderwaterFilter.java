package app.filters;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Rect;

import app.prefs.BaseEffect;
import app.prefs.IntRangePref;
import util.DisplayUtils;
import lib.image.filter.jni.LNativeFilter;

/**
 * The photo seen through moving water: pixels are shifted along sine waves.
 */
class UnderwaterFilter extends BaseEffect {
    public UnderwaterFilter(Context context, String id, String name) {
        super(context, id, name);
        // The height of the waves, in tenths of a percent of the shorter side.
        IntRangePref amount = new IntRangePref("Amount", DisplayUtils.getString(context, 158), 1, 100, 30);
        amount.setDivisor(100);
        addPref(amount);
        // The distance between two wave crests, in percent of the shorter side.
        IntRangePref distance = new IntRangePref("Distance", DisplayUtils.getString(context, 138), 1, 100, 20);
        distance.setDivisor(100);
        addPref(distance);
    }

    @Override // app.prefs.BaseEffect
    public Rect apply(Bitmap input, Bitmap output, boolean forThumbnail) {
        int amount = ((IntRangePref) getPref(0)).getValue();
        int distance = ((IntRangePref) getPref(1)).getValue();
        if (forThumbnail) {
            amount = 100;
            distance = 20;
        }
        int size = Math.min(input.getWidth(), input.getHeight());
        // Pixels, at least 1: amount 30 and distance 20 on a 1000 px side give waves 30 px high
        // and 200 px apart.
        int height = Math.max(size * amount / 1000, 1);
        int length = Math.max(size * distance / 100, 1);
        LNativeFilter.applyUnderwater(input, output, height, length, isFinalOutput());
        return null;
    }

    @Override // app.prefs.BaseEffect
    public int getType() {
        return 6145;
    }
}

/*
 * Desaturates src into dst with a color matrix whose rows move from pure luminance weights toward
 * warmer weights as the amount preference grows. Alpha is left as it is.
 */
package effect;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Rect;

import app.prefs.IntRangePref;
import base.ColorMatrixFilter;
import util.DisplayUtils;

class DesaturateFilter extends ColorMatrixFilter {

    public DesaturateFilter(Context context, String preferenceKey, String title) {
        super(context, preferenceKey, title);
        addPref(new IntRangePref("Amount", DisplayUtils.getString(context, 158), 50, 100, 100));
    }

    @Override
    public Rect apply(Bitmap src, Bitmap dst, boolean preview) {
        int level = ((IntRangePref) getPref(0)).getValue();
        // The preference is read as a percentage, so 75 gives an amount of 0.75.
        float amount = level / 100f;
        // Entries not set below stay zero, so there is no offset column and no color feeds into
        // alpha. Index 18 is alpha's own weight.
        float[] mtx = new float[20];
        // Luminance grayscale at amount 0, shifting toward a sepia tone as amount grows
        mtx[0] = 0.2126f + 0.18040001f * amount;
        // At amount 1 the rows become 0.393, 0.769, 0.189 for red, 0.349, 0.686, 0.168 for green
        // and 0.272, 0.534, 0.131 for blue. Red sums to about 1.35 and blue to about 0.94, which
        // tints the gray warm.
        mtx[1] = 0.7152f + 0.053799987f * amount;
        mtx[2] = 0.0722f + 0.116799995f * amount;
        mtx[5] = 0.2126f + 0.13640001f * amount;
        mtx[6] = 0.7152f - 0.029200017f * amount;
        mtx[7] = 0.0722f + 0.0958f * amount;
        mtx[10] = 0.2126f + 0.059400022f * amount;
        mtx[11] = 0.7152f - 0.18120003f * amount;
        mtx[12] = 0.0722f + 0.058799997f * amount;
        mtx[18] = 1;
        applyColorMatrix(src, dst, mtx);
        return null;
    }

    @Override
    public int getType() {
        return 6151;
    }
}

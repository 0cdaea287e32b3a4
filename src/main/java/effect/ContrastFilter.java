/*
 * Builds a 4x5 color matrix from the contrast preference and applies it through the inherited
 * applyColorMatrix. The result is a gray image whose luminance is stretched around mid-gray.
 */
package effect;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Rect;

import app.prefs.IntRangePref;
import base.ColorMatrixFilter;
import util.DisplayUtils;

class ContrastFilter extends ColorMatrixFilter {

    public ContrastFilter(Context context, String preferenceKey, String title) {
        super(context, preferenceKey, title);
        IntRangePref contrast = new IntRangePref("Contrast", DisplayUtils.getString(context, 483), 0, 3000, 1000);
        contrast.setDivisor(1000);
        addPref(contrast);
    }

    @Override
    public Rect apply(Bitmap src, Bitmap dst, boolean preview) {
        int val = ((IntRangePref) getPref(0)).getValue();
        // The integer is read in thousandths, so 1000 gives 1.0 and 2500 gives 2.5.
        float contrast = val / 1000.0f;
        // Each output is scale times luminance plus translate. With contrast 1 that is 2L - 128,
        // so L 128 stays 128, L 64 goes to 0 and L 192 goes to 256. With contrast 0 it is plain
        // luminance.
        float translate = -128.0f * contrast;
        float scale = contrast + 1.0f;
        // The three color rows hold identical luminance weights, so R, G and B come out equal, and
        // the last row passes alpha through unchanged.
        float[] mat = new float[]{
                scale * 0.2126f, scale * 0.7152f, scale * 0.0722f, 0, translate,
                scale * 0.2126f, scale * 0.7152f, scale * 0.0722f, 0, translate,
                scale * 0.2126f, scale * 0.7152f, scale * 0.0722f, 0, translate,
                0, 0, 0, 1, 0
        };
        applyColorMatrix(src, dst, mat);
        return null;
    }

    @Override
    public int getType() {
        return 6151;
    }
}

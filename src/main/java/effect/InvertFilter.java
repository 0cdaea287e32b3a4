/*
 * Hands one fixed colour matrix to ColorMatrixFilter's applyColorMatrix, the same for the preview
 * and the full image.
 */
package effect;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Rect;

import base.ColorMatrixFilter;

/**
 * The negative of the photo: each colour channel v becomes 255 - v; alpha stays.
 */
class InvertFilter extends ColorMatrixFilter {

    public InvertFilter(Context context, String name, String title) {
        super(context, name, title);
    }

    @Override
    public Rect apply(Bitmap src, Bitmap dst, boolean preview) {
        // Each row of five gives an output channel (red, green, blue, alpha) from weights on the
        // inputs plus an offset: red 40 becomes -40 + 255 = 215.
        float[] mat = {
                -1, 0, 0, 0, 255,
                0, -1, 0, 0, 255,
                0, 0, -1, 0, 255,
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

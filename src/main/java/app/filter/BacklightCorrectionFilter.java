/*
 * Builds a backlight-correction effect. The source is turned into an inverted gray image, that
 * image is processed in place, and the result is handed with the source to a native blend along
 * with the two slider amounts. The two IntRangePref entries are registered in order, so getPref(0)
 * is the dark amount and getPref(1) the bright amount, and both isModified and apply read them by
 * those indexes. The shared Paint carries a color filter only for the single draw call in apply.
 */
package app.filter;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.ColorMatrixColorFilter;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.Rect;

import app.packed.FormatUtils;
import app.prefs.BaseEffect;
import app.prefs.IntRangePref;
import util.DisplayUtils;

import lib.image.bitmap.BitmapCanvasUtils;
import lib.image.filter.jni.LNativeFilter;

class BacklightCorrectionFilter extends BaseEffect {
    private final Paint paint;

    public BacklightCorrectionFilter(Context context, String name, String title) {
        super(context, name, title);
        // Dark amount runs from 0 to 150 and starts at 100. Its formatter puts a plus sign only
        // before positive values, so 0 shows without a sign.
        IntRangePref darkAmount = new IntRangePref("DarkAmount", DisplayUtils.getString(context, 508), 0, 150, 100);
        darkAmount.setFormatter(new IntRangePref.IntFormatter() {
            @Override
            public String format(int value) {
                StringBuilder sb = new StringBuilder();
                sb.append(value > 0 ? "+" : "");
                sb.append(FormatUtils.formatInt(value));
                return sb.toString();
            }
        });
        addPref(darkAmount);
        // Bright amount also runs from 0 to 150 but starts at 150, and its label shows the value
        // minus 150. The default therefore reads as 0 and the lowest setting as −150.
        IntRangePref brightAmount = new IntRangePref("BrightAmount", DisplayUtils.getString(context, 509), 0, 150, 150);
        brightAmount.setFormatter(new IntRangePref.IntFormatter() {
            @Override
            public String format(int value) {
                return FormatUtils.formatInt(value - 150);
            }
        });
        addPref(brightAmount);
        this.paint = createPaint();
    }

    @Override // app.prefs.BaseEffect
    public boolean isModified() {
        int value = ((IntRangePref) getPref(0)).getValue();
        // brightBoost is the distance below 150: 0 at the default and 150 at the minimum. The
        // effect reports unmodified only when the dark amount is 0 and this boost is 0.
        int brightBoost = 150 - ((IntRangePref) getPref(1)).getValue();
        return (value == 0 && brightBoost == 0) ? false : true;
    }

    @Override // app.prefs.BaseEffect
    public Rect apply(Bitmap source, Bitmap target, boolean preview) {
        int value = ((IntRangePref) getPref(0)).getValue();
        int brightAmount = ((IntRangePref) getPref(1)).getValue();
        int brightBoost = 150 - brightAmount;
        // Each color row of the first matrix gives the same weighted sum of R, G and B, with
        // weights adding to 1, and alpha passes through unchanged. The second matrix maps each
        // color channel c to 255 − c.
        float[] grayMatrix = {0.2126f, 0.7152f, 0.0722f, 0.0f, 0.0f, 0.2126f, 0.7152f, 0.0722f, 0.0f, 0.0f, 0.2126f, 0.7152f, 0.0722f, 0.0f, 0.0f, 0.0f, 0.0f, 0.0f, 1.0f, 0.0f};
        float[] invertMatrix = {-1.0f, 0.0f, 0.0f, 0.0f, 255.0f, 0.0f, -1.0f, 0.0f, 0.0f, 255.0f, 0.0f, 0.0f, -1.0f, 0.0f, 255.0f, 0.0f, 0.0f, 0.0f, 1.0f, 0.0f};
        // Concatenates the two color matrices: grayscale first, then inversion.
        float[] combined = new float[20];
        int index = 0;
        // Multiplies the two 4x5 matrices row by column; the fifth entry of each row also adds the
        // first matrix's own offset.
        for (int row = 0; row < 20; row += 5) {
            for (int col = 0; col < 4; col++) {
                combined[index] = (grayMatrix[row] * invertMatrix[col]) + (grayMatrix[row + 1] * invertMatrix[col + 5]) + (grayMatrix[row + 2] * invertMatrix[col + 10]) + (grayMatrix[row + 3] * invertMatrix[col + 15]);
                index++;
            }
            // Tracing row 0: combined[0] = 0.2126 × −1 = −0.2126, and combined[4] = (0.2126 +
            // 0.7152 + 0.0722) × 255 = 255. Every color channel thus becomes 255 minus the
            // weighted gray sum.
            combined[index] = (grayMatrix[row] * invertMatrix[4]) + (grayMatrix[row + 1] * invertMatrix[9]) + (grayMatrix[row + 2] * invertMatrix[14]) + (grayMatrix[row + 3] * invertMatrix[19]) + grayMatrix[row + 4];
            index++;
        }
        Canvas canvas = new Canvas(target);
        // Clears the target to transparent so no earlier pixels remain under the new draw.
        canvas.drawColor(0, PorterDuff.Mode.CLEAR);
        this.paint.setColorFilter(new ColorMatrixColorFilter(combined));
        BitmapCanvasUtils.drawBitmap(canvas, source, 0.0f, 0.0f, this.paint, false);
        // Removes the filter again because the same Paint is kept across calls.
        this.paint.setColorFilter(null);
        BitmapCanvasUtils.releaseCanvas(canvas);
        // Processes the inverted gray image in place with argument 32 before it is blended against
        // the untouched source.
        LNativeFilter.applyBlur(target, target, 32);
        LNativeFilter.applyBlendBacklight(source, target, value, brightBoost);
        return null;
    }

    @Override // app.prefs.BaseEffect
    public int getType() {
        return 6151;
    }
}

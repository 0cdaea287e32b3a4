/*
 * Shifts each color channel through its own 256-entry lookup table, applied natively. Each table
 * chains three tone curves (low, mid, high), and the sign of each amount chooses the positive or
 * negative curve. Only the mid amounts are set, from the three preferences; low and high amounts
 * stay at zero, so those stages pass values through unchanged. Curves are built once in the
 * constructor, and tables are rebuilt on every apply.
 */
package effect;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Rect;

import app.prefs.BaseEffect;
import app.prefs.IntRangePref;

import app.packed.FormatUtils;

import lib.image.filter.jni.LNativeFilter;

import util.DisplayUtils;

public class RgbCurveFilter extends BaseEffect {
    private final float[] highPositiveCurve;
    private final float[] midPositiveCurve;
    private final float[] lowPositiveCurve;
    private final float[] highNegativeCurve;
    private final float[] midNegativeCurve;
    private final float[] lowNegativeCurve;
    private final float[] redAmounts = new float[3];
    private final float[] greenAmounts = new float[3];
    private final float[] blueAmounts = new float[3];
    private final int[] redTable = new int[256];
    private final int[] greenTable = new int[256];
    private final int[] blueTable = new int[256];

    public RgbCurveFilter(Context context, String myKey, String title) {
        super(context, myKey, title);
        this.highPositiveCurve = new float[256];
        this.midPositiveCurve = new float[256];
        this.lowPositiveCurve = new float[256];
        this.highNegativeCurve = new float[256];
        this.midNegativeCurve = new float[256];
        this.lowNegativeCurve = new float[256];
        initCurves();
        resetAmounts();
        // Shows the stored value divided by 10, matching the division in apply.
        IntRangePref.IntFormatter formatter = new IntRangePref.IntFormatter() {
            @Override
            public String format(int value) {
                return FormatUtils.formatNumber((value / 10.0f), 0, 1);
            }
        };
        // Each channel is stored in tenths from -1000 to 1000, which becomes an amount from -100.0
        // to 100.0.
        IntRangePref redPref = new IntRangePref("Red", DisplayUtils.getString(context, 99), -1000, 1000, 0);
        redPref.setFormatter(formatter);
        addPref(redPref);
        IntRangePref greenPref = new IntRangePref("Green", DisplayUtils.getString(context, 100), -1000, 1000, 0);
        greenPref.setFormatter(formatter);
        addPref(greenPref);
        IntRangePref bluePref = new IntRangePref("Blue", DisplayUtils.getString(context, 101), -1000, 1000, 0);
        bluePref.setFormatter(formatter);
        addPref(bluePref);
    }

    // Builds per-channel lookup tables by chaining the low, mid and high tone curves.
    private void buildTables() {
        // An amount of exactly 0 selects the negative curve. That is harmless, because the curve
        // is then multiplied by 0.
        float[] r1 = redAmounts[0] > 0.0f ? lowPositiveCurve : lowNegativeCurve;
        float[] r2 = redAmounts[1] > 0.0f ? midPositiveCurve : midNegativeCurve;
        float[] r3 = redAmounts[2] > 0.0f ? highPositiveCurve : highNegativeCurve;
        float[][] rCurves = new float[][] { r1, r2, r3 };
        float[] g1 = greenAmounts[0] > 0.0f ? lowPositiveCurve : lowNegativeCurve;
        float[] g2 = greenAmounts[1] > 0.0f ? midPositiveCurve : midNegativeCurve;
        float[] g3 = greenAmounts[2] > 0.0f ? highPositiveCurve : highNegativeCurve;
        float[][] gCurves = new float[][] { g1, g2, g3 };
        float[] b1 = blueAmounts[0] > 0.0f ? lowPositiveCurve : lowNegativeCurve;
        float[] b2 = blueAmounts[1] > 0.0f ? midPositiveCurve : midNegativeCurve;
        float[] b3 = blueAmounts[2] > 0.0f ? highPositiveCurve : highNegativeCurve;
        float[][] bCurves = new float[][] { b1, b2, b3 };
        // Each stage truncates its result, clamps it to 0..255, and uses it as the index into the
        // next curve. With a red mid amount of 10 and c = 127, the low stage leaves 127 and the
        // mid stage gives 127 + 10 * 0.667 = 133.67, which becomes 133. The high stage leaves it
        // there, so redTable[127] = 133. An amount of -10 gives 120.
        for (int c = 0; c < 256; c++) {
            int rValue = Math.min(Math.max((int) (redAmounts[0] * rCurves[0][c] + c), 0), 255);
            int rAfterMid = Math.min(Math.max((int) (rValue + (redAmounts[1] * rCurves[1][rValue])), 0), 255);
            int rAfterHigh = Math.min(Math.max((int) (rAfterMid + (redAmounts[2] * rCurves[2][rAfterMid])), 0), 255);
            int gValue = Math.min(Math.max((int) (greenAmounts[0] * gCurves[0][c] + c), 0), 255);
            int gAfterMid = Math.min(Math.max((int) (gValue + (greenAmounts[1] * gCurves[1][gValue])), 0), 255);
            int gAfterHigh = Math.min(Math.max((int) (gAfterMid + (greenAmounts[2] * gCurves[2][gAfterMid])), 0), 255);
            int bValue = Math.min(Math.max((int) (c + blueAmounts[0] * bCurves[0][c]), 0), 255);
            int bAfterMid = Math.min(Math.max((int) (bValue + (blueAmounts[1] * bCurves[1][bValue])), 0), 255);
            int bAfterHigh = Math.min(Math.max((int) (bAfterMid + (blueAmounts[2] * bCurves[2][bAfterMid])), 0), 255);
            redTable[c] = rAfterHigh;
            greenTable[c] = gAfterHigh;
            blueTable[c] = bAfterHigh;
        }
    }

    private void initCurves() {
        for (int i = 0; i < 256; i++) {
            // edgeCurve rises from 0.075 at i = 0 to 0.575 at i = 16 and about 1.016 at i = 255.
            // midCurve peaks at 0.667 at i = 127, is 0 at i = 0 and i = 254, and is slightly
            // negative at i = 255.
            float scaledIndex = i / 16.0f;
            float edgeCurve = 1.075f - (1.0f / (scaledIndex + 1.0f));
            float centered = (i - 127) / 127.0f;
            float midCurve = (1.0f - (centered * centered)) * 0.667f;
            this.lowPositiveCurve[i] = edgeCurve;
            // Because of the mirroring, lowNegativeCurve equals highPositiveCurve and
            // lowPositiveCurve equals highNegativeCurve. The two mid curves share one shape, so
            // only the amount's sign separates them.
            this.lowNegativeCurve[255 - i] = edgeCurve;
            this.midPositiveCurve[i] = midCurve;
            this.midNegativeCurve[i] = midCurve;
            this.highPositiveCurve[255 - i] = edgeCurve;
            this.highNegativeCurve[i] = edgeCurve;
        }
    }

    /**
     * Called only from the constructor, and no other code writes the low and high slots. Those
     * amounts therefore remain 0.
     */
    private void resetAmounts() {
        for (int i = 0; i <= 2; i++) {
            redAmounts[i] = 0.0f;
            greenAmounts[i] = 0.0f;
            blueAmounts[i] = 0.0f;
        }
    }

    @Override
    public Rect apply(Bitmap source, Bitmap dest, boolean largePreview) {
        // A stored 1000 becomes 100.0. At c = 127 this moves the mid stage to 127 + 66.7, which
        // truncates to 193.
        float redValue = ((IntRangePref) getPref(0)).getValue() / 10.0f;
        float greenValue = ((IntRangePref) getPref(1)).getValue() / 10.0f;
        float blueValue = ((IntRangePref) getPref(2)).getValue() / 10.0f;
        // Large previews force the blue mid amount to 50 regardless of the blue preference. Red
        // and green still follow their preferences.
        if (largePreview) {
            blueValue = 50.0f;
        }
        redAmounts[1] = redValue;
        greenAmounts[1] = greenValue;
        blueAmounts[1] = blueValue;
        buildTables();
        LNativeFilter.applyColorMapRGB(source, dest, redTable, greenTable, blueTable);
        return null;
    }

    @Override
    public int getType() {
        return 6151;
    }
}

package effect;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Rect;

import app.prefs.BaseEffect;
import app.prefs.IntRangePref;
import lib.image.filter.jni.LNativeFilter;
import util.DisplayUtils;

/**
 * The look of film developed in the wrong chemicals: red and green take a steep S-curve, blue is
 * lifted in the shadows and pressed in the highlights. Amount blends the curves with the
 * unchanged tones.
 */
class CrossProcessFilter extends BaseEffect {
    private final int[] redCurve = new int[256];
    private final int[] greenCurve = new int[256];
    private final int[] blueCurve = new int[256];
    private final int[] redTable = new int[256];
    private final int[] greenTable = new int[256];
    private final int[] blueTable = new int[256];

    public CrossProcessFilter(Context context, String name, String title) {
        super(context, name, title);
        IntRangePref amount = new IntRangePref("Amount", DisplayUtils.getString(context, 158), 0, 100, 70);
        amount.setDivisor(100);
        addPref(amount);
        for (int i = 0; i < 256; i++) {
            float x = i / 255.0f;
            redCurve[i] = level(sCurve(x, 0.12f));
            greenCurve[i] = level(sCurve(x, 0.09f));
            // Blue runs from 0.15 at black to 0.85 at white.
            blueCurve[i] = level(0.15f + 0.7f * x);
        }
    }

    /**
     * A sigmoid through the middle grey, steeper for a smaller width, with its ends pinned to 0
     * and 1.
     */
    private static float sCurve(float x, float width) {
        float min = (float) (1.0 / (1.0 + Math.exp(0.5 / width)));
        float max = (float) (1.0 / (1.0 + Math.exp(-0.5 / width)));
        float y = (float) (1.0 / (1.0 + Math.exp(-(x - 0.5) / width)));
        return (y - min) / (max - min);
    }

    private static int level(float v) {
        return Math.min(255, Math.max(0, Math.round(v * 255.0f)));
    }

    private static void blend(int[] curve, int amount, int[] table) {
        for (int i = 0; i < 256; i++) {
            table[i] = i + (curve[i] - i) * amount / 100;
        }
    }

    @Override
    public Rect apply(Bitmap src, Bitmap dst, boolean preview) {
        int amount = preview ? 100 : ((IntRangePref) getPref(0)).getValue();
        blend(redCurve, amount, redTable);
        blend(greenCurve, amount, greenTable);
        blend(blueCurve, amount, blueTable);
        LNativeFilter.applyColorMapRGB(src, dst, redTable, greenTable, blueTable);
        return null;
    }

    @Override
    public int getType() {
        return 6151;
    }
}

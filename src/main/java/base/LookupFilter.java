package base;

import android.content.Context;

import app.prefs.BaseEffect;

/**
 * Base of the filters that map each colour channel through a tone curve: the curves at full
 * strength, and the table that blends one of them with the unchanged tones by an amount.
 */
public abstract class LookupFilter extends BaseEffect {
    /**
     * Brightens: 1 - (1 - x)^2.
     */
    protected static final int[] positiveTable = new int[256];
    /**
     * Darkens: x^2.
     */
    protected static final int[] negativeTable = new int[256];
    /**
     * Colour dodge of the image with itself: x / (1 - x).
     */
    protected static final int[] midtoneCurve = new int[256];
    /**
     * Colour burn of the image with itself: 1 - (1 - x) / x.
     */
    protected static final int[] lightenCurve = new int[256];
    /**
     * Vivid light of the image with itself: burn below the middle, dodge above it.
     */
    protected static final int[] vividLightCurve = new int[256];

    static {
        for (int i = 0; i < 256; i++) {
            float x = i / 255.0f;
            positiveTable[i] = toLevel(1.0f - (1.0f - x) * (1.0f - x));
            negativeTable[i] = toLevel(x * x);
            midtoneCurve[i] = toLevel(dodge(x, x));
            lightenCurve[i] = toLevel(burn(x, x));
            vividLightCurve[i] = toLevel(x < 0.5f ? burn(x, 2.0f * x) : dodge(x, 2.0f * (x - 0.5f)));
        }
    }

    public LookupFilter(Context context, String name, String title) {
        super(context, name, title);
    }

    private static float dodge(float base, float blend) {
        return blend >= 1.0f ? 1.0f : Math.min(1.0f, base / (1.0f - blend));
    }

    private static float burn(float base, float blend) {
        return blend <= 0.0f ? 0.0f : Math.max(0.0f, 1.0f - (1.0f - base) / blend);
    }

    private static int toLevel(float v) {
        return Math.min(255, Math.max(0, Math.round(v * 255.0f)));
    }

    /**
     * Fills table (256 entries) with the tones moved toward curve by amount percent (0..100).
     */
    protected void buildLookup(int[] curve, int amount, int[] table) {
        for (int i = 0; i < 256; i++) {
            table[i] = i + Math.round((curve[i] - i) * amount / 100.0f);
        }
    }
}

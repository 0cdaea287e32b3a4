/*
 * Posterizes each color channel to a chosen number of evenly spaced levels. It builds a 256-entry
 * table in Java, then native code maps red, green and blue through that table.
 */
package effect;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Rect;

import app.prefs.BaseEffect;
import app.prefs.IntRangePref;
import util.DisplayUtils;
import lib.image.filter.jni.LNativeFilter;

public class LevelsFilter extends BaseEffect {

    /**
     * Rebuilt on every apply and shared by all three channels.
     */
    private final int[] levelsTbl = new int[256];

    public LevelsFilter(Context context, String preferenceKey, String title) {
        super(context, preferenceKey, title);
        IntRangePref levels = new IntRangePref("Levels", DisplayUtils.getString(context, 513), 2, 32, 256, 6);
        levels.setFormatter(new IntRangePref.PlainFormatter());
        addPref(levels);
    }

    @Override
    public Rect apply(Bitmap src, Bitmap dst, boolean preview) {
        int levels = ((IntRangePref) getPref(0)).getValue();
        // Clamping to at least 2 keeps steps at 1 or more, so the division below never divides by
        // zero.
        levels = Math.max(2, Math.min(levels, 256));
        // Quantize each value to the nearest of the given number of levels
        for (int i = 0; i < 256; i++) {
            double c = (double) i / 255;
            double steps = levels - 1;
            // With 4 levels, steps is 3. Input 100 gives 0.392 times 3, about 1.18, which rounds
            // to 1, and a third of 255 is 85. Input 200 lands on 170, so the only outputs are 0,
            // 85, 170 and 255.
            c = Math.round(c * steps) / steps * 255;
            // Adding 0.5 before the int cast rounds to nearest, and the clamp keeps every entry
            // between 0 and 255.
            levelsTbl[i] = Math.max(0, Math.min((int) (c + 0.5), 255));
        }
        LNativeFilter.applyColorMapRGB(src, dst, levelsTbl, levelsTbl, levelsTbl);
        return null;
    }

    @Override
    public int getType() {
        return 6151;
    }
}

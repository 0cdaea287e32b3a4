/*
 * Tints src into dst toward one color by passing a color and a blend amount, read from the
 * effect's two preferences, to a native filter.
 */
package effect;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Rect;

import app.prefs.BaseEffect;
import app.prefs.IntFlagPref;
import app.prefs.IntRangePref;
import util.DisplayUtils;
import lib.image.filter.jni.LNativeFilter;

public class BlendColorFilter extends BaseEffect {

    public BlendColorFilter(Context context, String preferenceKey, String title) {
        super(context, preferenceKey, title);
        addPref(new IntFlagPref("Color", DisplayUtils.getString(context, 141), 0xFF2196F3, 9));
        IntRangePref amount = new IntRangePref("Amount", DisplayUtils.getString(context, 158), 1, 100, 50);
        amount.setDivisor(100);
        addPref(amount);
    }

    /**
     * The preview flag is never read here, so previews render with the user's own color and
     * amount.
     */
    @Override
    public Rect apply(Bitmap src, Bitmap dst, boolean preview) {
        // The indices follow the order of the addPref calls in the constructor: 0 is the color and
        // 1 the amount, so adding a preference ahead of them breaks these casts.
        int color = ((IntFlagPref) getPref(0)).getValue();
        int amount = ((IntRangePref) getPref(1)).getValue();
        LNativeFilter.applyBlendColor(src, dst, color, amount);
        return null;
    }

    @Override
    public int getType() {
        return 6151;
    }

}

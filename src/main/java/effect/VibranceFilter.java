/*
 * Adjusts vibrance and saturation in one native call, reading a signed amount and a saturation
 * value from two preferences. Previews substitute fixed values for both.
 */
package effect;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Rect;

import app.prefs.BaseEffect;
import app.prefs.IntRangePref;
import util.DisplayUtils;
import lib.image.filter.jni.LNativeFilter;

class VibranceFilter extends BaseEffect {

    public VibranceFilter(Context context, String preferenceKey, String title) {
        super(context, preferenceKey, title);
        IntRangePref amount = new IntRangePref("Amount", DisplayUtils.getString(context, 526), -100, 100, 0);
        amount.setDivisor(100);
        addPref(amount);
        IntRangePref sat = new IntRangePref("Saturation", DisplayUtils.getString(context, 479), 0, 200, 100);
        sat.setFormatter(new IntRangePref.PlainFormatter());
        addPref(sat);
    }

    @Override
    public Rect apply(Bitmap src, Bitmap dst, boolean preview) {
        // Indices follow the constructor order: 0 is the signed amount and 1 is the saturation.
        int amount = ((IntRangePref) getPref(0)).getValue();
        int saturation = ((IntRangePref) getPref(1)).getValue();
        // Preview uses fixed values
        if (preview) {
            amount = 50;
            // Both values are replaced, so a user at amount -20 and saturation 100 still previews
            // as 50 and 150.
            saturation = 150;
        }
        LNativeFilter.applyVibrance(src, dst, amount, saturation);
        return null;
    }

    @Override
    public int getType() {
        return 6151;
    }
}

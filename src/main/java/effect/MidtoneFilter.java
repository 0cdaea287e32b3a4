/*
 * Adjusts midtones through a lookup table. The inherited buildLookup fills the 256-entry table
 * from midtoneCurve scaled by the amount, and one table serves all three color channels.
 */
package effect;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Rect;

import app.prefs.IntRangePref;

import lib.image.filter.jni.LNativeFilter;

import base.LookupFilter;

import util.DisplayUtils;

public class MidtoneFilter extends LookupFilter {
    private final int[] lut = new int[256];

    public MidtoneFilter(Context context, String myKey, String title) {
        super(context, myKey, title);
        IntRangePref amount = new IntRangePref("Amount", DisplayUtils.getString(context, 158), 0, 100, 30);
        // The preference gets a divisor of 100, while apply hands buildLookup the raw integer from
        // 0 to 100.
        amount.setDivisor(100);
        addPref(amount);
    }

    @Override
    public Rect apply(Bitmap source, Bitmap dest, boolean largePreview) {
        int amount = ((IntRangePref) getPref(0)).getValue();
        // The field table is overwritten on each call rather than reallocated.
        buildLookup(midtoneCurve, amount, lut);
        LNativeFilter.applyColorMapRGB(source, dest, lut, lut, lut);
        return null;
    }

    @Override
    public int getType() {
        return 6151;
    }
}

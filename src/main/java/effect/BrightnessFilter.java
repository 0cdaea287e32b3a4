/*
 * Changes brightness by filling a 256-entry lookup table from the signed amount preference. Native
 * code then maps the red, green and blue of every pixel through that same table.
 */
package effect;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Rect;

import app.prefs.IntRangePref;
import base.LookupFilter;
import util.DisplayUtils;
import lib.image.filter.jni.LNativeFilter;

public class BrightnessFilter extends LookupFilter {

    /**
     * Buffer reused across calls and filled by buildLookup before each native mapping.
     */
    private final int[] lookupTable = new int[256];

    public BrightnessFilter(Context context, String preferenceKey, String title) {
        super(context, preferenceKey, title);
        IntRangePref amount = new IntRangePref("Amount", DisplayUtils.getString(context, 158), -100, 100, 0);
        amount.setDivisor(100);
        addPref(amount);
    }

    @Override
    public Rect apply(Bitmap src, Bitmap dst, boolean preview) {
        int amount = ((IntRangePref) getPref(0)).getValue();
        // Preview uses a fixed amount
        if (preview) {
            amount = 50;
        }
        // The sign picks the inherited base table and the magnitude is what buildLookup receives.
        // Amount -30 uses negativeTable with 30, amount 30 uses positiveTable with 30, and 0 takes
        // the positive branch.
        if (amount < 0) {
            buildLookup(this.negativeTable, -amount, lookupTable);
        } else {
            buildLookup(this.positiveTable, amount, lookupTable);
        }
        // One table is passed for all three channels, so each channel gets the same curve.
        LNativeFilter.applyColorMapRGB(src, dst, lookupTable, lookupTable, lookupTable);
        return null;
    }

    @Override
    public int getType() {
        return 6151;
    }

}

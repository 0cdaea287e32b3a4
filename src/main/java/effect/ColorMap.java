/*
 * Applies a tone curve through a 256-entry lookup table. The table is rebuilt on every apply from
 * the inherited vividLightCurve and the amount setting. The same table is then passed to the
 * native mapper for red, green and blue.
 */
package effect;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Rect;

import lib.image.filter.jni.LNativeFilter;
import base.LookupFilter;
import app.prefs.IntRangePref;
import util.DisplayUtils;

public class ColorMap extends LookupFilter {

    /**
     * Allocated once per instance and overwritten in full by buildLookup on each apply, so calls
     * on one instance share this array.
     */
    private final int[] lookupTable;

    public ColorMap(Context context, String key, String title) {
        super(context, key, title);
        this.lookupTable = new int[256];
        // Amount runs from 0 to 100 with default 30, and the pref is given a divisor of 100.
        IntRangePref intRangePref = new IntRangePref("Amount", DisplayUtils.getString(context, 158), 0, 100, 30);
        intRangePref.setDivisor(100);
        addPref(intRangePref);
    }

    @Override
    public Rect apply(Bitmap bitmap, Bitmap result, boolean preview) {
        buildLookup(vividLightCurve, ((IntRangePref) getPref(0)).getValue(), this.lookupTable);
        int[] table = this.lookupTable;
        // Passing one array three times gives every channel the same mapping.
        LNativeFilter.applyColorMapRGB(bitmap, result, table, table, table);
        return null;
    }

    @Override
    public int getType() {
        return 6151;
    }
}

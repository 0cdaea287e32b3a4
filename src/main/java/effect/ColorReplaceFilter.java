/*
 * Replaces pixels close to one chosen color with another color, using the native RGB color-splash
 * routine. Three preferences are read back by index: the source color, the new color, and a
 * tolerance from 0 to 255 that starts at 50.
 */
package effect;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Rect;

import app.prefs.BaseEffect;
import app.prefs.IntFlagPref;
import app.prefs.IntRangePref;

import lib.image.filter.jni.LNativeFilter;

import util.DisplayUtils;

class ColorReplaceFilter extends BaseEffect {
    public ColorReplaceFilter(Context context, String myKey, String title) {
        super(context, myKey, title);
        addPref(new IntFlagPref("SourceColor", DisplayUtils.getString(context, 503), -1, 12));
        addPref(new IntFlagPref("NewColor", DisplayUtils.getString(context, 504), -1, 11));
        IntRangePref tolerance = new IntRangePref("Tolerance", DisplayUtils.getString(context, 160), 0, 255, 50);
        tolerance.setFormatter(new IntRangePref.PlainFormatter());
        addPref(tolerance);
    }

    @Override
    public Rect apply(Bitmap source, Bitmap dest, boolean largePreview) {
        int sourceColor = ((IntFlagPref) getPref(0)).getValue();
        int newColor = ((IntFlagPref) getPref(1)).getValue();
        // The native call takes the tolerance before the new color, which differs from the order
        // in which the preferences were added.
        LNativeFilter.applyColorSplashRgb(source, dest, sourceColor, ((IntRangePref) getPref(2)).getValue(), newColor);
        return null;
    }

    @Override
    public int getType() {
        return 4103;
    }
}

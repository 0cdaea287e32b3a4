/*
 * Recolors pixels whose hue lies near a chosen source color, using the native hue color-splash
 * routine. The three preferences (source color, target hue angle and tolerance from 0 to 180) are
 * read by index in apply.
 */
package effect;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Rect;

import app.prefs.AnglePref;
import app.prefs.BaseEffect;
import app.prefs.IntFlagPref;
import app.prefs.IntRangePref;

import lib.image.filter.jni.LNativeFilter;

import util.DisplayUtils;

class HueSplashFilter extends BaseEffect {
    public HueSplashFilter(Context context, String myKey, String title) {
        super(context, myKey, title);
        addPref(new IntFlagPref("SourceColor", DisplayUtils.getString(context, 503), -1, 12));
        addPref(new AnglePref("Hue", DisplayUtils.getString(context, 478), 180));
        IntRangePref tolerance = new IntRangePref("Tolerance", DisplayUtils.getString(context, 160), 0, 180, 50);
        tolerance.setFormatter(new IntRangePref.PlainFormatter());
        addPref(tolerance);
    }

    @Override
    public Rect apply(Bitmap source, Bitmap dest, boolean largePreview) {
        int color = ((IntFlagPref) getPref(0)).getValue();
        int hue = ((AnglePref) getPref(1)).getValue();
        // Tolerance and hue are multiplied by 10 before the native call. For example, tolerance 50
        // is passed as 500, and hue 180 as 1800.
        LNativeFilter.applyColorSplashHue(source, dest, color, ((IntRangePref) getPref(2)).getValue() * 10, hue * 10, 0, false);
        return null;
    }

    @Override
    public int getType() {
        return 4103;
    }
}

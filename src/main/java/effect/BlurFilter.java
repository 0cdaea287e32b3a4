/*
 * Blurs src into dst through a native filter whose only input is the radius from the single
 * preference. Previews replace that radius with a fixed value.
 */
package effect;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Rect;

import app.prefs.BaseEffect;
import app.prefs.IntRangePref;
import util.DisplayUtils;
import lib.image.filter.jni.LNativeFilter;

class BlurFilter extends BaseEffect {

    public BlurFilter(Context context, String preferenceKey, String title) {
        super(context, preferenceKey, title);
        IntRangePref radius = new IntRangePref("Radius", DisplayUtils.getString(context, 161), 1, 150, 5);
        radius.setFormatter(new IntRangePref.PixelFormatter());
        addPref(radius);
    }

    @Override
    public Rect apply(Bitmap src, Bitmap dst, boolean preview) {
        // Preference 0 is the radius added in the constructor, and this cast fails if a different
        // preference type is added first.
        int radius = ((IntRangePref) getPref(0)).getValue();
        // Preview uses a fixed radius
        if (preview) {
            radius = 2;
        }
        // A user radius of 40 arrives here as 40 for a full render but as 2 for a preview.
        LNativeFilter.applyBlur(src, dst, radius);
        return null;
    }

    @Override
    public int getType() {
        return 6151;
    }
}

/*
 * Creates a fresh array holding one instance of each editing filter. Each filter gets an internal
 * name and a localized title looked up from the context. The array order is the order in which
 * callers receive the filters.
 */
package app.filter;

import android.content.Context;

import app.prefs.BaseEffect;
import util.DisplayUtils;

public abstract class FilterFactory {
    public static BaseEffect[] createFilters(Context context) {
        // Both perspective filters use the same title string; the legacy one gets " II" appended
        // so the two titles differ.
        return new BaseEffect[]{new CopyFilter(context, "CopyFilter", DisplayUtils.getString(context, 521)), new ColorTemperatureFilter(context, "ColorTemperatureFilter", DisplayUtils.getString(context, 480)), new WhiteBalanceFilter(context, "WhiteBalanceFilter", DisplayUtils.getString(context, 592)), new BacklightCorrectionFilter(context, "BacklightCorrectionFilter", DisplayUtils.getString(context, 593)), new PerspectiveNewCorrectionFilter(context, "PerspectiveNewCorrectionFilter", DisplayUtils.getString(context, 139)), new PerspectiveLegacyCorrectionFilter(context, "PerspectiveLegacyCorrectionFilter", DisplayUtils.getString(context, 139) + " II"), new LensCorrectionFilter(context, "LensCorrectionFilter", DisplayUtils.getString(context, 594)), new RedEyeCorrectionFilter(context, "RedEyeCorrectionFilter", DisplayUtils.getString(context, 595)), new WhitenCorrectionFilter(context, "WhitenCorrectionFilter", DisplayUtils.getString(context, 596))};
    }
}

/*
 * Builds the list of effects offered in the filters package. Each call creates a fresh instance of
 * each of the seventeen effects, passing the same Context, a fixed identifier string and a display
 * name looked up through DisplayUtils.getString. The paired effects (flip, mirror, cut-out) share
 * a base label and add a second line in parentheses. That suffix comes from the same two lookups
 * that label the X and Y amounts in PerspectiveFilter and SkewFilter, so the two members of a pair
 * differ only in it.
 */
package app.filters;

import android.content.Context;
import app.prefs.BaseEffect;
import app.filter.CopyFilter;
import util.DisplayUtils;

public abstract class FilterCatalog {
    /**
     * Returns a new array on every call, so each caller gets its own effect objects with their own
     * preferences and guide state, in the order listed. The identifier strings do not always match
     * the class names, as with CircleCropFilter and the two range filters.
     */
    public static BaseEffect[] buildFilters(Context context) {
        return new BaseEffect[]{
                new CopyFilter(context, "CopyFilter", DisplayUtils.getString(context, 521)),
                new FlipXFilter(context, "FlipXFilter", DisplayUtils.getString(context, 126) + "\n(" + DisplayUtils.getString(context, 127) + ")"),
                new FlipYFilter(context, "FlipYFilter", DisplayUtils.getString(context, 126) + "\n(" + DisplayUtils.getString(context, 128) + ")"),
                new RoundCornersFilter(context, "RoundCornersFilter", DisplayUtils.getString(context, 564)),
                new ReflectionFilter(context, "ReflectionFilter", DisplayUtils.getString(context, 565)),
                new MirrorXFilter(context, "MirrorXFilter", DisplayUtils.getString(context, 566) + "\n(" + DisplayUtils.getString(context, 127) + ")"),
                new MirrorYFilter(context, "MirrorYFilter", DisplayUtils.getString(context, 566) + "\n(" + DisplayUtils.getString(context, 128) + ")"),
                new TrimAlphaFilter(context, "TrimAlphaFilter", DisplayUtils.getString(context, 567)),
                new StretchFilter(context, "StretchFilter", DisplayUtils.getString(context, 568)),
                new SkewFilter(context, "SkewFilter", DisplayUtils.getString(context, 569)),
                new PerspectiveFilter(context, "PerspectiveFilter", DisplayUtils.getString(context, 139)),
                new FishEyeFilter(context, "FishEyeFilter", DisplayUtils.getString(context, 570)),
                new UnderwaterFilter(context, "UnderwaterFilter", DisplayUtils.getString(context, 571)),
                new SquareFilter(context, "SquareFilter", DisplayUtils.getString(context, 572)),
                new CircleCropFilter(context, "CircleFilter", DisplayUtils.getString(context, 573)),
                new HorizontalRangeFilter(context, "CutOutXFilter", DisplayUtils.getString(context, 574) + "\n(" + DisplayUtils.getString(context, 127) + ")"),
                new VerticalRangeFilter(context, "CutOutYFilter", DisplayUtils.getString(context, 574) + "\n(" + DisplayUtils.getString(context, 128) + ")")
        };
    }
}

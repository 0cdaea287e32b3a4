/*
 * Builds the ordered array of frame and border effects for this package. Each effect is
 * constructed with the shared Context, an internal name, and a label looked up by numeric id
 * through DisplayUtils. Array position is the only ordering this code defines.
 */
package app.filter2;

import android.content.Context;

import app.filter.CopyFilter;
import app.prefs.BaseEffect;
import util.DisplayUtils;

public abstract class FilterFactory {
    /**
     * Every call constructs new instances, so two returned arrays never share an effect object.
     * Each effect gets the name argument, not its class name, and several differ: OutlineFilter2
     * is given "OutlineFilter" and OutlineFilter is given "ColorFilter". Renaming a class
     * therefore leaves its name unchanged.
     */
    public static BaseEffect[] createFilters(Context context) {
        return new BaseEffect[]{
                new CopyFilter(context, "CopyFilter", DisplayUtils.getString(context, 521)),
                new OutlineFilter(context, "ColorFilter", DisplayUtils.getString(context, 575)),
                new TextOverlayFilter(context, "ColorTextFilter", DisplayUtils.getString(context, 576)),
                new DropShadowFilter(context, "DropShadowFilter", DisplayUtils.getString(context, 577)),
                new CurlShadowFilter(context, "CurvedShadowFilter", DisplayUtils.getString(context, 578)),
                new RoundRectMaskEffect(context, "StrokeFilter", DisplayUtils.getString(context, 579)),
                new CircleMaskEffect(context, "StrokeCircularFilter", DisplayUtils.getString(context, 580)),
                new OutlineFilter2(context, "OutlineFilter", DisplayUtils.getString(context, 581)),
                new GridFilter(context, "GridFilter", DisplayUtils.getString(context, 582)),
                new VignetteEffect(context, "VignetteFilter", DisplayUtils.getString(context, 583)),
                new GlowBorderEffect(context, "VignetteLegacyFilter", DisplayUtils.getString(context, 584)),
                new StripeFrameFilter(context, "AirmailEnvelopeFilter", DisplayUtils.getString(context, 585)),
                new PostageStampFilter(context, "PostageStampFilter", DisplayUtils.getString(context, 586)),
                new OverlayFrameFilter(context, "OverlayFrameFilter", DisplayUtils.getString(context, 556)),
                new SpeechBubbleFilter(context, "ClipFilter", DisplayUtils.getString(context, 588)),
                new DrawableFrameEffect(context, "SpringNoteFilter", DisplayUtils.getString(context, 587)),
                new FrameEffect(context, "WoodFilter", DisplayUtils.getString(context, 589)),
                new MirrorEdgeEffect(context, "SteelPipeFilter", DisplayUtils.getString(context, 590)),
        };
    }
}

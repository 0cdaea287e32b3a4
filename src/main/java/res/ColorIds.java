/*
 * Holds the R.color ids of the app's colours and colour state lists under the names the rest of
 * the code uses. Each field is a resource id, not a colour. It must be resolved through a Context
 * or its Resources, and for a state list the resulting colour depends on the view's state.
 */
package res;

import app.R;

/**
 * The app's colour and colour-state-list resources.
 */
public final class ColorIds {
    /**
     * Field names are camelCase or snake_case, but every resource name is snake_case. Search for
     * the R name, such as alt_handle_fill, to find the resource.
     */
    public static final int altHandleFill = R.color.alt_handle_fill;
    public static final int altHandleStroke = R.color.alt_handle_stroke;
    public static final int border_tint = R.color.border_tint;
    public static final int cutOutFill = R.color.cut_out_fill;
    public static final int disabled_color = R.color.disabled_color;
    public static final int divider = R.color.divider;
    public static final int drag_state_bg = R.color.drag_state_bg;
    public static final int frame = R.color.frame;
    public static final int frameOutline = R.color.frame_outline;
    public static final int guideColor = R.color.guide_color;
    public static final int guideFill = R.color.guide_fill;
    public static final int guideHighlightColor = R.color.guide_highlight_color;
    public static final int guideOutlineColor = R.color.guide_outline_color;
    public static final int handle_background = R.color.handle_background;
    public static final int handleFill = R.color.handle_fill;
    public static final int handleIcon = R.color.handle_icon;
    public static final int handleStroke = R.color.handle_stroke;
    public static final int icon_tint = R.color.icon_tint;
    public static final int iconBackground = R.color.icon_background;
    public static final int item_background = R.color.item_background;
    public static final int knobFill = R.color.knob_fill;
    public static final int knobStroke = R.color.knob_stroke;
    public static final int labelBackground = R.color.label_background;
    public static final int labelText = R.color.label_text;
    /**
     * This is a colour resource id. ColorRes.labelTextColor has the same field name but is a theme
     * attribute id, and the two are not interchangeable.
     */
    public static final int labelTextColor = R.color.label_text_color;
    public static final int message_text_color = R.color.message_text_color;
    public static final int outlineInner = R.color.outline_inner;
    public static final int outlineOuter = R.color.outline_outer;
    /**
     * These are four separate constants numbered 0 to 3. No array ties them together, so choosing
     * a tint by number needs its own mapping.
     */
    public static final int patternTint0 = R.color.pattern_tint0;
    public static final int patternTint1 = R.color.pattern_tint1;
    public static final int patternTint2 = R.color.pattern_tint2;
    public static final int patternTint3 = R.color.pattern_tint3;
    public static final int thumbFrame = R.color.thumb_frame;

    /**
     * The constructor is private, so the class is never instantiated and only its constants are
     * used.
     */
    private ColorIds() {
    }
}

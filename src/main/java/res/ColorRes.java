/*
 * Theme attribute ids, each naming a slot in a theme rather than a value: the colour, flag, style
 * or overlay is found by resolving the id against a Context's theme.
 */
package res;

import app.R;

/**
 * The theme attributes the app reads (colours, flags, styles and theme overlays).
 */
public final class ColorRes {
    /**
     * This is the one platform attribute; the rest come from the app's R, sometimes under another
     * name, such as surfaceColor for colorSurface.
     */
    public static final int backgroundColor = android.R.attr.colorBackground;
    public static final int cutOutEdge = R.attr.cutOutEdge;
    public static final int dividerColor = R.attr.dividerColor;
    public static final int guideStroke = R.attr.guideStroke;
    public static final int labelTextColor = R.attr.labelTextColor;
    public static final int overlayColor = R.attr.elevationOverlayColor;
    public static final int overlayEnabled = R.attr.elevationOverlayEnabled;
    public static final int popupStyle = R.attr.popupStyle;
    public static final int selectedBackground = R.attr.selectedBackground;
    public static final int surfaceColor = R.attr.colorSurface;
    public static final int theme = R.attr.theme;
    public static final int themeOverlay = R.attr.materialThemeOverlay;

    private ColorRes() {
    }
}

/*
 * Style resource ids re-exported from app.R as int constants; each field name differs from its
 * resource name only where shown, such as the lowercase webViewNightMode and
 * title_text_appearance.
 */
package res;

import app.R;

/**
 * The app's style resources.
 */
public final class StyleIds {
    public static final int CustomTheme_NoDisplay = R.style.CustomTheme_NoDisplay;
    /**
     * Field name spells webViewNightMode in lowercase while the resource is
     * CustomTheme_WebViewNightMode; callers use the field name.
     */
    public static final int CustomTheme_webViewNightMode = R.style.CustomTheme_WebViewNightMode;
    public static final int PopupAnimDownCenter = R.style.PopupAnimDownCenter;
    public static final int PopupAnimDownLeft = R.style.PopupAnimDownLeft;
    public static final int PopupAnimDownRight = R.style.PopupAnimDownRight;
    public static final int PopupAnimUpCenter = R.style.PopupAnimUpCenter;
    public static final int PopupAnimUpLeft = R.style.PopupAnimUpLeft;
    public static final int PopupAnimUpRight = R.style.PopupAnimUpRight;
    public static final int subtitle_text_appearance = R.style.SubtitleTextAppearance;
    public static final int title_text_appearance = R.style.TitleTextAppearance;

    private StyleIds() {
    }
}

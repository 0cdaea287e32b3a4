package res;

import app.R;

/**
 * The app's style resources.
 */
public final class StyleIds {
    public static final int title_text_appearance = R.style.TitleTextAppearance;
    public static final int subtitle_text_appearance = R.style.SubtitleTextAppearance;

    private StyleIds() {
    }
}

package res;

import app.R;

/**
 * The app's colour and colour-state-list resources.
 */
public final class ColorIds {
    public static final int message_text_color = R.color.message_text_color;
    public static final int icon_tint = R.color.icon_tint;
    public static final int divider = R.color.divider;
    public static final int patternTint0 = R.color.pattern_tint0;
    public static final int patternTint1 = R.color.pattern_tint1;
    public static final int patternTint2 = R.color.pattern_tint2;
    public static final int patternTint3 = R.color.pattern_tint3;

    private ColorIds() {
    }
}

package res;

import app.R;

/**
 * The app's drawable resources.
 */
public final class DrawableIds {
    public static final int message_background = R.drawable.message_background;
    public static final int bg_button_press_overlay = R.drawable.bg_button_press_overlay;
    public static final int baseline_more_vert_24 = R.drawable.baseline_more_vert_24;
    public static final int ic_cancel = R.drawable.ic_cancel;
    public static final int button_background = R.drawable.bg_button_press_overlay;

    private DrawableIds() {
    }
}

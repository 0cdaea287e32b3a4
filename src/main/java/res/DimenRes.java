/*
 * Holds the R.dimen ids of the app's sizes; a Context's resources turn each id into a size, which
 * can differ by screen configuration.
 */
package res;

import app.R;

/**
 * The app's dimension resources.
 */
public final class DimenRes {
    /**
     * Field names are camelCase or snake_case, while the resource names are all snake_case.
     */
    public static final int handleRadius = R.dimen.handle_radius;
    public static final int item_min_height = R.dimen.item_min_height;
    public static final int item_padding = R.dimen.item_padding;
    public static final int knobRadius = R.dimen.knob_radius;
    public static final int listItemHeight = R.dimen.list_item_height;
    public static final int listItemPadding = R.dimen.list_item_padding;
    public static final int popupGridItemPadding = R.dimen.popup_grid_item_padding;
    public static final int popupItemHeight = R.dimen.popup_item_height;
    public static final int popupItemMinHeight = R.dimen.popup_item_min_height;
    public static final int popupItemPadding = R.dimen.popup_item_padding;

    private DimenRes() {
    }
}

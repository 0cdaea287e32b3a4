/*
 * Holds the R.drawable ids of the app's icons, backgrounds and frames under the names the rest of
 * the code uses. Each field is a resource id that a Context turns into a Drawable. Several ids
 * come as on/off pairs or as numbered runs.
 */
package res;

import app.R;

/**
 * The app's drawable resources.
 */
public final class DrawableIds {
    /**
     * Field names mix camelCase, snake_case and upper case, but every resource name is snake_case;
     * for example, animalsNature maps to animals_nature.
     */
    public static final int activity = R.drawable.activity;
    public static final int addline_24px = R.drawable.addline_24px;
    public static final int addPresetIcon = R.drawable.add_preset_icon;
    public static final int animalsNature = R.drawable.animals_nature;
    public static final int baseline_more_vert_24 = R.drawable.baseline_more_vert_24;
    public static final int bg_button_press_overlay = R.drawable.bg_button_press_overlay;
    public static final int bg_item_selected = R.drawable.bg_item_selected;
    /**
     * This points to the same resource as bg_button_press_overlay, so both names give the same
     * drawable. Giving either one another target leaves the other unchanged.
     */
    public static final int button_background = R.drawable.bg_button_press_overlay;
    public static final int cellBackground = R.drawable.cell_background;
    /**
     * It is upper case like GRADIENT_TOGGLE, but it is a plain resource id like the rest, not a
     * flag value.
     */
    public static final int CHECK_MARK = R.drawable.check_mark;
    public static final int dragHandle = R.drawable.drag_handle;
    public static final int editHexIcon = R.drawable.edit_hex_icon;
    public static final int editIcon = R.drawable.edit_icon;
    public static final int emotions = R.drawable.emotions;
    public static final int flags = R.drawable.flags;
    public static final int foodDrink = R.drawable.food_drink;
    /**
     * This has the same field name as ColorIds.frame, but it is a drawable id; the two resources
     * are of different types and not interchangeable.
     */
    public static final int frame = R.drawable.frame;
    public static final int frameTile = R.drawable.frame_tile;
    public static final int GRADIENT_TOGGLE = R.drawable.gradient_toggle;
    public static final int hexEditorButton = R.drawable.hex_editor_button;
    public static final int hidden = R.drawable.hidden;
    public static final int hidePanelIcon = R.drawable.hide_panel_icon;
    /**
     * This is a different resource from addPresetIcon (add_preset_icon), even though the names are
     * alike, so check which one a view should show.
     */
    public static final int ic_add_preset = R.drawable.ic_add_preset;
    public static final int ic_add_stop = R.drawable.ic_add_stop;
    public static final int ic_arrow_down = R.drawable.ic_arrow_down;
    public static final int ic_arrow_left = R.drawable.ic_arrow_left;
    public static final int ic_arrow_right = R.drawable.ic_arrow_right;
    public static final int ic_arrow_up = R.drawable.ic_arrow_up;
    public static final int ic_background_image = R.drawable.ic_background_image;
    public static final int ic_cancel = R.drawable.ic_cancel;
    public static final int ic_copy = R.drawable.ic_copy;
    public static final int ic_dragdrop_move = R.drawable.ic_dragdrop_move;
    public static final int ic_edit_palette = R.drawable.ic_edit_palette;
    public static final int ic_grid = R.drawable.ic_grid;
    public static final int ic_handle = R.drawable.ic_handle;
    public static final int ic_help = R.drawable.ic_help;
    public static final int ic_hue = R.drawable.ic_hue;
    /**
     * These four are one icon per corner; ic_knob_controls is a fifth, separate id.
     */
    public static final int ic_knob_bottom_left = R.drawable.ic_knob_bottom_left;
    public static final int ic_knob_bottom_right = R.drawable.ic_knob_bottom_right;
    public static final int ic_knob_controls = R.drawable.ic_knob_controls;
    public static final int ic_knob_top_left = R.drawable.ic_knob_top_left;
    public static final int ic_knob_top_right = R.drawable.ic_knob_top_right;
    public static final int ic_list = R.drawable.ic_list;
    public static final int ic_menu = R.drawable.ic_menu;
    /**
     * ic_mirror_off and ic_mirror_on are separate ids, as are ic_toggle_off and ic_toggle_on,
     * hidden and visible, and locked and unlocked. Each state shown needs its own id picked.
     */
    public static final int ic_mirror_off = R.drawable.ic_mirror_off;
    public static final int ic_mirror_on = R.drawable.ic_mirror_on;
    public static final int ic_mode = R.drawable.ic_mode;
    public static final int ic_more = R.drawable.ic_more;
    public static final int ic_preset = R.drawable.ic_preset;
    public static final int ic_reset = R.drawable.ic_reset;
    public static final int ic_saturation_picker = R.drawable.ic_saturation_picker;
    /**
     * These are styles numbered 0 to 2, declared as separate constants. No array maps a style
     * number to its icon here, so any such mapping must follow this numbering.
     */
    public static final int ic_stroke_style_0 = R.drawable.ic_stroke_style_0;
    public static final int ic_stroke_style_1 = R.drawable.ic_stroke_style_1;
    public static final int ic_stroke_style_2 = R.drawable.ic_stroke_style_2;
    public static final int ic_text_action = R.drawable.ic_text_action;
    public static final int ic_text_edit = R.drawable.ic_text_edit;
    public static final int ic_toggle_off = R.drawable.ic_toggle_off;
    public static final int ic_toggle_on = R.drawable.ic_toggle_on;
    /**
     * These are three separate ids, one each for the alt, default and simple warp modes.
     */
    public static final int ic_warp_mode_alt = R.drawable.ic_warp_mode_alt;
    public static final int ic_warp_mode_default = R.drawable.ic_warp_mode_default;
    public static final int ic_warp_mode_simple = R.drawable.ic_warp_mode_simple;
    public static final int iconApply = R.drawable.icon_apply;
    public static final int iconFrame = R.drawable.icon_frame;
    public static final int iconOverlay = R.drawable.icon_overlay;
    public static final int iconRedo = R.drawable.icon_redo;
    public static final int iconUndo = R.drawable.icon_undo;
    public static final int itemBackground = R.drawable.item_background;
    public static final int itemIcon = R.drawable.item_icon;
    public static final int labelBackground = R.drawable.label_background;
    public static final int listItemBackground = R.drawable.list_item_background;
    public static final int locked = R.drawable.locked;
    public static final int map = R.drawable.map;
    public static final int message_background = R.drawable.message_background;
    public static final int objects = R.drawable.objects;
    public static final int people = R.drawable.people;
    public static final int popupItemBackground = R.drawable.popup_item_background;
    public static final int recent = R.drawable.recent;
    public static final int removeline_24px = R.drawable.removeline_24px;
    public static final int reorderIcon = R.drawable.reorder_icon;
    /**
     * This is a different resource from bg_item_selected, even though the words are similar.
     */
    public static final int selectable_item_bg = R.drawable.selectable_item_bg;
    public static final int symbols = R.drawable.symbols;
    public static final int travelPlaces = R.drawable.travel_places;
    public static final int unlocked = R.drawable.unlocked;
    public static final int visible = R.drawable.visible;

    /**
     * The constructor is private, so the class has no instances and only holds constants.
     */
    private DrawableIds() {
    }
}

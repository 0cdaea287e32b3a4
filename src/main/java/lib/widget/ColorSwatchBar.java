/*
 * Shows a horizontal row of four color swatches plus an edit button, and keeps the four colors in
 * a preference string named by the ColorStore. The constructor loads the colors and the selected
 * slot first, then builds the swatches from them. Tapping a swatch marks it selected and reports
 * its color with aUser true. The edit button opens a dialog of copied swatches, each editable in a
 * color picker, and only its apply button writes the copies back to the bar and saves them; if the
 * selected slot's color changed, it also reports the new color with aUser false.
 */
package lib.widget;

import res.DrawableIds;
import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ScrollView;

import storage.compat.PrefStore;
import util.DisplayUtils;

public class ColorSwatchBar extends LinearLayout {
    /**
     * Supplies the preference key, the color that decides which slot starts selected, and the
     * callback that receives selections.
     */
    public interface ColorStore {
        int getDefaultColor();
        String getPreferenceKey();
        void onColorSelected(int aColor, boolean aUser);
    }

    /**
     * Current palette, one entry per swatch; its length sets how many swatches are built, scanned
     * on click and saved.
     */
    private final int[] colors = new int[4];
    private static final int[] defaultColors = new int[] {
            0xff000000,
            0xff303030,
            0xff757575,
            0xffffffff
    };
    private int selectedIndex = 0;

    public ColorSwatchBar(Context context, ColorStore store) {
        super(context);
        setOrientation(LinearLayout.HORIZONTAL);

        // Must run before the swatches are built, because they read colors and selectedIndex.
        loadColors(store);

        LinearLayout swatchesLayout = new LinearLayout(context);
        swatchesLayout.setOrientation(LinearLayout.HORIZONTAL);
        swatchesLayout.setGravity(Gravity.CENTER_VERTICAL);
        LinearLayout.LayoutParams swatchesParams = new LinearLayout.LayoutParams(
                LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT, 1);
        addView(swatchesLayout, swatchesParams);

        OnClickListener clickListener = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ColorPreview swatch = (ColorPreview) v;
                int color = swatch.getColor();
                // Only the first colors.length children are swatches; the edit button added after
                // them is never touched here.
                for (int i = 0; i < colors.length; ++i) {
                    View child = swatchesLayout.getChildAt(i);
                    child.setSelected(child == v);
                    if (child == v)
                        selectedIndex = i;
                }
                store.onColorSelected(color, true);
            }
        };

        final ColorPreview[] swatches = new ColorPreview[colors.length];
        // Shared by all swatches and the button: zero width with weight 1 gives five equal slots
        // that fill the bar's height.
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(0, -1, 1f);
        for (int i = 0; i < colors.length; ++i) {
            ColorPreview swatch = new ColorPreview(context);
            swatch.setColor(colors[i]);
            swatch.setSelected(i == selectedIndex);
            swatch.setText("");
            swatch.setOnClickListener(clickListener);
            swatchesLayout.addView(swatch, params);
            swatches[i] = swatch;
        }

        androidx.appcompat.widget.AppCompatImageButton button = ViewFactory.createImageButton(context);
        button.setImageDrawable(DisplayUtils.getDrawable(context, DrawableIds.ic_edit_palette));
        button.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                showPaletteDialog(swatches, store);
            }
        });
        swatchesLayout.addView(button, params);
    }

    private void loadColors(ColorStore store) {
        for (int i = 0; i < colors.length; ++i)
            colors[i] = defaultColors[i];

        PrefStore prefStore = PrefStore.getInstance();
        String colorsValue = prefStore.getString(store.getPreferenceKey(), "");
        // An empty or missing value splits into one empty part, which fails to parse, so the
        // defaults stay. Unparsable parts are skipped without using a slot, and parts past the
        // fourth are dropped: "1,x,2" sets slot 0 to 1 and slot 1 to 2, and the other slots keep
        // their defaults.
        String[] parts = colorsValue.split(",");
        int index = 0;
        for (String part : parts) {
            try {
                int color = Integer.parseInt(part);
                if (index < colors.length)
                    colors[index++] = color;
            } catch (Exception e) {
                // 跳过无法解析的值
            }
        }

        // 读取当前颜色并选中对应的色条位置。
        selectedIndex = -1;
        int color = store.getDefaultColor();
        for (int i = 0; i < colors.length; ++i) {
            if (colors[i] == color) {
                selectedIndex = i;
                break;
            }
        }
        // If the store's color is in no slot, it replaces slot 0, so the bar can still show it as
        // selected.
        if (selectedIndex < 0) {
            selectedIndex = 0;
            colors[0] = color;
        }
    }

    private void saveColors(ColorStore store) {
        // 以逗号分隔的格式保存。
        String value = "";
        // Colors are written as signed decimal ints, so opaque black 0xff000000 becomes -16777216,
        // which Integer.parseInt in loadColors reads back unchanged.
        for (int color : colors)
            value += (value.length() > 0 ? "," : "") + color;
        PrefStore prefStore = PrefStore.getInstance();
        prefStore.putString(store.getPreferenceKey(), value);
    }

    private void showPaletteDialog(ColorPreview[] swatches, final ColorStore store) {
        final Context context = getContext();
        OptionDialog dialog = new OptionDialog(context);
        dialog.setTitle(DisplayUtils.getString(context, 142));
        dialog.addButton(1, DisplayUtils.getString(context, 51));
        dialog.addButton(0, DisplayUtils.getString(context, 53));
        LinearLayout layout = new LinearLayout(context);
        layout.setOrientation(LinearLayout.VERTICAL);

        OnClickListener clickListener = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showColorEditor((ColorPreview) v);
            }
        };

        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
                LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
        params.bottomMargin = DisplayUtils.dpToPx(context, 8);
        final int count = swatches.length;
        // The dialog edits these copies, so closing it without applying leaves the bar's swatches
        // and the saved value unchanged.
        final ColorPreview[] copies = new ColorPreview[count];
        for (int i = 0; i < swatches.length; ++i) {
            ColorPreview swatch = new ColorPreview(context);
            swatch.setColor(swatches[i].getColor());
            swatch.setOnClickListener(clickListener);
            layout.addView(swatch, params);
            copies[i] = swatch;
        }

        dialog.setButtonListener(new OptionDialog.ButtonListener() {
            @Override
            public void onButtonClick(OptionDialog dlg, int index) {
                dlg.dismiss();

                // Only the button added with id 0 applies the edits; any other button just closes
                // the dialog.
                if (index != 0)
                    return;
                // 对话框里只改临时 swatch；保存按钮才把原始色条改掉。
                boolean changed = false;
                for (int i = 0; i < count; ++i) {
                    int color = copies[i].getColor();
                    // Only a change in the selected slot counts. Edits to other slots are saved
                    // without a callback, and the value is saved even when nothing changed.
                    if (i == selectedIndex && colors[i] != color)
                        changed = true;
                    colors[i] = color;
                    swatches[i].setColor(color);
                }
                saveColors(store);

                if (changed)
                    store.onColorSelected(colors[selectedIndex], false);
            }
        });

        ScrollView view = new ScrollView(context);
        view.setScrollbarFadingEnabled(false);
        view.addView(layout);
        dialog.setContent(view);
        dialog.show();
    }

    private void showColorEditor(final ColorPreview swatch) {
        ColorPickerDialog ed = new ColorPickerDialog() {
            @Override
            public int getInitialColor() {
                return swatch.getColor();
            }

            @Override
            public void onColorSelected(int color) {
                swatch.setColor(color);
            }
        };
        // Alpha editing is off, and the picked color replaces only the dialog copy, not the bar's
        // swatch.
        ed.setAlphaEnabled(false);
        ed.buildPicker(getContext());
    }
}

/*
 * Holds one selected blend mode as an index into a static, ordered table of entries, and applies
 * that choice to Paint and Canvas drawing, option lists, labels and a string form. The static
 * block fills the table once per process: on API 29 and later each entry carries a BlendMode,
 * while earlier devices get fewer entries, each with a PorterDuff mode and xfermode, and multiply
 * also serves as modulate. Static helpers accept a null picker and treat it as the first, normal
 * entry, so callers can hold null for normal, as copyOf does. An instance's index is changed by
 * setModeName, setFromString, copyFrom or the selection dialog, and read by the apply, fill, label
 * and serialize methods.
 */
package app.shape;

import android.content.Context;
import android.graphics.BlendMode;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.os.Build;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.TextView;

import app.R;
import app.help.HelpLinks;
import logging.Logger;
import androidx.core.util.Pair;
import util.DisplayUtils;
import lib.widget.OptionDialog;
import lib.widget.ToolbarRow;

import java.util.ArrayList;
import java.util.Iterator;

public final class BlendModePicker {
    /**
     * Index into entries; 0 is the normal entry in both tables, and setModeName falls back to 0
     * for names it cannot find.
     */
    private int selectedIndex = 0;

    /**
     * Shared by all pickers; each instance stores only a position in it, while serialized strings
     * and option keys use entry names.
     */
    private static final ArrayList<BlendModeEntry> entries = new ArrayList<>();
    // BlendMode is only available from API 29 on; older devices fall back to PorterDuff modes.
    private static final boolean useBlendMode = Build.VERSION.SDK_INT >= 29;
    /**
     * Positions of multiply and modulate, recorded right after each entry is added so they match
     * the table as built; without BlendMode both point at the multiply entry.
     */
    private static int multiplyIndex;
    private static int modulateIndex;

    // The numbers are label ids resolved through DisplayUtils.getString.
    static {
        if (useBlendMode) {
            // Normal carries a null BlendMode, so applying it clears any blend mode already set on
            // the Paint.
            entries.add(new BlendModeEntry("normal", 335, null));
            entries.add(new BlendModeEntry("sourceatop", 336, BlendMode.SRC_ATOP));
            entries.add(new BlendModeEntry("darken", 337, BlendMode.DARKEN));
            entries.add(new BlendModeEntry("multiply", 338, BlendMode.MULTIPLY));
            multiplyIndex = entries.size() - 1;
            entries.add(new BlendModeEntry("modulate", 339, BlendMode.MODULATE));
            modulateIndex = entries.size() - 1;
            entries.add(new BlendModeEntry("colorburn", 341, BlendMode.COLOR_BURN));
            entries.add(new BlendModeEntry("lighten", 342, BlendMode.LIGHTEN));
            entries.add(new BlendModeEntry("screen", 343, BlendMode.SCREEN));
            entries.add(new BlendModeEntry("colordodge", 344, BlendMode.COLOR_DODGE));
            entries.add(new BlendModeEntry("plus", 345, BlendMode.PLUS));
            entries.add(new BlendModeEntry("overlay", 346, BlendMode.OVERLAY));
            entries.add(new BlendModeEntry("softlight", 347, BlendMode.SOFT_LIGHT));
            entries.add(new BlendModeEntry("hardlight", 348, BlendMode.HARD_LIGHT));
            entries.add(new BlendModeEntry("difference", 349, BlendMode.DIFFERENCE));
            entries.add(new BlendModeEntry("exclusion", 350, BlendMode.EXCLUSION));
            entries.add(new BlendModeEntry("hue", 351, BlendMode.HUE));
            entries.add(new BlendModeEntry("saturation", 352, BlendMode.SATURATION));
            entries.add(new BlendModeEntry("color", 353, BlendMode.COLOR));
            entries.add(new BlendModeEntry("luminosity", 354, BlendMode.LUMINOSITY));
        } else {
            // Normal keeps SRC_OVER for fillCanvas but a null xfermode, so applyToPaint clears the
            // Paint's xfermode for it.
            entries.add(new BlendModeEntry("normal", 335, PorterDuff.Mode.SRC_OVER, null));
            entries.add(new BlendModeEntry("sourceatop", 336, PorterDuff.Mode.SRC_ATOP, new PorterDuffXfermode(PorterDuff.Mode.SRC_ATOP)));
            entries.add(new BlendModeEntry("screen", 343, PorterDuff.Mode.SCREEN, new PorterDuffXfermode(PorterDuff.Mode.SCREEN)));
            entries.add(new BlendModeEntry("multiply", 338, PorterDuff.Mode.MULTIPLY, new PorterDuffXfermode(PorterDuff.Mode.MULTIPLY)));
            multiplyIndex = entries.size() - 1;
            // Modulate has no entry of its own in this table, so isModulate is true for a multiply
            // selection here.
            modulateIndex = entries.size() - 1;
            entries.add(new BlendModeEntry("darken", 337, PorterDuff.Mode.DARKEN, new PorterDuffXfermode(PorterDuff.Mode.DARKEN)));
            entries.add(new BlendModeEntry("lighten", 342, PorterDuff.Mode.LIGHTEN, new PorterDuffXfermode(PorterDuff.Mode.LIGHTEN)));
            entries.add(new BlendModeEntry("overlay", 346, PorterDuff.Mode.OVERLAY, new PorterDuffXfermode(PorterDuff.Mode.OVERLAY)));
            entries.add(new BlendModeEntry("plus", 345, PorterDuff.Mode.ADD, new PorterDuffXfermode(PorterDuff.Mode.ADD)));
        }
    }

    /**
     * Sets the Paint's blend state from the selected entry; a null picker resets it to null.
     * Example: on API 29 and later a picker at index 2 (darken) sets BlendMode.DARKEN.
     */
    public static void applyToPaint(BlendModePicker modePicker, Paint paint) {
        if (modePicker != null) {
            BlendModeEntry entry = entries.get(modePicker.selectedIndex);
            if (useBlendMode) {
                paint.setBlendMode((BlendMode) entry.blendModeObject);
            } else {
                paint.setXfermode(entry.xfermode);
            }
        } else if (useBlendMode) {
            paint.setBlendMode(null);
        } else {
            paint.setXfermode(null);
        }
    }

    /**
     * Like applyToPaint, but with BlendMode a modulate selection is swapped: alt true draws with
     * multiply, alt false with normal. Example: selectedIndex 4 (modulate) with alt false reads
     * entries.get(0) and clears the blend mode. The PorterDuff path ignores alt because modulate
     * and multiply share one entry there.
     */
    public static void applyToPaintAlt(BlendModePicker modePicker, Paint paint, boolean alt) {
        if (modePicker != null) {
            if (useBlendMode) {
                int next = modePicker.selectedIndex;
                // Modulate is drawn as multiply when alt is set, otherwise as normal.
                if (next == modulateIndex) {
                    next = alt ? multiplyIndex : 0;
                }
                paint.setBlendMode((BlendMode) entries.get(next).blendModeObject);
            } else {
                paint.setXfermode(entries.get(modePicker.selectedIndex).xfermode);
            }
        } else if (useBlendMode) {
            paint.setBlendMode(null);
        } else {
            paint.setXfermode(null);
        }
    }

    /**
     * One table row: the name used for serialization and option keys, the label id, and the mode
     * for whichever API branch built it; the fields for the other branch stay null.
     */
    private static class BlendModeEntry {
        private final String name;
        private final int labelRes;
        private final int altLabelRes;

        public final Object blendModeObject;
        public final PorterDuff.Mode porterMode;
        public final PorterDuffXfermode xfermode;

        public BlendModeEntry(String name, int labelRes, BlendMode blendModeObject) {
            this.name = name;
            this.labelRes = labelRes;
            altLabelRes = 0;
            porterMode = null;
            xfermode = null;
            this.blendModeObject = blendModeObject;
        }

        /**
         * This is the only constructor that can set altLabelRes, so combined labels appear only in
         * the fallback table.
         */
        public BlendModeEntry(String name, int labelRes, PorterDuff.Mode mode, PorterDuffXfermode xfermode) {
            this.name = name;
            this.labelRes = labelRes;
            // Without BlendMode, multiply also stands in for modulate.
            if (labelRes == 338) {
                altLabelRes = 339;
            } else {
                altLabelRes = 0;
            }
            porterMode = mode;
            this.xfermode = xfermode;
            blendModeObject = null;
        }

        /**
         * Example: the fallback multiply entry gives the multiply label followed by the modulate
         * label in parentheses; other entries give their plain label.
         */
        public String getLabel(Context context) {
            if (altLabelRes == 0) {
                return DisplayUtils.getString(context, labelRes);
            }
            StringBuilder builder = new StringBuilder();
            builder.append(DisplayUtils.getString(context, labelRes));
            builder.append(" (");
            builder.append(DisplayUtils.getString(context, altLabelRes));
            builder.append(")");
            return builder.toString();
        }
    }

    public BlendModePicker() {
    }

    /**
     * Returns a new picker with the same index, or null when the source is null or at normal, so a
     * copied normal mode is carried as null, which every static helper reads as entry 0.
     */
    public static BlendModePicker copyOf(BlendModePicker blendModePicker) {
        if (blendModePicker != null && blendModePicker.selectedIndex != 0) {
            BlendModePicker copy = new BlendModePicker();
            copy.copyFrom(blendModePicker);
            return copy;
        }
        return null;
    }

    /**
     * Fills the whole canvas with color; a null picker uses entry 0. Normal's null BlendMode is
     * replaced by SRC_OVER because drawColor needs a mode, while the PorterDuff table already
     * stores SRC_OVER for normal.
     */
    public static void fillCanvas(BlendModePicker blendModePicker, Canvas canvas, int color) {
        BlendModeEntry entry = entries.get(blendModePicker != null ? blendModePicker.selectedIndex : 0);
        if (useBlendMode) {
            BlendMode blendMode;
            if (entry.blendModeObject != null) {
                blendMode = (BlendMode) entry.blendModeObject;
            } else {
                blendMode = BlendMode.SRC_OVER;
            }
            canvas.drawColor(color, blendMode);
        } else {
            canvas.drawColor(color, entry.porterMode);
        }
    }

    /**
     * Returns a raw list of Pair(name, label) in table order, so a position in the list equals a
     * selectedIndex.
     */
    public static ArrayList getOptions(Context context) {
        ArrayList optionItems = new ArrayList<>();
        Iterator<BlendModeEntry> it = entries.iterator();
        while (it.hasNext()) {
            BlendModeEntry entry = it.next();
            optionItems.add(Pair.create(entry.name, entry.getLabel(context)));
        }
        return optionItems;
    }

    /**
     * On older APIs modulateIndex is the multiply entry, so a multiply selection also counts as
     * modulate.
     */
    public static boolean isModulate(BlendModePicker mp) {
        return mp != null && mp.selectedIndex == modulateIndex;
    }

    public void copyFrom(BlendModePicker other) {
        selectedIndex = other.selectedIndex;
    }

    public String getLabel(Context context) {
        return entries.get(selectedIndex).getLabel(context);
    }

    public String getModeName() {
        return entries.get(selectedIndex).name;
    }

    /**
     * value must not be null. Only strings with the v2: prefix are looked up; anything else resets
     * to normal. Example: "v2:add" selects plus through the legacy mapping, while "darken" without
     * the prefix gives index 0.
     */
    public void setFromString(String value) {
        if (value.startsWith("v2:")) {
            setModeName(value.substring(3));
        } else {
            setModeName("");
        }
    }

    /**
     * Produces the form setFromString reads back; e.g. the screen entry yields "v2:screen".
     */
    public String serialize() {
        StringBuilder builder = new StringBuilder();
        builder.append("v2:");
        builder.append(entries.get(selectedIndex).name);
        return builder.toString();
    }

    /**
     * Linear search by name; names absent from this device's table, such as hue on the PorterDuff
     * table, select 0 (normal).
     */
    public void setModeName(String modeName) {
        String name = modeName;

        // Map legacy mode names to the current ones.
        if ("multiply2".equals(name)) {
            name = "multiply";
        } else if ("add".equals(name)) {
            name = "plus";
        }

        for (int index = 0; index < entries.size(); index++) {
            if (entries.get(index).name.equals(name)) {
                selectedIndex = index;
                return;
            }
        }
        selectedIndex = 0;
    }

    /**
     * Lists every entry with the current one preselected; on API 29 and later the modulate row
     * gets an extra line of text. Choosing an item stores its position as the new index, refreshes
     * textView, then passes target to callback; any throwable from the callback is logged instead
     * of propagated.
     */
    public void showDialog(Context context, TextView textView, ShapeCallback callback, EditableItem target) {
        OptionDialog optionDialog = new OptionDialog(context);
        optionDialog.addButton(1, DisplayUtils.getString(context, 51));
        ArrayList<OptionDialog.OptionItem> items = new ArrayList<>();
        for (int index = 0; index < entries.size(); index++) {
            String label = entries.get(index).getLabel(context);
            if (useBlendMode && index == modulateIndex) {
                items.add(new OptionDialog.OptionItem(label, DisplayUtils.getString(context, 340)));
            } else {
                items.add(new OptionDialog.OptionItem(label));
            }
        }
        optionDialog.setItems(items, selectedIndex);
        optionDialog.setOption(4L, true);
        optionDialog.setOption(2L, true);
        optionDialog.setOnItemSelectedListener(new OptionDialog.OnItemSelectedListener() {
            @Override
            public void onItemSelected(OptionDialog dialog, int index) {
                dialog.dismiss();
                selectedIndex = index;
                if (textView != null) {
                    updateLabel(textView);
                }
                if (callback != null) {
                    try {
                        callback.accept(target);
                    } catch (Throwable th) {
                        Logger.logException(th);
                    }
                }
            }
        });
        ToolbarRow toolbarRow = new ToolbarRow(context);
        // The footer holds a help button that opens the blend-modes help topic.
        toolbarRow.addTextButton(DisplayUtils.getString(context, 334), R.drawable.dw_help, new OnClickListener() {
            @Override
            public void onClick(View view) {
                HelpLinks.open(context, "blend-modes");
            }
        });
        optionDialog.setFooter(toolbarRow, true);
        // The only added button (id 1) just closes the dialog; the index changes only through item
        // selection.
        optionDialog.setButtonListener(new OptionDialog.ButtonListener() {
            @Override
            public void onButtonClick(OptionDialog dialog, int which) {
                dialog.dismiss();
            }
        });
        optionDialog.show();
    }

    /**
     * Uses the TextView's own context to resolve the label.
     */
    public void updateLabel(TextView textView) {
        textView.setText(getLabel(textView.getContext()));
    }
}

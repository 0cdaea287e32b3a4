package app;

import android.content.Context;

import java.util.ArrayList;

import app.shape.EditableItem;
import app.shape.ShapeObject;
import lib.widget.OptionDialog;
import util.DisplayUtils;

/**
 * The menu of a canvas item, opened by its menu handle: keep its width:height ratio while
 * resizing, and for a shape its fill and stroke colour or gradient.
 */
public final class ItemMenu {
    /**
     * Edits a shape's fill or stroke colour (or gradient) with the colour pickers and calls done
     * once the shape changed.
     */
    public interface ColorEditor {
        void edit(Context context, ShapeObject shape, boolean stroke, boolean gradient, Runnable done);
    }

    private static ColorEditor colorEditor;

    private ItemMenu() {
    }

    /**
     * Sets the editor behind the colour entries; without one the menu has none.
     */
    public static void setColorEditor(ColorEditor editor) {
        colorEditor = editor;
    }

    /**
     * Shows the menu of the item; changes are drawn on the view.
     */
    public static void show(Context context, EditorView view, EditableItem item) {
        ArrayList<OptionDialog.OptionItem> entries = new ArrayList<>();
        ArrayList<Runnable> actions = new ArrayList<>();
        if (item.canLockRatio()) {
            boolean locked = item.hasLockedRatio();
            entries.add(new OptionDialog.OptionItem(DisplayUtils.getString(context, 628),
                DisplayUtils.getString(context, locked ? 88 : 89)));
            actions.add(() -> item.setLockRatio(!locked));
        }
        if (item instanceof ShapeObject && colorEditor != null) {
            ShapeObject shape = (ShapeObject) item;
            int[] labels = { 629, 630, 631, 632 };
            for (int i = 0; i < labels.length; i++) {
                boolean stroke = i >= 2;
                boolean gradient = i % 2 == 1;
                entries.add(new OptionDialog.OptionItem(DisplayUtils.getString(context, labels[i])));
                actions.add(() -> colorEditor.edit(context, shape, stroke, gradient, view::invalidate));
            }
        }
        if (entries.isEmpty()) {
            return;
        }
        OptionDialog dialog = new OptionDialog(context);
        dialog.setItems(entries, -1);
        dialog.setOnItemSelectedListener((d, index) -> {
            d.dismiss();
            actions.get(index).run();
            view.invalidate();
        });
        dialog.addButton(1, DisplayUtils.getString(context, 51));
        dialog.show();
    }
}

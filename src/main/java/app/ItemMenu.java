package app;

import android.content.Context;

import java.util.ArrayList;

import app.shape.EditableItem;
import app.shape.GradientColor;
import app.shape.ShapeObject;
import lib.widget.OptionDialog;
import util.DisplayUtils;

/**
 * The menu of a canvas item, opened by its menu handle: keep its width:height ratio while
 * resizing, for a shape its fill and stroke colour or gradient and its style and geometry
 * (ShapeMenu), the settings of a text or an emoji sticker (ObjectMenu), and the object tools
 * (ObjectTools).
 */
public final class ItemMenu {
    private ItemMenu() {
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
        if (item instanceof ShapeObject) {
            ShapeObject shape = (ShapeObject) item;
            int[] labels = { 629, 630, 631, 632 };
            for (int i = 0; i < labels.length; i++) {
                boolean stroke = i >= 2;
                boolean gradient = i % 2 == 1;
                entries.add(new OptionDialog.OptionItem(DisplayUtils.getString(context, labels[i])));
                actions.add(() -> new ItemColorEditor(view).edit(context,
                    stroke ? shape.getStrokeColor() : shape.getFillColor(), gradient, color -> {
                        applyColor(shape, stroke, color);
                        view.invalidate();
                    }));
            }
            ShapeMenu.addEntries(context, view, shape, entries, actions);
        }
        ObjectMenu.addEntries(context, view, item, entries, actions);
        ObjectTools.addEntries(context, view, item, entries, actions);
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

    /**
     * Makes the colour the shape's stroke or fill colour; a fill colour also turns the fill on.
     */
    private static void applyColor(ShapeObject shape, boolean stroke, GradientColor color) {
        if (stroke) {
            shape.setStrokeColor(color);
        } else {
            shape.setFillColor(color);
            shape.setFillEnabled(true);
        }
    }
}

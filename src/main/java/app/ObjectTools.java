/*
 * Builds the object-specific part of an item's menu by appending rows and matching Runnables
 * through ObjectMenu.add. The rows depend on the item's runtime type: image objects, mask objects,
 * or other items whose createEditor returns non-null. An image object with a FilterRenderer also
 * gets a filter picker, which leads to a settings panel, and a set of colour-adjustment sliders.
 * Both paths end in applyFilter, which always passes the object's filter and its adjuster
 * together, so changing one keeps the other. Redraws go through view.invalidate, either directly
 * or through the ShapeCallback that redraw returns.
 */
package app;

import android.content.Context;

import java.util.ArrayList;
import java.util.List;

import app.activity.CoreActivity;
import app.prefs.BaseEffect;
import app.shape.ColorMatrixAdjuster;
import app.shape.EditableItem;
import app.shape.FilterData;
import app.shape.FilterRenderer;
import app.shape.GroupShape;
import app.shape.MaskView;
import app.shape.PerspectiveBitmapObject;
import app.shape.PerspectiveDialogs;
import app.shape.ShapeCallback;
import lib.exception.LException;
import lib.widget.ErrorDisplay;
import lib.widget.OptionDialog;
import render.BackgroundBitmapProvider;
import util.DisplayUtils;

/**
 * The object tools of the item menu: an image object's flips, shadow, opacity, filter and colour
 * adjustment; a mask object's cut-out, outline, fill, flips, shadow and opacity; a mask made from
 * an item's outline; and for every item its blend mode, perspective, the layers list, Group and
 * Ungroup.
 */
final class ObjectTools {
    /**
     * String indexes of ColorMatrixAdjuster's parameters 0 to 6 (exposure, brightness, contrast,
     * saturation, temperature, tint, hue).
     */
    private static final int[] ADJUST_LABELS = { 481, 482, 483, 479, 480, 484, 478 };

    /**
     * Every member is static, and the private constructor keeps the class from being instantiated.
     */
    private ObjectTools() {
    }

    /**
     * Adds the item's object tools and their actions to the menu.
     */
    static void addEntries(Context context, EditorView view, EditableItem item,
        List<OptionDialog.OptionItem> entries, List<Runnable> actions) {
        // Fetched once, so the mask, Group and Ungroup actions and the selection count below all
        // use the same EditorItems.
        EditorItems items = view.getItems();
        // The branches are tried in order, so image and mask objects never get the
        // mask-from-outline row. Any other item gets it only when createEditor returns non-null,
        // and that call is made while the menu is being built.
        if (item instanceof PerspectiveBitmapObject) {
            addImageEntries(context, view, (PerspectiveBitmapObject) item, entries, actions);
        } else if (item instanceof MaskView) {
            addMaskEntries(context, view, (MaskView) item, entries, actions);
        } else if (item.createEditor() != null) {
            ObjectMenu.add(context, entries, actions, 692, null, () -> items.replaceWithMask(item));
        }
        // Groups get no blend row. The row's value text is the blend label read when the menu is
        // built.
        if (!(item instanceof GroupShape)) {
            ObjectMenu.add(context, entries, actions, 334, item.getBlendState().getLabel(context),
                () -> item.getBlendState().showDialog(context, null, redraw(view), item));
        }
        // Perspective and the layers list are added for every item, whatever its type.
        ObjectMenu.add(context, entries, actions, 139, null, () -> showPerspective(context, view, item));
        ObjectMenu.add(context, entries, actions, 697, null, () -> LayerList.show(context, view));
        // Counts the selected items across the whole list, not just this item. For example, with
        // three items of which two are selected, selected is 2 and the Group row appears.
        int selected = 0;
        for (EditableItem other : items.getItems()) {
            selected += other.isSelected() ? 1 : 0;
        }
        if (selected >= 2) {
            ObjectMenu.add(context, entries, actions, 699, null, items::groupSelected);
        }
        // A group can show both Group and Ungroup when two or more items are selected.
        if (item instanceof GroupShape) {
            ObjectMenu.add(context, entries, actions, 698, null, () -> items.ungroup((GroupShape) item));
        }
    }

    /**
     * A callback that draws the editor again.
     */
    private static ShapeCallback redraw(EditorView view) {
        return new ShapeCallback() {
            @Override
            public void accept(EditableItem editableItem) {
                // The item passed in is ignored, and the whole editor view is invalidated.
                view.invalidate();
            }
        };
    }

    private static void addImageEntries(Context context, EditorView view, PerspectiveBitmapObject image,
        List<OptionDialog.OptionItem> entries, List<Runnable> actions) {
        // Look rows come first. The filter and adjustment rows follow only when getPreference
        // returns a renderer, and that renderer is captured when the menu is built.
        addLookEntries(context, view, image, entries, actions);
        FilterRenderer renderer = image.getPreference();
        if (renderer != null) {
            ObjectMenu.add(context, entries, actions, 440, null, () -> showFilters(context, view, image, renderer));
            ObjectMenu.add(context, entries, actions, 693, null, () -> showAdjustment(context, view, image, renderer));
        }
    }

    private static void addMaskEntries(Context context, EditorView view, MaskView mask,
        List<OptionDialog.OptionItem> entries, List<Runnable> actions) {
        // The value text reflects the inversion state when the menu is built. The action flips it
        // and then calls markDirty, the same pairing the outline slider uses.
        ObjectMenu.add(context, entries, actions, 562, DisplayUtils.getString(context, mask.isInverted() ? 88 : 89), () -> {
            mask.setInverted(!mask.isInverted());
            mask.markDirty();
        });
        // The outline slider runs from 0 to 100 and reads the current size through getOutlineSize.
        // Each new value is written with setOutlineSize followed by markDirty.
        ObjectMenu.add(context, entries, actions, 581, null, () -> ObjectMenu.showSliders(context, view, 581, null,
            new ObjectMenu.Slider(581, 0, 100, mask::getOutlineSize, value -> {
                mask.setOutlineSize(value);
                mask.markDirty();
            })));
        ItemColorEditor colors = new ItemColorEditor(view);
        // The two fill rows share one ItemColorEditor: index 0 edits the fill as a plain colour
        // and index 1 as a gradient. gradient is a per-iteration local, so each lambda keeps its
        // own value.
        int[] labels = { 629, 630 };
        for (int i = 0; i < labels.length; i++) {
            boolean gradient = i == 1;
            // The fill style is read when the row is chosen, not when the menu is built. The
            // edited style is set and the view invalidated, without a markDirty call.
            ObjectMenu.add(context, entries, actions, labels[i], null, () -> colors.edit(context, mask.getFillStyle(), gradient, c -> {
                mask.setFillStyle(c);
                view.invalidate();
            }));
        }
        addLookEntries(context, view, mask, entries, actions);
    }

    /**
     * The flips, drop shadow and opacity of an image or mask object.
     */
    private static void addLookEntries(Context context, EditorView view, EditableItem item,
        List<OptionDialog.OptionItem> entries, List<Runnable> actions) {
        // Both flip rows use label 126, with 127 or 128 as their value text. Each one toggles its
        // axis from the current flag, so choosing it twice restores the original.
        ObjectMenu.add(context, entries, actions, 126, DisplayUtils.getString(context, 127),
            () -> item.setFlipContentX(!item.isFlipXEnabled()));
        ObjectMenu.add(context, entries, actions, 126, DisplayUtils.getString(context, 128),
            () -> item.setFlipContentY(!item.isFlipYEnabled()));
        ObjectMenu.addShadowEntries(context, view, item, entries, actions, false);
        // The opacity slider spans 0 to 255, the full alpha range, and reads and writes the item's
        // alpha directly.
        ObjectMenu.add(context, entries, actions, 103, null, () -> ObjectMenu.showSliders(context, view, 103, null,
            new ObjectMenu.Slider(103, 0, 255, item::getAlpha, item::setAlpha)));
    }

    /**
     * The perspective dialog on a copy of the item over the photo; OK gives the item the copy's
     * corners.
     */
    private static void showPerspective(Context context, EditorView view, EditableItem item) {
        // The dialog works on a new instance from newInstance, not on the item itself. If that
        // returns null, nothing is shown.
        EditableItem copy = item.newInstance(context);
        if (copy == null) {
            return;
        }
        PerspectiveDialogs.showPerspectiveDialog(context, copy, item,
            new BackgroundBitmapProvider(view.getPhoto()), redraw(view));
    }

    /**
     * The renderer's filters, None first, the image object's own marked; the chosen one shows its
     * settings and is applied after the object's colour adjustment.
     */
    private static void showFilters(Context context, EditorView view, PerspectiveBitmapObject image,
        FilterRenderer renderer) {
        // Row 0 is the None entry, so dialog row i+1 stands for filter i. selected stays 0 when
        // the object's filter is not valid or no name matches. There is no break, so the last
        // matching name wins. For example, a match at i = 2 marks row 3.
        ArrayList<?> filters = renderer.getItems();
        FilterData current = ImageObjects.getFilter(image);
        ArrayList<OptionDialog.OptionItem> rows = new ArrayList<>();
        rows.add(new OptionDialog.OptionItem(DisplayUtils.getString(context, 116)));
        int selected = 0;
        for (int i = 0; i < filters.size(); i++) {
            rows.add(new OptionDialog.OptionItem(renderer.describe((BaseEffect) filters.get(i))));
            if (current.isValid() && renderer.getNameAt(i).equals(current.getName())) {
                selected = i + 1;
            }
        }
        OptionDialog dialog = new OptionDialog(context);
        dialog.setTitle(DisplayUtils.getString(context, 440));
        dialog.setItems(rows, selected);
        dialog.setOption(OptionDialog.OPTION_MARK_SELECTED | OptionDialog.OPTION_SCROLL_TO_SELECTED, true);
        // Choosing a filter opens its settings. Choosing None (index 0) at once applies an empty
        // FilterData together with the object's current colour adjustment.
        dialog.setOnItemSelectedListener((d, index) -> {
            d.dismiss();
            if (index > 0) {
                showSettings(context, view, image, renderer, (BaseEffect) filters.get(index - 1));
            } else {
                applyFilter(context, view, image, renderer, new FilterData(), ImageObjects.getAdjustment(image));
            }
        });
        dialog.addButton(1, DisplayUtils.getString(context, 51));
        dialog.show();
    }

    /**
     * The filter's settings panel (FilterSettings), with the image object's own settings when the
     * filter is its filter, else those of the filter's last use; OK applies the filter with them.
     */
    private static void showSettings(Context context, EditorView view, PerspectiveBitmapObject image,
        FilterRenderer renderer, BaseEffect effect) {
        // own is true only when the renderer maps the object's current filter to this very effect
        // instance. In that case the panel keeps what the renderer gave it and skips load.
        FilterData filter = ImageObjects.getFilter(image);
        // The renderer gives the object's filter its kept settings.
        boolean own = renderer.createFilter(filter) == effect;
        // The change listener is empty, so edits in the panel reach the object only through the OK
        // path below.
        FilterSettings settings = new FilterSettings((CoreActivity) context, effect, pref -> { });
        if (!own) {
            settings.load();
        }
        OptionDialog dialog = new OptionDialog(context);
        dialog.setTitle(effect.getTitle());
        dialog.setContent(settings.getView());
        dialog.addButton(1, DisplayUtils.getString(context, 51));
        dialog.addButton(0, DisplayUtils.getString(context, 53));
        // release is tied to the dialog closing rather than to a button, so it also runs after the
        // OK path.
        dialog.setCloseListener(d -> settings.release());
        dialog.setButtonListener((d, button) -> {
            d.dismiss();
            // Button 0 is OK: the settings are saved, then renderer.prepare receives the effect
            // and the object's FilterData. That same FilterData is applied with the current
            // adjustment. Button 1 applies nothing.
            if (button == 0) {
                settings.save();
                renderer.prepare(effect, filter);
                applyFilter(context, view, image, renderer, filter, ImageObjects.getAdjustment(image));
            }
        });
        dialog.show();
    }

    /**
     * Sliders for the image object's colour adjustment; OK applies it before the object's filter.
     */
    private static void showAdjustment(Context context, EditorView view, PerspectiveBitmapObject image,
        FilterRenderer renderer) {
        // The sliders write straight into the adjuster returned by getAdjustment as they move.
        // Slider i takes its range from getMinValue(i) and getMaxValue(i), and index is a
        // per-iteration copy so each lambda addresses its own parameter.
        ColorMatrixAdjuster adjuster = ImageObjects.getAdjustment(image);
        ObjectMenu.Slider[] sliders = new ObjectMenu.Slider[ADJUST_LABELS.length];
        for (int i = 0; i < sliders.length; i++) {
            int index = i;
            sliders[i] = new ObjectMenu.Slider(ADJUST_LABELS[i], ColorMatrixAdjuster.getMinValue(i),
                ColorMatrixAdjuster.getMaxValue(i), () -> adjuster.getValue(index),
                value -> adjuster.setValue(index, value));
        }
        // The Runnable reapplies the object's current filter together with the adjuster the
        // sliders edited.
        ObjectMenu.showSliders(context, view, 693, null,
            () -> applyFilter(context, view, image, renderer, ImageObjects.getFilter(image), adjuster), sliders);
    }

    /**
     * Shared end point of the None choice, the filter OK and the adjustment OK. An LException is
     * shown as error 445 with its cause, and the view is redrawn whether or not the apply failed.
     */
    private static void applyFilter(Context context, EditorView view, PerspectiveBitmapObject image,
        FilterRenderer renderer, FilterData filter, ColorMatrixAdjuster adjuster) {
        try {
            ImageObjects.applyFilter(context, image, renderer, filter, adjuster);
        } catch (LException e) {
            ErrorDisplay.showErrorResourceWithCause(context, 445, e, true);
        }
        view.invalidate();
    }
}

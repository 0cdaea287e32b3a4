package app;

import android.content.Context;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;
import java.util.function.IntConsumer;
import java.util.function.IntSupplier;

import app.packed.FormatUtils;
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
import lib.widget.ProgressSlider;
import lib.widget.ViewFactory;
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

    private ObjectTools() {
    }

    /**
     * One slider of a settings dialog: its label's string index, range, the current value and
     * what a new value does.
     */
    private static final class Slider {
        final int label;
        final int min;
        final int max;
        final IntSupplier value;
        final IntConsumer apply;

        Slider(int label, int min, int max, IntSupplier value, IntConsumer apply) {
            this.label = label;
            this.min = min;
            this.max = max;
            this.value = value;
            this.apply = apply;
        }
    }

    /**
     * Adds the item's object tools and their actions to the menu.
     */
    static void addEntries(Context context, EditorView view, EditableItem item,
        List<OptionDialog.OptionItem> entries, List<Runnable> actions) {
        EditorItems items = view.getItems();
        if (item instanceof PerspectiveBitmapObject) {
            addImageEntries(context, view, (PerspectiveBitmapObject) item, entries, actions);
        } else if (item instanceof MaskView) {
            addMaskEntries(context, view, (MaskView) item, entries, actions);
        } else if (item.createEditor() != null) {
            add(context, entries, actions, 692, null, () -> items.replaceWithMask(item));
        }
        if (!(item instanceof GroupShape)) {
            add(context, entries, actions, 334, item.getBlendState().getLabel(context),
                () -> item.getBlendState().showDialog(context, null, redraw(view), item));
        }
        add(context, entries, actions, 139, null, () -> showPerspective(context, view, item));
        add(context, entries, actions, 697, null, () -> LayerList.show(context, view));
        int selected = 0;
        for (EditableItem other : items.getItems()) {
            selected += other.isSelected() ? 1 : 0;
        }
        if (selected >= 2) {
            add(context, entries, actions, 696, null, items::groupSelected);
        }
        if (item instanceof GroupShape) {
            add(context, entries, actions, 695, null, () -> items.ungroup((GroupShape) item));
        }
    }

    private static void add(Context context, List<OptionDialog.OptionItem> entries,
        List<Runnable> actions, int label, String subText, Runnable action) {
        entries.add(new OptionDialog.OptionItem(DisplayUtils.getString(context, label), subText));
        actions.add(action);
    }

    /**
     * A callback that draws the editor again.
     */
    private static ShapeCallback redraw(EditorView view) {
        return new ShapeCallback() {
            @Override
            public void accept(EditableItem editableItem) {
                view.invalidate();
            }
        };
    }

    private static void addImageEntries(Context context, EditorView view, PerspectiveBitmapObject image,
        List<OptionDialog.OptionItem> entries, List<Runnable> actions) {
        addLookEntries(context, view, image, entries, actions);
        FilterRenderer renderer = image.getPreference();
        if (renderer != null) {
            add(context, entries, actions, 440, null, () -> showFilters(context, view, image, renderer));
            add(context, entries, actions, 693, null, () -> showAdjustment(context, view, image, renderer));
        }
    }

    private static void addMaskEntries(Context context, EditorView view, MaskView mask,
        List<OptionDialog.OptionItem> entries, List<Runnable> actions) {
        add(context, entries, actions, 562, DisplayUtils.getString(context, mask.isInverted() ? 88 : 89), () -> {
            mask.setInverted(!mask.isInverted());
            mask.markDirty();
        });
        add(context, entries, actions, 581, null, () -> showSliders(context, view, 581, null,
            new Slider(581, 0, 100, mask::getOutlineSize, value -> {
                mask.setOutlineSize(value);
                mask.markDirty();
            })));
        ItemMenu.ColorEditor colors = ItemMenu.getColorEditor();
        if (colors != null) {
            int[] labels = { 629, 630 };
            for (int i = 0; i < labels.length; i++) {
                boolean gradient = i == 1;
                add(context, entries, actions, labels[i], null, () -> colors.edit(context, mask.getFillStyle(), gradient, c -> {
                    mask.setFillStyle(c);
                    view.invalidate();
                }));
            }
        }
        addLookEntries(context, view, mask, entries, actions);
    }

    /**
     * The flips, drop shadow and opacity of an image or mask object.
     */
    private static void addLookEntries(Context context, EditorView view, EditableItem item,
        List<OptionDialog.OptionItem> entries, List<Runnable> actions) {
        add(context, entries, actions, 126, DisplayUtils.getString(context, 127),
            () -> item.setFlipContentX(!item.isFlipXEnabled()));
        add(context, entries, actions, 126, DisplayUtils.getString(context, 128),
            () -> item.setFlipContentY(!item.isFlipYEnabled()));
        add(context, entries, actions, 646, null, () -> showSliders(context, view, 646, null,
            new Slider(138, 0, 100, item::getShadowDistance, item::setShadowDistance),
            new Slider(135, 0, 359, item::getShadowAngle, item::setShadowAngle),
            new Slider(643, 0, 100, item::getShadowBlur, item::setShadowBlur)));
        add(context, entries, actions, 103, null, () -> showSliders(context, view, 103, null,
            new Slider(103, 0, 255, item::getAlpha, item::setAlpha)));
    }

    /**
     * The perspective dialog on a copy of the item over the photo; OK gives the item the copy's
     * corners.
     */
    private static void showPerspective(Context context, EditorView view, EditableItem item) {
        EditableItem copy = item.newInstance(context);
        if (copy == null) {
            return;
        }
        PerspectiveDialogs.showPerspectiveDialog(context, copy, item,
            new BackgroundBitmapProvider(view.getPhoto()), redraw(view));
    }

    /**
     * The renderer's filters, None first, the image object's own marked; the chosen one is
     * applied after the object's colour adjustment.
     */
    private static void showFilters(Context context, EditorView view, PerspectiveBitmapObject image,
        FilterRenderer renderer) {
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
        dialog.setOnItemSelectedListener((d, index) -> {
            d.dismiss();
            FilterData filter = new FilterData();
            if (index > 0) {
                renderer.prepare((BaseEffect) filters.get(index - 1), filter);
            }
            applyFilter(context, view, image, renderer, filter, ImageObjects.getAdjustment(image));
        });
        dialog.addButton(1, DisplayUtils.getString(context, 51));
        dialog.show();
    }

    /**
     * Sliders for the image object's colour adjustment; OK applies it before the object's filter.
     */
    private static void showAdjustment(Context context, EditorView view, PerspectiveBitmapObject image,
        FilterRenderer renderer) {
        ColorMatrixAdjuster adjuster = ImageObjects.getAdjustment(image);
        Slider[] sliders = new Slider[ADJUST_LABELS.length];
        for (int i = 0; i < sliders.length; i++) {
            int index = i;
            sliders[i] = new Slider(ADJUST_LABELS[i], ColorMatrixAdjuster.getMinValue(i),
                ColorMatrixAdjuster.getMaxValue(i), () -> adjuster.getValue(index),
                value -> adjuster.setValue(index, value));
        }
        showSliders(context, view, 693,
            () -> applyFilter(context, view, image, renderer, ImageObjects.getFilter(image), adjuster), sliders);
    }

    private static void applyFilter(Context context, EditorView view, PerspectiveBitmapObject image,
        FilterRenderer renderer, FilterData filter, ColorMatrixAdjuster adjuster) {
        try {
            ImageObjects.applyFilter(context, image, renderer, filter, adjuster);
        } catch (LException e) {
            ErrorDisplay.showErrorResourceWithCause(context, 445, e, true);
        }
        view.invalidate();
    }

    /**
     * A dialog of labelled sliders. Without ok each change is applied at once and drawn; with it
     * the changes are taken when OK is pressed, and ok runs then.
     */
    private static void showSliders(Context context, EditorView view, int title, Runnable ok, Slider... sliders) {
        OptionDialog dialog = new OptionDialog(context);
        Context dc = dialog.getDialogContext();
        int pad = DisplayUtils.dpToPx(dc, 16);
        LinearLayout layout = new LinearLayout(dc);
        layout.setOrientation(LinearLayout.VERTICAL);
        layout.setPadding(pad, 0, pad, 0);
        for (Slider s : sliders) {
            TextView label = ViewFactory.createTextView(dc);
            label.setText(DisplayUtils.getString(dc, s.label));
            layout.addView(label, new LinearLayout.LayoutParams(-1, -2));
            ProgressSlider slider = new ProgressSlider(dc);
            slider.setRange(s.min, s.max);
            slider.setProgress(s.value.getAsInt());
            slider.setOnSliderChangeListener(new ProgressSlider.SliderListener() {
                @Override
                public String formatLabel(int value) {
                    return FormatUtils.formatInt(value);
                }

                @Override
                public void onTrackingStarted(ProgressSlider progressSlider) {
                }

                @Override
                public void onTrackingStopped(ProgressSlider progressSlider) {
                }

                @Override
                public void onValueChanged(ProgressSlider progressSlider, int value, boolean fromUser) {
                    s.apply.accept(value);
                    if (ok == null) {
                        view.invalidate();
                    }
                }
            });
            layout.addView(slider, new LinearLayout.LayoutParams(-1, -2));
        }
        dialog.setTitle(DisplayUtils.getString(context, title));
        dialog.setContent(layout);
        if (ok != null) {
            dialog.addButton(1, DisplayUtils.getString(context, 51));
        }
        dialog.addButton(0, DisplayUtils.getString(context, 53));
        dialog.setButtonListener((d, button) -> {
            d.dismiss();
            if (button == 0 && ok != null) {
                ok.run();
            }
        });
        dialog.setPreferredSize(360, 0);
        dialog.show();
    }
}

package app;

import android.content.Context;
import android.graphics.Bitmap;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;
import java.util.function.IntConsumer;
import java.util.function.IntSupplier;

import app.packed.FormatUtils;
import app.shape.EditableItem;
import app.shape.EmojiObject;
import app.shape.FontEntry;
import app.shape.GradientColor;
import app.shape.SegmentCallback;
import app.shape.TextObject;
import app.shape.TextWarpDialogs;
import lib.widget.OptionDialog;
import lib.widget.ProgressSlider;
import lib.widget.ViewFactory;
import util.DisplayUtils;

/**
 * The entries of the item menu for a text (its text, font, colours, outline, background,
 * orientation, alignment, initial position, spacing, line height, blur, shadows and warp) and for
 * an emoji sticker (its emoji, spacing, hue, flips and shadow).
 */
final class ObjectMenu {
    private ObjectMenu() {
    }

    /**
     * One slider of a settings dialog: its label's string index, range, the current value and
     * what a new value does.
     */
    static final class Slider {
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
     * Adds the item's entries and their actions, when it is a text or an emoji sticker.
     */
    static void addEntries(Context context, EditorView view, EditableItem item,
        List<OptionDialog.OptionItem> entries, List<Runnable> actions) {
        if (item instanceof TextObject) {
            addTextEntries(context, view, (TextObject) item, entries, actions);
        } else if (item instanceof EmojiObject) {
            addEmojiEntries(context, view, (EmojiObject) item, entries, actions);
        }
    }

    /**
     * Adds a menu entry: its label's string index, a second line (or null) and its action.
     */
    static void add(Context context, List<OptionDialog.OptionItem> entries,
        List<Runnable> actions, int label, String subText, Runnable action) {
        entries.add(new OptionDialog.OptionItem(DisplayUtils.getString(context, label), subText));
        actions.add(action);
    }

    private static void addTextEntries(Context context, EditorView view, TextObject text,
        List<OptionDialog.OptionItem> entries, List<Runnable> actions) {
        Runnable refit = () -> {
            text.onAttached();
            view.invalidate();
        };
        add(context, entries, actions, 607, null, () -> ObjectAdder.editText(context, view, text));
        add(context, entries, actions, 317, text.getFont().getName(), () -> showFonts(context, text, refit));
        ItemColorEditor colors = new ItemColorEditor(view);
        GradientColor[] targets = { text.getFillColor(), text.getOutlineColor(), text.getBackgroundColor() };
        int[] labels = { 609, 610, 611, 612, 613, 614 };
        for (int i = 0; i < labels.length; i++) {
            GradientColor target = targets[i / 2];
            boolean gradient = i % 2 == 1;
            add(context, entries, actions, labels[i], null, () -> colors.edit(context, target, gradient, c -> {
                target.copyFrom(c);
                view.invalidate();
            }));
        }
        add(context, entries, actions, 615, null, () -> showSliders(context, view, 615, refit,
            new Slider(615, 0, 100, text::getOutlineSize, text::setOutlineSize)));
        add(context, entries, actions, 616, null, () -> showSliders(context, view, 616, refit,
            new Slider(616, 0, 100, text::getBackgroundRound, text::setBackgroundRound)));
        int[] orientations = { 127, 620, 621 };
        add(context, entries, actions, 618, DisplayUtils.getString(context, orientations[text.getOrientation()]),
            () -> showChoice(context, 618, orientations, text.getOrientation(), o -> {
                text.setOrientation(o);
                refit.run();
            }));
        add(context, entries, actions, 622, DisplayUtils.getString(context, 109 + text.getAlign()),
            () -> showChoice(context, 622, new int[] { 109, 110, 111 }, text.getAlign(), a -> {
                text.setAlign(a);
                refit.run();
            }));
        add(context, entries, actions, 623, DisplayUtils.getString(context, 112 + Math.min(text.getVerticalAlign(), 2)),
            () -> showChoice(context, 623, new int[] { 112, 113, 114 }, text.getVerticalAlign(), a -> {
                text.setVerticalAlign(a);
                refit.run();
            }));
        add(context, entries, actions, 624, text.getInitialPosition().getLabel(context), () -> {
            text.getInitialPosition().setListener(() -> {
                Bitmap photo = view.getPhoto();
                if (photo != null) {
                    text.onLayoutChanged(0, 0, photo.getWidth(), photo.getHeight());
                }
                view.invalidate();
            });
            text.getInitialPosition().showPicker(context, DisplayUtils.getString(context, 624), null);
        });
        add(context, entries, actions, 633, null, () -> showSliders(context, view, 633, refit,
            new Slider(633, -25, 25, text::getLetterSpacing, text::setLetterSpacing),
            new Slider(637, 50, 150, text::getLineHeight, text::setLineHeight)));
        add(context, entries, actions, 643, null, () -> showSliders(context, view, 643, null,
            new Slider(643, 0, 100, text::getBlur, text::setBlur),
            new Slider(644, 0, 100, text::getOutlineBlur, text::setOutlineBlur),
            new Slider(645, 0, 100, text::getBackgroundBlur, text::setBackgroundBlur)));
        addShadowEntries(context, view, text, entries, actions, true);
        SegmentCallback warped = new SegmentCallback() {
            @Override
            public void onSegment(TextObject textObject, boolean flag) {
                refit.run();
            }
        };
        add(context, entries, actions, 648, null, () -> TextWarpDialogs.showWarpDialog(context, text, warped));
        if (!text.isWarpDisabled()) {
            add(context, entries, actions, 649, DisplayUtils.getString(context, text.getWarp().isEnabled() ? 88 : 89),
                () -> TextWarpDialogs.toggleAndDispatch(text, warped));
        }
    }

    private static void addEmojiEntries(Context context, EditorView view, EmojiObject emoji,
        List<OptionDialog.OptionItem> entries, List<Runnable> actions) {
        Runnable refit = () -> {
            emoji.onAttached();
            view.invalidate();
        };
        add(context, entries, actions, 606, emoji.getSpans().toString(), () -> ObjectAdder.editEmoji(context, view, emoji));
        add(context, entries, actions, 650, null, () -> showSliders(context, view, 650, refit,
            new Slider(650, 0, 100, emoji::getSpacing, emoji::setSpacing)));
        add(context, entries, actions, 478, null, () -> showSliders(context, view, 478, null,
            new Slider(478, EmojiObject.minHue, EmojiObject.maxHue, emoji::getHue, emoji::setHue)));
        add(context, entries, actions, 126, DisplayUtils.getString(context, 127),
            () -> emoji.setFlipContentX(!emoji.isFlipXEnabled()));
        add(context, entries, actions, 126, DisplayUtils.getString(context, 128),
            () -> emoji.setFlipContentY(!emoji.isFlipYEnabled()));
        addShadowEntries(context, view, emoji, entries, actions, false);
    }

    /**
     * The drop shadow's distance, angle and blur; with inner, the inner shadow's too.
     */
    static void addShadowEntries(Context context, EditorView view, EditableItem item,
        List<OptionDialog.OptionItem> entries, List<Runnable> actions, boolean inner) {
        add(context, entries, actions, 646, null, () -> showSliders(context, view, 646, null,
            new Slider(138, 0, 100, item::getShadowDistance, item::setShadowDistance),
            new Slider(135, 0, 359, item::getShadowAngle, item::setShadowAngle),
            new Slider(643, 0, 100, item::getShadowBlur, item::setShadowBlur)));
        if (inner) {
            add(context, entries, actions, 647, null, () -> showSliders(context, view, 647, null,
                new Slider(138, 0, 100, item::getInnerShadowDistance, item::setInnerShadowDistance),
                new Slider(135, 0, 359, item::getInnerShadowAngle, item::setInnerShadowAngle),
                new Slider(643, 0, 100, item::getInnerShadowBlur, item::setInnerShadowBlur)));
        }
    }

    /**
     * The font list: the preset fonts and those found on the machine, the text's own marked.
     */
    private static void showFonts(Context context, TextObject text, Runnable refit) {
        ArrayList<FontEntry> fonts = new ArrayList<>();
        FontEntry.addSystemFonts(fonts);
        ArrayList<OptionDialog.OptionItem> items = new ArrayList<>();
        for (FontEntry font : fonts) {
            items.add(new OptionDialog.OptionItem(font.getLabel(context)));
        }
        OptionDialog dialog = new OptionDialog(context);
        dialog.setTitle(DisplayUtils.getString(context, 317));
        dialog.setItems(items, fonts.indexOf(text.getFont()));
        dialog.setOption(OptionDialog.OPTION_MARK_SELECTED | OptionDialog.OPTION_SCROLL_TO_SELECTED, true);
        dialog.setOnItemSelectedListener((d, index) -> {
            d.dismiss();
            text.setFont(fonts.get(index));
            refit.run();
        });
        dialog.addButton(1, DisplayUtils.getString(context, 51));
        dialog.show();
    }

    /**
     * A list of the labels (string indexes); the chosen index goes to choose.
     */
    static void showChoice(Context context, int title, int[] labels, int selected, IntConsumer choose) {
        ArrayList<OptionDialog.OptionItem> items = new ArrayList<>();
        for (int label : labels) {
            items.add(new OptionDialog.OptionItem(DisplayUtils.getString(context, label)));
        }
        showChoice(context, title, items, selected, choose);
    }

    /**
     * A list of the items; the chosen index goes to choose.
     */
    static void showChoice(Context context, int title, List<OptionDialog.OptionItem> items, int selected, IntConsumer choose) {
        OptionDialog dialog = new OptionDialog(context);
        dialog.setTitle(DisplayUtils.getString(context, title));
        dialog.setItems(items, selected);
        dialog.setOption(OptionDialog.OPTION_MARK_SELECTED, true);
        dialog.setOnItemSelectedListener((d, index) -> {
            d.dismiss();
            choose.accept(index);
        });
        dialog.addButton(1, DisplayUtils.getString(context, 51));
        dialog.show();
    }

    /**
     * A dialog of labelled sliders; each change is applied at once, then done runs (when given)
     * and the view is drawn again.
     */
    static void showSliders(Context context, EditorView view, int title, Runnable done, Slider... sliders) {
        showSliders(context, view, title, done, null, sliders);
    }

    /**
     * The dialog of labelled sliders; with ok it also has Cancel, and ok runs when OK is pressed.
     */
    static void showSliders(Context context, EditorView view, int title, Runnable done, Runnable ok, Slider... sliders) {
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
                    if (done != null) {
                        done.run();
                    }
                    view.invalidate();
                }
            });
            layout.addView(slider, new LinearLayout.LayoutParams(-1, -2));
        }
        dialog.setTitle(DisplayUtils.getString(context, title));
        dialog.setContent(layout);
        if (ok != null) {
            dialog.addButton(1, DisplayUtils.getString(context, 51));
            dialog.setButtonListener((d, button) -> {
                d.dismiss();
                if (button == 0) {
                    ok.run();
                }
            });
        }
        dialog.addButton(0, DisplayUtils.getString(context, 53));
        dialog.setPreferredSize(360, 0);
        dialog.show();
    }
}

/*
 * Adds the item-menu entries for texts, text shapes and emoji stickers. Each entry goes in as a
 * label plus a Runnable, and the two are kept at matching positions in two parallel lists, so a
 * caller can run the action at the chosen index. Most actions open a sub-dialog: a list choice
 * (showChoice), a font list (showFonts), a colour editor, or live sliders (showSliders). Each
 * change is applied to the item at once. The view is then redrawn, or for changes that alter the
 * content's size, the item is first refit with onAttached and then redrawn.
 */
package app;

import android.content.Context;
import android.graphics.Bitmap;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;
import java.util.function.Consumer;
import java.util.function.IntConsumer;
import java.util.function.IntSupplier;

import app.packed.FormatUtils;
import app.shape.EditableItem;
import app.shape.EmojiObject;
import app.shape.FontEntry;
import app.shape.GradientColor;
import app.shape.SegmentCallback;
import app.shape.ShapeText;
import app.shape.TextObject;
import app.shape.TextWarpDialogs;
import lib.widget.OptionDialog;
import lib.widget.ProgressSlider;
import lib.widget.ViewFactory;
import util.DisplayUtils;

/**
 * The entries of the item menu for a text (its text, font, font style, vector mode, colours,
 * outline and its ends, background and its rounded corners, padding, wrap, orientation,
 * alignment, initial position, spacing, line height, blur, shadows and warp), for a text shape
 * (its text, font, alignment and line height) and for an emoji sticker (its emoji, spacing, hue,
 * flips and shadow).
 */
final class ObjectMenu {
    /**
     * String indexes of the font styles, by Typeface style: normal, bold, italic, bold italic.
     */
    private static final int[] FONT_STYLES = { 335, 461, 462, 463 };
    /**
     * String indexes of the outline's ends, by cap code (Paint.Cap's ordinal): sharp, round and
     * bevelled corners.
     */
    private static final int[] OUTLINE_CAPS = { 466, 467, 468 };
    /**
     * String indexes of off and on.
     */
    private static final int[] OFF_ON = { 89, 88 };

    /**
     * Static helpers only; there are no instances.
     */
    private ObjectMenu() {
    }

    /**
     * One slider of a settings dialog: its label's string index, range, the current value and
     * what a new value does.
     */
    static final class Slider {
        /**
         * String index shown above the slider.
         */
        final int label;
        /**
         * Range passed to setRange; min can be negative, as for letter spacing (-25 to 25).
         */
        final int min;
        final int max;
        /**
         * Read once, when the dialog is built, to place the slider.
         */
        final IntSupplier value;
        /**
         * Runs on every value change, before done and the redraw.
         */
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
        // An item of none of these three types adds nothing, and the lists stay as they were.
        if (item instanceof TextObject) {
            addTextEntries(context, view, (TextObject) item, entries, actions);
        } else if (item instanceof EmojiObject) {
            addEmojiEntries(context, view, (EmojiObject) item, entries, actions);
        } else if (item instanceof ShapeText) {
            addShapeTextEntries(context, view, (ShapeText) item, entries, actions);
        }
    }

    /**
     * Adds a menu entry: its label's string index, a second line (or null) and its action.
     */
    static void add(Context context, List<OptionDialog.OptionItem> entries,
        List<Runnable> actions, int label, String subText, Runnable action) {
        // Both lists grow together, which keeps the entry at index i paired with the action at
        // index i.
        entries.add(new OptionDialog.OptionItem(DisplayUtils.getString(context, label), subText));
        actions.add(action);
    }

    /**
     * Fits the item to its content again and draws the view.
     */
    private static Runnable refit(EditorView view, EditableItem item) {
        // The item is refit before invalidate so that the redraw uses its new size.
        return () -> {
            item.onAttached();
            view.invalidate();
        };
    }

    private static void addTextEntries(Context context, EditorView view, TextObject text,
        List<OptionDialog.OptionItem> entries, List<Runnable> actions) {
        // One refit Runnable is shared by every entry of this text that changes its size.
        Runnable refit = refit(view, text);
        add(context, entries, actions, 607, null, () -> ObjectAdder.editText(context, view, text));
        add(context, entries, actions, 317, text.getFont().getName(), () -> showFonts(context, text.getFont(), font -> {
            text.setFont(font);
            refit.run();
        }));
        // The subtext is looked up by getFontStyle, which must be 0 to 3 for the FONT_STYLES
        // lookup. The chosen index is passed straight to setFontStyle.
        add(context, entries, actions, 460, DisplayUtils.getString(context, FONT_STYLES[text.getFontStyle()]),
            () -> showChoice(context, 460, FONT_STYLES, text.getFontStyle(), style -> {
                text.setFontStyle(style);
                refit.run();
            }));
        // Index 0 of OFF_ON means off and index 1 means on, so the choice becomes on == 1. It only
        // redraws, with no refit.
        add(context, entries, actions, 470, ShapeMenu.onOff(context, text.isFontVectorMode()),
            () -> showChoice(context, 470, OFF_ON, text.isFontVectorMode() ? 1 : 0, on -> {
                text.setFontVectorMode(on == 1);
                view.invalidate();
            }));
        ItemColorEditor colors = new ItemColorEditor(view);
        // The three colour objects are captured when the menu is built. Each edit copies its
        // result into the same object in place.
        GradientColor[] targets = { text.getFillColor(), text.getOutlineColor(), text.getBackgroundColor() };
        int[] labels = { 609, 610, 611, 612, 613, 614 };
        // Six entries for three targets: i / 2 picks the target and i % 2 picks gradient or solid.
        // For example, i = 3 gives targets[1] (the outline) as a gradient, and i = 4 gives the
        // background as a single colour.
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
        // The cap code indexes OUTLINE_CAPS both for the subtext and for the marked row. Changing
        // it only redraws.
        add(context, entries, actions, 465, DisplayUtils.getString(context, OUTLINE_CAPS[text.getOutlineCap()]),
            () -> showChoice(context, 465, OUTLINE_CAPS, text.getOutlineCap(), cap -> {
                text.setOutlineCap(cap);
                view.invalidate();
            }));
        add(context, entries, actions, 616, null, () -> showSliders(context, view, 616, refit,
            new Slider(616, 0, 100, text::getBackgroundRound, text::setBackgroundRound)));
        add(context, entries, actions, 469, null, () -> showCorners(context, view, text));
        // Two sliders in one dialog, each writing one padding axis; both refit after each change.
        add(context, entries, actions, 464, null, () -> showSliders(context, view, 464, refit,
            new Slider(127, 0, 100, text::getPaddingX, text::setPaddingX),
            new Slider(128, 0, 100, text::getPaddingY, text::setPaddingY)));
        // A wrap length below 0, such as the -1 that addText sets, shows as 0. Each change
        // rebuilds the text at the new length and keeps the current break-word setting.
        add(context, entries, actions, 471, null, () -> showSliders(context, view, 471, refit,
            new Slider(471, 0, 100, () -> Math.max(text.getWrapLength(), 0),
                length -> wrap(view, text, length, text.isWrapBreakWord()))));
        add(context, entries, actions, 472, ShapeMenu.onOff(context, text.isWrapBreakWord()),
            () -> showChoice(context, 472, OFF_ON, text.isWrapBreakWord() ? 1 : 0, on -> {
                // Keeps the stored wrap length as it is, even a negative one, and only switches
                // breaking words.
                wrap(view, text, text.getWrapLength(), on == 1);
                refit.run();
            }));
        int[] orientations = { 127, 620, 621 };
        // getOrientation must be 0 to 2 to index the three labels.
        add(context, entries, actions, 618, DisplayUtils.getString(context, orientations[text.getOrientation()]),
            () -> showChoice(context, 618, orientations, text.getOrientation(), o -> {
                text.setOrientation(o);
                refit.run();
            }));
        addAlign(context, entries, actions, text.getAlign(), a -> {
            text.setAlign(a);
            refit.run();
        });
        // The subtext index is clamped, so any value of 2 or more shows label 114. The marked row,
        // though, uses the raw value.
        add(context, entries, actions, 623, DisplayUtils.getString(context, 112 + Math.min(text.getVerticalAlign(), 2)),
            () -> showChoice(context, 623, new int[] { 112, 113, 114 }, text.getVerticalAlign(), a -> {
                text.setVerticalAlign(a);
                refit.run();
            }));
        add(context, entries, actions, 624, text.getInitialPosition().getLabel(context), () -> {
            // The listener is set only when this entry runs, just before the picker opens. It lays
            // the text out again over the whole photo, from 0,0 to its width and height, or only
            // redraws when there is no photo.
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
        // done is null: blur does not change the size, so there is no refit, only a redraw.
        add(context, entries, actions, 643, null, () -> showSliders(context, view, 643, null,
            new Slider(643, 0, 100, text::getBlur, text::setBlur),
            new Slider(644, 0, 100, text::getOutlineBlur, text::setOutlineBlur),
            new Slider(645, 0, 100, text::getBackgroundBlur, text::setBackgroundBlur)));
        addShadowEntries(context, view, text, entries, actions, true);
        // Ignores both arguments: any warp change just refits and redraws.
        SegmentCallback warped = new SegmentCallback() {
            @Override
            public void onSegment(TextObject textObject, boolean flag) {
                refit.run();
            }
        };
        add(context, entries, actions, 648, null, () -> TextWarpDialogs.showWarpDialog(context, text, warped));
        // The toggle is offered only when warp is allowed. Its subtext shows the warp state at the
        // moment the menu was built.
        if (!text.isWarpDisabled()) {
            add(context, entries, actions, 649, DisplayUtils.getString(context, text.getWarp().isEnabled() ? 88 : 89),
                () -> TextWarpDialogs.toggleAndDispatch(text, warped));
        }
    }

    /**
     * The text again, wrapped at the length (0 for no wrap), breaking words or not.
     */
    private static void wrap(EditorView view, TextObject text, int length, boolean breakWord) {
        // Sets the same text again with a fresh copy of the placeholder values, so the wrap is
        // worked out again.
        text.setText(text.getText(), view.getPlaceholders().copyValues(), length, breakWord);
    }

    /**
     * The background's corners, each rounded or not: a chosen corner turns over.
     */
    private static void showCorners(Context context, EditorView view, TextObject text) {
        ArrayList<OptionDialog.OptionItem> corners = new ArrayList<>();
        // Corner i is bit 1 << i of the mask; the shift binds tighter than &.
        for (int i = 0; i < ShapeMenu.CORNERS.length; i++) {
            corners.add(new OptionDialog.OptionItem(DisplayUtils.getString(context, ShapeMenu.CORNERS[i]),
                ShapeMenu.onOff(context, (text.getBackgroundRoundCorners() & 1 << i) != 0)));
        }
        // Passes -1 as the selected index. Each pick flips one bit with XOR: for example, mask
        // 0b0101 with i = 1 becomes 0b0111. Picking the same corner again turns that bit back.
        showChoice(context, 469, corners, -1, i -> {
            text.setBackgroundRoundCorners(text.getBackgroundRoundCorners() ^ 1 << i);
            view.invalidate();
        });
    }

    /**
     * The alignment of a text or a text shape: left, centre or right (0 to 2).
     */
    private static void addAlign(Context context, List<OptionDialog.OptionItem> entries,
        List<Runnable> actions, int align, IntConsumer apply) {
        // The label is 109 + align, so align must be 0 to 2. The current align is captured when
        // the menu is built.
        add(context, entries, actions, 622, DisplayUtils.getString(context, 109 + align),
            () -> showChoice(context, 622, new int[] { 109, 110, 111 }, align, apply));
    }

    /**
     * A text shape's text (in the text dialog), font, alignment and line height.
     */
    private static void addShapeTextEntries(Context context, EditorView view, ShapeText shape,
        List<OptionDialog.OptionItem> entries, List<Runnable> actions) {
        Runnable refit = refit(view, shape);
        add(context, entries, actions, 607, null, () -> ObjectAdder.editText(context, view, shape));
        add(context, entries, actions, 317, shape.getFont().getName(), () -> showFonts(context, shape.getFont(), font -> {
            shape.setFont(font);
            refit.run();
        }));
        addAlign(context, entries, actions, shape.getAlign(), a -> {
            shape.setAlign(a);
            // Unlike the text's alignment, a shape's alignment only redraws and does not refit.
            view.invalidate();
        });
        add(context, entries, actions, 637, null, () -> showSliders(context, view, 637, refit,
            new Slider(637, 50, 150, shape::getLineHeight, shape::setLineHeight)));
    }

    private static void addEmojiEntries(Context context, EditorView view, EmojiObject emoji,
        List<OptionDialog.OptionItem> entries, List<Runnable> actions) {
        Runnable refit = refit(view, emoji);
        // The subtext is the current spans as a string.
        add(context, entries, actions, 606, emoji.getSpans().toString(), () -> ObjectAdder.editEmoji(context, view, emoji));
        add(context, entries, actions, 650, null, () -> showSliders(context, view, 650, refit,
            new Slider(650, 0, 100, emoji::getSpacing, emoji::setSpacing)));
        // The range comes from EmojiObject's hue bounds. There is no refit, only a redraw.
        add(context, entries, actions, 478, null, () -> showSliders(context, view, 478, null,
            new Slider(478, EmojiObject.minHue, EmojiObject.maxHue, emoji::getHue, emoji::setHue)));
        // Each flip entry toggles its axis directly; nothing here redraws or refits.
        add(context, entries, actions, 126, DisplayUtils.getString(context, 127),
            () -> emoji.setFlipContentX(!emoji.isFlipXEnabled()));
        add(context, entries, actions, 126, DisplayUtils.getString(context, 128),
            () -> emoji.setFlipContentY(!emoji.isFlipYEnabled()));
        // false: stickers get only the drop shadow entry, with no inner shadow.
        addShadowEntries(context, view, emoji, entries, actions, false);
    }

    /**
     * The drop shadow's distance, angle and blur; with inner, the inner shadow's too.
     */
    static void addShadowEntries(Context context, EditorView view, EditableItem item,
        List<OptionDialog.OptionItem> entries, List<Runnable> actions, boolean inner) {
        // The three sliders share the labels 138, 135 and 643 with the inner shadow's sliders
        // below. The angle runs from 0 to 359.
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
     * The font list: the preset fonts and those found on the machine, the item's own marked; the
     * chosen font goes to choose.
     */
    private static void showFonts(Context context, FontEntry selected, Consumer<FontEntry> choose) {
        ArrayList<FontEntry> fonts = new ArrayList<>();
        // The rows are built in the same order as fonts, so the chosen index maps straight back to
        // fonts.
        FontEntry.addSystemFonts(fonts);
        ArrayList<OptionDialog.OptionItem> items = new ArrayList<>();
        for (FontEntry font : fonts) {
            items.add(new OptionDialog.OptionItem(font.getLabel(context)));
        }
        OptionDialog dialog = new OptionDialog(context);
        dialog.setTitle(DisplayUtils.getString(context, 317));
        // indexOf uses equals; a font that is not in the list gives -1.
        dialog.setItems(items, fonts.indexOf(selected));
        dialog.setOption(OptionDialog.OPTION_MARK_SELECTED | OptionDialog.OPTION_SCROLL_TO_SELECTED, true);
        dialog.setOnItemSelectedListener((d, index) -> {
            d.dismiss();
            choose.accept(fonts.get(index));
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
        // The rows keep the order of labels, so the index passed to choose is a position in
        // labels.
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
        // 16 dp of side padding only, converted to pixels for the dialog's context.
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
            // Placed once from the getter; the slider does not read the value again later.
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
                    // fromUser is not checked, so every value change reaches apply. The order is
                    // apply, then the optional refit, then the redraw.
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
        // Changes are applied live, so when ok is given, both buttons only close the dialog.
        // Button 0 also runs ok, while the other leaves the applied values as they are.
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

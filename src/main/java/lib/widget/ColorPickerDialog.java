/*
 * Builds and runs a full-screen color chooser dialog whose single working color is held in the
 * `color` field and mirrored into every picker panel, the preview swatch and the alpha slider.
 * buildPicker assembles a header, a preview row, a stack of overlapping panels (four style tabs
 * plus a preset panel) and an alpha row, then restores the last style and panel from PrefStore.
 * Panels report edits through applyTabColor, while applyColor pushes an external or parsed value
 * everywhere. Subclasses supply the starting color through getInitialColor and receive the
 * confirmed ARGB value through onColorSelected.
 */
package lib.widget;

import res.ColorRes;
import res.DimenRes;
import res.DrawableIds;
import android.content.Context;
import android.content.res.ColorStateList;
import android.graphics.Color;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.text.InputType;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.Space;
import android.widget.TextView;

import com.google.android.material.textfield.TextInputLayout;

import logging.Logger;
import picker.PickerStore;
import storage.compat.PrefStore;
import util.DisplayUtils;

import java.util.ArrayList;
import java.util.Locale;
import java.util.Objects;

public abstract class ColorPickerDialog implements ColorPicker {
    /**
     * Header row: a bold one-line title takes the spare width, and a FrameLayout stacks a text
     * button and an icon button in the same slot, followed by a right-hand button.
     */
    private static class ColorPickerHeader extends LinearLayout {
        final TextView title;
        final FrameLayout content;
        final Button leftButton;
        final ImageButton iconButton;
        final Button rightButton;

        public ColorPickerHeader(Context context) {
            super(context);

            setOrientation(LinearLayout.HORIZONTAL);

            LinearLayout.LayoutParams params;

            TextView tv = ViewFactory.createTextView(context, Gravity.CENTER);
            title = tv;
            tv.setSingleLine(true);
            tv.setEllipsize(TextUtils.TruncateAt.END);
            tv.setTypeface(Typeface.DEFAULT_BOLD);
            params = new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
            params.weight = 1;
            params.gravity = Gravity.CENTER_VERTICAL;
            addView(tv, params);

            // 80dp minimum width shared by all three buttons, so the header keeps its layout
            // whichever left button is showing.
            int w = DisplayUtils.dpToPx(context, 80);

            FrameLayout fl = new FrameLayout(context);
            content = fl;
            addView(fl);

            Button b = ViewFactory.createButton(context);
            leftButton = b;
            b.setMinimumWidth(w);
            fl.addView(b);

            ImageButton ib = ViewFactory.createImageButton(context);
            iconButton = ib;
            ib.setMinimumWidth(w);
            fl.addView(ib);

            b = ViewFactory.createButton(context);
            rightButton = b;
            b.setText(DisplayUtils.getString(context, 695));
            b.setMinimumWidth(w);
            addView(b);
        }

        public View getContentView() {
            return content;
        }

        public void setRightListener(View.OnClickListener listener) {
            rightButton.setOnClickListener(listener);
        }

        /**
         * Both stacked left buttons get the same listener, so a click works whichever one
         * showTabIcon has made visible.
         */
        public void setLeftListener(View.OnClickListener listener) {
            leftButton.setOnClickListener(listener);
            iconButton.setOnClickListener(listener);
        }

        /**
         * Shows the tab's icon if it has one, otherwise its subtitle as text; INVISIBLE rather
         * than GONE keeps the slot's size steady while switching.
         */
        public void showTabIcon(AbstractColorPicker tab) {
            Drawable icon = tab.getIcon();
            if (icon != null) {
                leftButton.setVisibility(View.INVISIBLE);
                iconButton.setImageDrawable(icon);
                iconButton.setVisibility(View.VISIBLE);
            } else {
                leftButton.setText(tab.getSubtitle());
                leftButton.setVisibility(View.VISIBLE);
                iconButton.setVisibility(View.INVISIBLE);
            }
        }

        /**
         * Only `preset` reaches the view: the right button is drawn selected while the preset
         * panel is showing.
         */
        public void setCheckedState(boolean current, boolean preset) {
            rightButton.setSelected(preset);
        }

        public void setHeaderTitle(String t) {
            title.setText(t);
        }
    }

    /**
     * The four style panels in insertion order; the preset panel is held separately in defaultTab
     * and is not in this list.
     */
    private final ArrayList<AbstractColorPicker> tabs = new ArrayList<>();
    private String title;
    private OptionDialog dialog;

    private ColorPreview colorPreview;
    private LinearLayout sliderRow;
    private ProgressSlider alphaSlider;

    /**
     * Working color as packed ARGB (alpha in the top byte); read by getArgbColor for the final
     * result.
     */
    private int color;
    private ColorPresetPanel defaultTab;
    /**
     * Index into tabs of the chosen style, restored from the "ColorPicker.Style" preference and
     * kept while the preset panel is shown.
     */
    private int selectedIndex = 0;
    private boolean alphaEnabled = true;
    private boolean hidePanelButtonVisible = false;

    /**
     * A negative index hides every style tab and shows the preset panel; otherwise exactly one tab
     * is shown and refreshed and the preset panel is hidden. All panels share one FrameLayout, so
     * visibility alone decides which one the user sees.
     */
    private void selectTab(int index, ColorPickerHeader header, boolean savePref) {
        if (index < 0) {
            for (AbstractColorPicker tab : tabs) {
                tab.getView().setVisibility(View.INVISIBLE);
            }
            defaultTab.getView().setVisibility(View.VISIBLE);
            defaultTab.refresh();
        } else {
            int count = tabs.size();
            // An out-of-range index falls back to the first tab rather than leaving every panel
            // hidden.
            if (index >= count) index = 0;
            for (int i = 0; i < count; ++i) {
                AbstractColorPicker tab = tabs.get(i);
                if (i == index) {
                    tab.getView().setVisibility(View.VISIBLE);
                    tab.refresh();
                } else {
                    tab.getView().setVisibility(View.INVISIBLE);
                }
            }
            defaultTab.getView().setVisibility(View.INVISIBLE);
        }

        boolean current = index == selectedIndex;
        boolean preset = index < 0;

        header.setCheckedState(current, preset);

        // Saves only which kind of panel is showing ("preset" or empty); the chosen style is saved
        // separately under "ColorPicker.Style".
        if (savePref) PrefStore.getInstance().putString("ColorPicker.Tab", index < 0 ? "preset" : "");
    }

    /**
     * Opens a popup under the header's left slot that lists every style tab as an icon or text
     * row, at least as wide as that slot.
     */
    private void showStylePicker(Context context, ColorPickerHeader header) {
        QuickActionPopup popup = new QuickActionPopup(context);

        final int padding = DisplayUtils.getDimensionPixelSize(context, DimenRes.popupItemPadding);
        View anchor = header.getContentView();

        LinearLayout layout = new LinearLayout(context);
        layout.setOrientation(LinearLayout.VERTICAL);
        layout.setMinimumWidth(popup.getWidthInsideMargins(anchor.getWidth()));

        // Each row carries its tab index as its tag; picking one records it as selectedIndex,
        // updates the header button, shows that tab and saves its style key.
        View.OnClickListener listener = v -> {
            popup.dismiss();
            final Object tag = v.getTag();
            if (tag instanceof Integer) {
                final int index = (int) tag;
                selectedIndex = index;
                AbstractColorPicker tab = tabs.get(index);
                header.showTabIcon(tab);
                selectTab(index, header, true);

                PrefStore.getInstance().putString("ColorPicker.Style", tab.getStyleKey());
            }
        };

        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, DisplayUtils.getDimensionPixelSize(context, DimenRes.popupItemHeight));
        int count = tabs.size();
        for (int i = 0; i < count; ++i) {
            AbstractColorPicker tab = tabs.get(i);
            Drawable icon = tab.getIcon();
            if (icon != null) {
                ImageView button = ViewFactory.createImageView(context);
                button.setTag(i);
                button.setImageDrawable(icon);
                button.setScaleType(ImageView.ScaleType.CENTER);
                button.setBackgroundResource(DrawableIds.popupItemBackground);
                button.setPadding(padding, 0, padding, 0);
                button.setOnClickListener(listener);
                layout.addView(button, params);
            } else {
                TextView button = ViewFactory.createTextView(context, Gravity.CENTER);
                button.setTag(i);
                button.setSingleLine(true);
                button.setText(tab.getSubtitle());
                button.setBackgroundResource(DrawableIds.popupItemBackground);
                button.setPadding(padding, 0, padding, 0);
                button.setOnClickListener(listener);
                layout.addView(button, params);
            }
        }
        popup.setContentView(layout);
        popup.showAtAnchor(anchor);
    }

    /**
     * Applies a color reported by a panel. Preset picks carry their own alpha and go through
     * applyColor; the style tabs only set RGB, so the current alpha is kept and the reporting tab
     * is not written back to.
     */
    private void applyTabColor(int color, AbstractColorPicker tab) {
        if (tab == defaultTab) {
            applyColor(color);
        } else {
            // Keep the current alpha, take the RGB part from the tab
            color = color & 0x00FFFFFF | this.color & 0xFF000000;
            // Example: the tab reports 0xFF336699 while the working color is 0x80000000, giving
            // 0x80336699.
            this.color = color;
            for (AbstractColorPicker picker : tabs) {
                if (tab != picker) picker.setColor(color);
            }
            colorPreview.setColor(color);
        }
    }

    /**
     * Sets the working color and pushes it into every style tab, the alpha slider and the preview.
     * With alpha disabled, a translucent color is first made opaque by scaling each channel by
     * alpha/255.
     */
    private void applyColor(int color) {
        if (!alphaEnabled) {
            // Without alpha support, blend translucent colors onto black
            int alpha = Color.alpha(color);
            int r = Color.red(color);
            int g = Color.green(color);
            int b = Color.blue(color);
            if (alpha != 0xFF) {
                // Example: 0x80FF0000 has alpha 128, so red becomes 255*128/255 = 128, giving
                // 0xFF800000.
                color = Color.argb(0xFF, r * alpha / 0xFF, g * alpha / 0xFF, b * alpha / 0xFF);
            }
        }
        this.color = color;
        for (AbstractColorPicker tab : tabs) {
            tab.setColor(color);
        }
        // The right shift keeps the sign, so the mask is needed: 0x80336699 >> 24 is 0xFFFFFF80,
        // masked to 0x80 (128).
        if (alphaEnabled) alphaSlider.setProgress(color >> 24 & 0xFF);
        colorPreview.setColor(color);
    }

    /**
     * Opens a small dialog with a text field holding the current color as hex, which can be
     * applied back to the picker.
     */
    private void buildHexEditor(Context context) {
        LinearLayout layout = new LinearLayout(context);
        layout.setOrientation(LinearLayout.HORIZONTAL);

        TextInputLayout inputLayout = ViewFactory.createTextInputLayout(context);
        layout.addView(inputLayout, new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.WRAP_CONTENT, 1.0f));
        EditText editText = inputLayout.getEditText();
        Objects.requireNonNull(editText);
        editText.setInputType(InputType.TYPE_CLASS_TEXT);
        ViewFactory.setImeOptions(editText, 6);
        editText.setSingleLine(true);
        if (alphaEnabled) {
            // %X prints the int as unsigned hex, so 0xFF336699 is shown as "#FF336699"; without
            // alpha only the six RGB digits are shown.
            editText.setText(String.format(Locale.US, "#%08X", color));
        } else {
            editText.setText(String.format(Locale.US, "#%06X", color & 0x00FFFFFF));
        }
        ViewFactory.setupEditText(editText);

        ImageButton button = ViewFactory.createImageButton(context);
        button.setImageDrawable(DisplayUtils.getDrawable(context, DrawableIds.hexEditorButton));
        ViewFactory.setTooltip(button, DisplayUtils.getString(context, 332));
        button.setOnClickListener(new ApplyHexListener(this, context, editText));
        layout.addView(button);

        final OptionDialog helper = new OptionDialog(context);
        helper.addButton(1, DisplayUtils.getString(context, 51));
        helper.addButton(0, DisplayUtils.getString(context, 53));
        helper.setButtonListener((hDialog, hWhich) -> {
            // Button 0 parses and applies the text; a parse failure shows the accepted formats
            // under the field and returns early, so the dialog stays open for correction.
            if (hWhich == 0) {
                try {
                    applyColor(ColorUtils.parseColor(editText.getText().toString().trim()));
                } catch (Exception e) {
                    Logger.error(e);
                    inputLayout.setError("#AARRGGBB / #RRGGBB");
                    return;
                }
            }
            hDialog.dismiss();
        });
        helper.setContent(layout);
        helper.setPreferredSize(300, 0);
        helper.show();
    }

    /**
     * Settings dialog for placing the preview row above or below the panels, and for copying the
     * current color as a hex string. layoutIndex is the row's slot in the main layout when it sits
     * above the panels.
     */
    private void showPreviewPositionDialog(Context context, ViewGroup layout, View topColorPreview, int layoutIndex, View alphaSlider) {
        final OptionDialog prefDialog = new OptionDialog(context);
        prefDialog.addButton(1, DisplayUtils.getString(context, 52));
        prefDialog.setButtonListener((dialog, which) -> dialog.dismiss());
        LinearLayout prefLayout = new LinearLayout(context);
        prefLayout.setOrientation(LinearLayout.VERTICAL);
        LinearLayout.LayoutParams params1 = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        params1.bottomMargin = DisplayUtils.dpToPx(context, 8);
        LinearLayout.LayoutParams params2 = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        params2.setMarginStart(DisplayUtils.dpToPx(context, 32));
        TextView prefText = ViewFactory.createTextView(context);
        prefText.setText(DisplayUtils.getString(context, 117));
        prefLayout.addView(prefText, params1);
        RadioButton prefAboveBtn = ViewFactory.createRadioButton(context);
        prefAboveBtn.setText(DisplayUtils.getString(context, 112));
        prefLayout.addView(prefAboveBtn, params2);
        RadioButton prefBelowBtn = ViewFactory.createRadioButton(context);
        prefBelowBtn.setText(DisplayUtils.getString(context, 114));
        prefLayout.addView(prefBelowBtn, params2);
        boolean isPrefAbove = !isPreviewAtBottom();
        prefAboveBtn.setChecked(isPrefAbove);
        prefBelowBtn.setChecked(!isPrefAbove);
        View.OnClickListener listener = v -> {
            prefDialog.dismiss();
            // Any click that did not come from the "below" button counts as choosing "above".
            boolean isAbove = v != prefBelowBtn;
            ViewFactory.removeFromParent(topColorPreview);
            // Example with layoutIndex 2: after the removal the panel container moves up to index
            // 2, so inserting at 2 puts the row back above it, and inserting at 3 puts it right
            // after the panels and before the alpha row.
            if (isAbove) {
                layout.addView(topColorPreview, layoutIndex);
            } else {
                layout.addView(topColorPreview, layoutIndex + 1);
            }
            PrefStore.getInstance().putString("ColorPicker.PreviewPosition", isAbove ? "" : "bottom");
        };
        prefAboveBtn.setOnClickListener(listener);
        prefBelowBtn.setOnClickListener(listener);
        prefLayout.addView(new Space(context), new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, DisplayUtils.dpToPx(context, 16)));
        LinearLayout hexLayout = new LinearLayout(context);
        hexLayout.setOrientation(LinearLayout.HORIZONTAL);
        hexLayout.setGravity(Gravity.CENTER_VERTICAL);
        prefLayout.addView(hexLayout, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT));
        TextView hexText = ViewFactory.createTextView(context);
        String hex;
        if (alphaEnabled) {
            hex = String.format(Locale.US, "#%08X", color);
        } else {
            hex = String.format(Locale.US, "#%06X", color & 0x00FFFFFF);
        }
        hexText.setText(hex);
        hexLayout.addView(hexText);
        Button hexButton = ViewFactory.createButton(context);
        hexButton.setText(DisplayUtils.getString(context, 330));
        hexButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                prefDialog.dismiss();
                // The main dialog's anchor view follows the placement radio, then the hex text
                // shown in this dialog is copied to the clipboard.
                dialog.setAnchorView(prefBelowBtn.isChecked() ? topColorPreview : alphaSlider);
                PickerStore.copyToClipboard(dialog.getDialogContext(), "color", hex);
            }
        });
        LinearLayout.LayoutParams hexBtnParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT, 1.0f);
        hexBtnParams.setMarginStart(DisplayUtils.dpToPx(context, 8));
        hexLayout.addView(hexButton, hexBtnParams);
        prefDialog.setContent(prefLayout);
        prefDialog.show();
    }

    /**
     * Returns the first visible style tab, or the preset panel when no style tab is visible.
     */
    private AbstractColorPicker findVisibleTab() {
        for (AbstractColorPicker tab : tabs) {
            if (tab.getView().getVisibility() != View.VISIBLE) continue;
            return tab;
        }
        return defaultTab;
    }

    /**
     * Result color: the working color as is, or with its alpha forced to 0xFF when alpha is
     * disabled.
     */
    private int getArgbColor() {
        return alphaEnabled ? color : (color & 0x00FFFFFF) | 0xFF000000;
    }

    private boolean isPreviewAtBottom() {
        return "bottom".equals(PrefStore.getInstance().getString("ColorPicker.PreviewPosition", ""));
    }

    /**
     * Read while buildPicker runs (row visibility, hex format, blending in applyColor), so this
     * and the other setters here take effect only if called before buildPicker.
     */
    public void setAlphaEnabled(boolean alphaEnabled) {
        this.alphaEnabled = alphaEnabled;
    }

    public void setHidePanelButtonVisible(boolean hidePanelButtonVisible) {
        this.hidePanelButtonVisible = hidePanelButtonVisible;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    /**
     * Creates the dialog and its content in a fixed order: header (index 0), divider (1), preview
     * row (2), panel container (3), alpha row. It then restores the saved style and panel, applies
     * the initial color and shows the dialog.
     */
    public void buildPicker(Context context) {
        dialog = new OptionDialog(context);
        ColorStateList tint = DisplayUtils.getIconTintList(context);

        // Main vertical layout
        LinearLayout layout = new LinearLayout(context);
        layout.setOrientation(LinearLayout.VERTICAL);

        // Header
        ColorPickerHeader header = new ColorPickerHeader(context);
        String t = title;
        // A null title falls back to a built-in string.
        if (t == null) t = DisplayUtils.getString(context, 141);
        header.setHeaderTitle(t);
        layout.addView(header);
        // While the preset panel is showing, the left button returns to the chosen style tab;
        // otherwise it opens the style picker popup.
        header.setLeftListener(v -> {
            if (findVisibleTab() == defaultTab) {
                selectTab(selectedIndex, header, true);
            } else {
                showStylePicker(context, header);
            }
        });
        // The right button always switches to the preset panel.
        header.setRightListener(v -> selectTab(-1, header, true));
        DividerView divider = new DividerView(context);
        divider.setDividerColor(DisplayUtils.getThemeColor(context, ColorRes.dividerColor));
        divider.setPadding(0, DisplayUtils.dpToPx(context, 4), 0, 0);
        layout.addView(divider);

        int marginSize = DisplayUtils.dpToPx(context, 8);

        // Top color preview
        LinearLayout topColorPreview = new LinearLayout(context);
        {
            topColorPreview.setOrientation(LinearLayout.HORIZONTAL);
            topColorPreview.setPadding(0, marginSize, 0, 0);
            layout.addView(topColorPreview);
            ColorPreview colorView = new ColorPreview(context);
            colorPreview = colorView;
            topColorPreview.addView(colorView, new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.MATCH_PARENT, 1.0f));
            LinearLayout.LayoutParams buttonParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.MATCH_PARENT);
            buttonParams.setMarginStart(DisplayUtils.dpToPx(context, 2));
            {
                ImageButton button = ViewFactory.createImageButton(context);
                button.setImageDrawable(DisplayUtils.getTintedDrawable(context, DrawableIds.addPresetIcon, tint));
                button.setOnClickListener(v -> {
                    // Switches to the preset panel only when addPreset reports that the color was
                    // added.
                    if (defaultTab.addPreset(getArgbColor())) selectTab(-1, header, true);
                });
                topColorPreview.addView(button, buttonParams);
            }
            {
                ImageButton button = ViewFactory.createImageButton(context);
                button.setImageDrawable(DisplayUtils.getTintedDrawable(context, DrawableIds.editHexIcon, tint));
                button.setOnClickListener(v -> buildHexEditor(context));
                topColorPreview.addView(button, buttonParams);
            }
            {
                ImageButton button = ViewFactory.createImageButton(context);
                button.setImageDrawable(DisplayUtils.getTintedDrawable(context, DrawableIds.hidePanelIcon, tint));
                button.setOnClickListener(v -> hidePanel());
                topColorPreview.addView(button, buttonParams);
                // Hidden with GONE unless requested, so its space goes to the preview swatch.
                button.setVisibility(hidePanelButtonVisible ? View.VISIBLE : View.GONE);
            }
        }

        // Color display panels
        FrameLayout panelContainer = new FrameLayout(context);
        {
            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT);
            params.weight = 1;
            params.topMargin = marginSize;
            layout.addView(panelContainer, params);

            // One listener is shared by every panel; each callback passes the reporting panel, so
            // applyTabColor can tell presets from style tabs.
            AbstractColorPicker.ColorListener listener = (pickerColor, picker) -> applyTabColor(pickerColor, picker);

            // The order in which tabs are added fixes their indices, which are used in popup tags,
            // selectedIndex and the restore loop below.
            SaturationPicker picker = new SaturationPicker(context);
            picker.getView().setVisibility(View.INVISIBLE);
            picker.setListener(listener);
            tabs.add(picker);
            panelContainer.addView(picker.getView());

            WheelColorPanel wheel = new WheelColorPanel(context);
            wheel.getView().setVisibility(View.INVISIBLE);
            wheel.setListener(listener);
            tabs.add(wheel);
            panelContainer.addView(wheel.getView());

            RgbPanel rgbPanel = new RgbPanel(context);
            rgbPanel.getView().setVisibility(View.INVISIBLE);
            rgbPanel.setListener(listener);
            tabs.add(rgbPanel);
            panelContainer.addView(rgbPanel.getView());

            HsvPicker hsvPicker = new HsvPicker(context);
            hsvPicker.getView().setVisibility(View.INVISIBLE);
            hsvPicker.setListener(listener);
            tabs.add(hsvPicker);
            panelContainer.addView(hsvPicker.getView());

            // Added to the same container as the tabs so it overlaps them, but kept out of tabs so
            // it is never offered as a style.
            defaultTab = new ColorPresetPanel(context);
            defaultTab.getView().setVisibility(View.INVISIBLE);
            defaultTab.setListener(listener);
            panelContainer.addView(defaultTab.getView());
        }
        // The lambda reads the sliderRow field when it is clicked, so it sees the row created
        // further down.
        colorPreview.setOnClickListener(v -> showPreviewPositionDialog(context, layout, topColorPreview, 2, sliderRow));

        // Move the preview row below the panels if configured
        if (isPreviewAtBottom()) {
            // Appended now, before the alpha row exists, so the preview ends up between the panels
            // and the alpha row, the same place the position dialog puts it.
            ViewFactory.removeFromParent(topColorPreview);
            layout.addView(topColorPreview);
        }

        // Alpha row
        sliderRow = new LinearLayout(context);
        {
            sliderRow.setOrientation(LinearLayout.HORIZONTAL);
            sliderRow.setGravity(Gravity.CENTER_VERTICAL);
            sliderRow.setPadding(0, marginSize, 0, 0);
            layout.addView(sliderRow);
            alphaSlider = new ProgressSlider(context);
            // Slider values 0..255 map directly onto the alpha byte.
            alphaSlider.setRange(0, 0xFF);
            alphaSlider.setOnSliderChangeListener(new ProgressSlider.SliderListener() {
                @Override
                public void onTrackingStarted(ProgressSlider view) {
                }

                @Override
                public void onTrackingStopped(ProgressSlider view) {
                }

                @Override
                public String formatLabel(int value) {
                    return null;
                }

                @Override
                public void onValueChanged(ProgressSlider view, int value, boolean fromUser) {
                    // Changes only the alpha byte and the preview; e.g. value 0x40 with color
                    // 0xFF123456 gives 0x40123456. The tabs are not updated here.
                    color = (value << 24) | (color & 0x00FFFFFF);
                    colorPreview.setColor(color);
                }
            });
            alphaSlider.addButton(DisplayUtils.getString(context, 103));
            sliderRow.addView(alphaSlider, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT, 1.0f));
        }
        // When alpha is disabled the whole row is removed from layout.
        sliderRow.setVisibility(alphaEnabled ? View.VISIBLE : View.GONE);

        // Restore selection
        String prefTab = PrefStore.getInstance().getString("ColorPicker.Style", "");
        selectedIndex = 0;
        int tabCount = tabs.size();
        // The search starts at 1 because index 0 is already the fallback when no saved style key
        // matches.
        for (int i = 1; i < tabCount; ++i) {
            if (tabs.get(i).getStyleKey().equals(prefTab)) {
                selectedIndex = i;
                break;
            }
        }
        // The header always shows the chosen style, even when the preset panel is restored.
        header.showTabIcon(tabs.get(selectedIndex));
        String prefPanel = PrefStore.getInstance().getString("ColorPicker.Tab", "");
        if ("preset".equals(prefPanel)) {
            // Restoring does not write the preferences back.
            selectTab(-1, header, false);
        } else {
            selectTab(selectedIndex, header, false);
        }
        // Runs last because applyColor writes to every tab, the alpha slider and the preview, all
        // of which must exist by now.
        applyColor(getInitialColor());

        dialog.addButton(1, DisplayUtils.getString(context, 51));
        dialog.addButton(0, DisplayUtils.getString(context, 48));
        // Button 0 confirms: the dialog closes first, then the subclass receives the ARGB result;
        // other buttons just close.
        dialog.setButtonListener((dialog, which) -> {
            dialog.dismiss();
            if (which == 0) {
                onColorSelected(getArgbColor());
            }
        });
        // Presets are saved whenever the dialog closes, whether or not a color was confirmed.
        dialog.setCloseListener(dialog -> defaultTab.savePresets());
        dialog.setContent(layout);
        dialog.setSizePercent(100, 100);
        dialog.show();
    }

    @Override
    public void dismiss() {
        dialog.dismiss();
    }

    public void hidePanel() {
        dialog.setDialogVisible(false);
    }

    public void showPanel() {
        dialog.setDialogVisible(true);
    }

    public abstract int getInitialColor();

    public abstract void onColorSelected(int color);

    @Override
    public void setPickerColor(int color) {
        applyColor(color);
        showPanel();
    }
}

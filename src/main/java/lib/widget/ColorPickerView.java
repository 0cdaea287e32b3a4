/*
 * Builds a compact editor for a two-color gradient held in one shared GradientColor. A mode button
 * sits on the left. A weighted frame stacks two rows: one with two color tiles and a copy button,
 * and one with a gradient preview, a hue slider and a toggle button. A curve editor sits on the
 * right. Every edit path (tile pickers, copy button, gradient-stop dialog, slider, curve editor,
 * mode button) writes into that same GradientColor and then reports it through
 * OnEventListener.onChanged. At most one picker dialog is tracked in the dialog field, and opening
 * another one dismisses it first. setColor loads a color from outside and refreshes every child
 * from it.
 */
package lib.widget;

import res.DrawableIds;
import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;

import app.shape.GradientColor;
import util.DisplayUtils;

/**
 * What: control panel for color picker
 */
public class ColorPickerView extends LinearLayout implements ColorPicker {

    /**
     * Callbacks for the host. Every onChanged call passes this view's own GradientColor instance,
     * so a listener that keeps the reference sees later edits too.
     */
    public interface OnEventListener {
        void onOpened(ColorPickerView control);
        void onClosed(ColorPickerView control);
        void onChanged(ColorPickerView control, GradientColor newColor);
    }

    /**
     * Final and never replaced. setColor copies into it, so the children and the dialogs keep
     * working on this one object.
     */
    private final GradientColor color = new GradientColor();
    private final LinearLayout pickerRow;
    private final ImageButton toggleButton;
    private final GradientPreviewLayout dialogButton;
    private final CurveEditorView curveView;
    private final ProgressSlider hueSlider;
    private final LinearLayout controlRow;
    private final ColorPreview secondValue;
    private final ColorPreview firstValue;
    private final ImageButton modeButton;
    private final ImageButton applyButton;
    private final FrameLayout contentLayout;
    /**
     * The picker currently shown, if any; dismiss and setPickerColor act on it. showPicker stores
     * its picker at once, while ColorDialog stores itself only while its preset sheet is hidden.
     */
    private ColorPicker dialog;
    private OnEventListener listener;
    /**
     * Titles for the first and second tile, also used as the title of the picker opened from each
     * tile; rebuilt by setText.
     */
    private String primaryText, secondaryText;
    /**
     * Both flags are read only when a dialog is created, so changing them affects the next dialog,
     * not one already open.
     */
    private boolean pickerEnabled = false;
    private boolean opacityEnabled = true;

    public ColorPickerView(Context context) {
        this(context, null);
    }

    public ColorPickerView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public ColorPickerView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        setOrientation(HORIZONTAL);

        // A 42 dp minimum width, shared by the three image buttons and the curve editor.
        int size = DisplayUtils.dpToPx(context, 42);
        View main = ViewFactory.createImageButton(context);
        ((ImageView) main).setImageDrawable(DisplayUtils.getDrawable(context, DrawableIds.ic_mode));
        main.setMinimumWidth(size);
        main.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                // Flips between mode 1 (gradient controls shown) and mode 0 (two tiles shown). Any
                // mode value other than 1 is treated like 0 and becomes 1.
                if (color.getMode() == 1) {
                    color.setMode(0);
                    updateToggleState(false);
                } else {
                    color.setMode(1);
                    updateToggleState(true);
                }
                if (listener != null) {
                    listener.onChanged(ColorPickerView.this, color);
                }
            }
        });
        modeButton = (ImageButton) main;
        addView(main);

        // Width 0 with weight 1 makes the frame take all the space the buttons leave. The same
        // params object is reused for the tiles and the slider frame, so each of them also takes
        // an even share of its row.
        LinearLayout.LayoutParams pickerLayoutParams = new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.MATCH_PARENT, 1);
        FrameLayout pickerFrame = new FrameLayout(context);
        contentLayout = pickerFrame;
        addView(pickerFrame, pickerLayoutParams);

        // pickerRow and controlRow are stacked in the same frame, and updateToggleState shows
        // exactly one of them.
        LinearLayout pickerRow = new LinearLayout(context);
        this.pickerRow = pickerRow;
        pickerRow.setOrientation(LinearLayout.HORIZONTAL);
        pickerFrame.addView(pickerRow);

        main = new ColorPreview(context);
        firstValue = (ColorPreview) main;
        firstValue.setSmallFontEnabled(false);
        main.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                showPicker(true);
            }
        });
        pickerRow.addView(main, pickerLayoutParams);

        main = new ColorPreview(context);
        secondValue = (ColorPreview) main;
        secondValue.setSmallFontEnabled(false);
        main.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                showPicker(false);
            }
        });
        pickerRow.addView(main, pickerLayoutParams);

        main = ViewFactory.createImageButton(context);
        applyButton = (ImageButton) main;
        ((ImageView) main).setImageDrawable(DisplayUtils.getDrawable(context, DrawableIds.ic_copy));
        main.setMinimumWidth(size);
        main.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                // Copies the first tile's color into the second tile, into the gradient's second
                // color and into the preview, then reports the change.
                int finalColor = firstValue.getColor();
                secondValue.setColor(finalColor);
                color.setSecondColor(finalColor);
                dialogButton.setColors(color.getColors(), color.getPositions());
                if (listener != null) {
                    listener.onChanged(ColorPickerView.this, color);
                }
            }
        });
        pickerRow.addView(main);

        LinearLayout linearLayout = new LinearLayout(context);
        controlRow = linearLayout;
        linearLayout.setOrientation(HORIZONTAL);
        pickerFrame.addView(linearLayout);

        // The gradient preview and the hue slider overlap in this frame; the toggle button shows
        // one of them and hides the other.
        FrameLayout spinnerFrame = new FrameLayout(context);
        linearLayout.addView(spinnerFrame, pickerLayoutParams);

        GradientPreviewLayout gradientButton = new GradientPreviewLayout(context);
        dialogButton = gradientButton;
        gradientButton.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                showColorDialog();
            }
        });
        spinnerFrame.addView(gradientButton);

        ProgressSlider slider = new ProgressSlider(context);
        hueSlider = slider;
        // The slider value and the stored gradient angle differ by 180 degrees. Value 90 stores
        // angle 270, and reading angle 270 back gives (270 + 180) % 360 = 90, so the same formula
        // converts both ways.
        slider.setRange(0, 359);
        slider.setOnSliderChangeListener(new ProgressSlider.SliderListener() {
            @Override
            public void onTrackingStarted(ProgressSlider slider) {
            }

            @Override
            public void onTrackingStopped(ProgressSlider slider) {
            }

            @Override
            public void onValueChanged(ProgressSlider slider, int value, boolean userChanged) {
                // Only user drags write the angle, so setProgress calls from setColor or the curve
                // editor listener do not feed back into the color.
                if (userChanged) {
                    color.setGradientAngle((value + 180) % 360);
                    if (listener != null) {
                        listener.onChanged(ColorPickerView.this, color);
                    }
                }
            }

            @Override
            public String formatLabel(int value) {
                // The label shows the slider value, which is 180 degrees away from the stored
                // angle.
                return value + "\u00b0";
            }
        });
        slider.setVisibility(INVISIBLE);
        spinnerFrame.addView(slider);

        main = ViewFactory.createImageButton(context);
        toggleButton = (ImageButton) main;
        ((ImageView) main).setImageDrawable(DisplayUtils.getDrawable(context, DrawableIds.ic_hue));
        main.setMinimumWidth(size);
        main.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                // Unselected means the preview is showing. A click selects the button, hides the
                // preview and reveals the slider, and a second click reverses this.
                boolean selected = toggleButton.isSelected();
                toggleButton.setSelected(!selected);
                dialogButton.setVisibility(selected ? VISIBLE : INVISIBLE);
                hueSlider.setVisibility(selected ? INVISIBLE : VISIBLE);
            }
        });
        linearLayout.addView(main);

        CurveEditorView curveEditorView = new CurveEditorView(context);
        curveView = curveEditorView;
        curveEditorView.setMinimumWidth(size);
        curveEditorView.setOnCurveChangedListener(new CurveEditorView.OnCurveChangedListener() {
            @Override
            public void onCurveChanged() {
                // After the curve editor edits the color, the slider is resynced from the stored
                // angle using the same 180-degree offset.
                hueSlider.setProgress((color.getGradientAngle() + 180) % 360);
                if (listener != null) {
                    listener.onChanged(ColorPickerView.this, color);
                }
            }
        });
        curveEditorView.setColor(color);
        addView(curveEditorView);

        // setText(null) gives the tiles their titles without a prefix, and
        // updateToggleState(false) starts the view in the mode 0 layout.
        setText(null);
        updateToggleState(false);
    }

    /**
     * Opens a picker seeded from the first or second tile's color. A pick updates the matching
     * color slot, the tile and the gradient preview, then reports onChanged.
     */
    private void showPicker(final boolean isFirst) {
        if (dialog != null) {
            dialog.dismiss();
            dialog = null;
        }

        ColorPickerDialog picker = new ColorPickerDialog() {
            @Override
            public int getInitialColor() {
                ColorPreview target = isFirst ? firstValue : secondValue;
                return target.getColor();
            }

            // Hiding the base panel reports onOpened after super.hidePanel, and showing it reports
            // onClosed before super.showPanel.
            @Override
            public void hidePanel() {
                super.hidePanel();
                ColorPickerView.this.notifyOpened();
            }

            @Override
            public void showPanel() {
                ColorPickerView.this.notifyClosed();
                super.showPanel();
            }

            @Override
            public void onColorSelected(int selColor) {
                if (isFirst) {
                    color.setFirstColor(selColor);
                    firstValue.setColor(selColor);
                } else {
                    color.setSecondColor(selColor);
                    secondValue.setColor(selColor);
                }
                dialogButton.setColors(color.getColors(), color.getPositions());
                if (listener != null) {
                    listener.onChanged(ColorPickerView.this, color);
                }
            }

        };
        picker.setTitle(isFirst ? primaryText : secondaryText);
        picker.setHidePanelButtonVisible(pickerEnabled);
        picker.setAlphaEnabled(opacityEnabled);
        picker.buildPicker(getContext());
        dialog = picker;
    }

    /**
     * Opens the gradient-stop editor seeded with the current stops and positions, after dismissing
     * any tracked picker.
     */
    private void showColorDialog() {
        if (dialog != null) {
            dialog.dismiss();
            dialog = null;
        }

        // Not stored here. ColorDialog sets and clears owner.dialog itself in hidePresetSheet and
        // showPresetSheet.
        ColorDialog picker = new ColorDialog(this, getContext());
        picker.setShowAlpha(opacityEnabled);
        picker.setShowEyedropper(pickerEnabled);
        picker.setStops(color.getColors(), color.getPositions());
        picker.buildContent(getContext());
    }

    /**
     * Mode 1 shows controlRow and leaves the preview/slider toggle as it was. Mode 0 shows
     * pickerRow and also resets the toggle, so the preview rather than the slider shows on the
     * next switch to mode 1.
     */
    private void updateToggleState(boolean isLineMode) {
        if (isLineMode) {
            modeButton.setSelected(true);
            pickerRow.setVisibility(INVISIBLE);
            controlRow.setVisibility(VISIBLE);
        } else {
            modeButton.setSelected(false);
            pickerRow.setVisibility(VISIBLE);
            controlRow.setVisibility(INVISIBLE);
            toggleButton.setSelected(false);
            dialogButton.setVisibility(VISIBLE);
            hueSlider.setVisibility(INVISIBLE);
        }
    }

    /**
     * Closes the tracked dialog and forgets it; this does nothing when no dialog is open.
     */
    @Override
    public void dismiss() {
        if (dialog != null) {
            dialog.dismiss();
            dialog = null;
        }
    }

    public int getInitialColor() {
        return 0;
    }

    public void notifyOpened() {
        if (listener != null) {
            listener.onOpened(this);
        }
    }

    public void notifyClosed() {
        if (listener != null) {
            listener.onClosed(this);
        }
    }

    /**
     * Copies the given color rather than keeping the reference, pushes each part to the children
     * and picks the layout for its mode. It then reports onChanged, so the host hears its own
     * change back.
     */
    public void setColor(GradientColor color) {
        this.color.copyFrom(color);
        firstValue.setColor(this.color.getFirstColor());
        secondValue.setColor(this.color.getSecondColor());
        // The curve editor was handed this same object in the constructor, so here it is only
        // redrawn.
        curveView.postInvalidate();
        dialogButton.setColors(this.color.getColors(), this.color.getPositions());
        // Uses the same 180-degree offset as the slider listener, so angle 0 puts the slider at
        // 180.
        this.hueSlider.setProgress((this.color.getGradientAngle() + 180) % 360);
        boolean isLineMode = this.color.getMode() == 1;
        updateToggleState(isLineMode);
        if (listener != null) {
            listener.onChanged(this, this.color);
        }
    }

    public void setFinalColor(int color) {
    }

    public void setOnEventListener(OnEventListener listener) {
        this.listener = listener;
    }

    public void setOpacityEnabled(boolean opacityEnabled) {
        this.opacityEnabled = opacityEnabled;
    }

    /**
     * Forwards a color to the tracked dialog; the call is ignored when no dialog is tracked.
     */
    @Override
    public void setPickerColor(int color) {
        if (dialog != null) {
            dialog.setPickerColor(color);
        }
    }

    public void setPickerEnabled(boolean pickerEnabled) {
        this.pickerEnabled = pickerEnabled;
    }

    /**
     * With null there is no prefix. Otherwise the text plus " - " goes before each resource
     * string, so "Fill" gives "Fill - " followed by string 112 for the first tile.
     */
    public void setText(String text) {
        Context context = getContext();
        if (text != null) {
            primaryText = text + " - ";
            secondaryText = text + " - ";
        } else {
            primaryText = "";
            secondaryText = "";
        }
        primaryText += DisplayUtils.getString(context, 112);
        secondaryText += DisplayUtils.getString(context, 114);
        firstValue.setText(primaryText);
        secondValue.setText(secondaryText);
    }

    /**
     * Gradient stops editor used by {@link ColorPickerView}.
     */
    static class ColorDialog extends GradientPickerBase {
        /**
         * Gradient-stop editor. It writes straight into the owner's color, and while its preset
         * sheet is hidden (from hidePresetSheet until showPresetSheet) it stands in as
         * owner.dialog.
         */
        final ColorPickerView owner;

        ColorDialog(ColorPickerView owner, Context context) {
            super(context);
            this.owner = owner;
        }

        /**
         * Each stop edit goes straight into the owner's color and preview and is reported at once,
         * not when the editor closes.
         */
        @Override
        public void onGradientChanged(int[] colors, float[] positions) {
            owner.color.setColorStops(colors, positions);
            owner.dialogButton.setColors(colors, positions);
            if (owner.listener != null) {
                owner.listener.onChanged(owner, owner.color);
            }
        }

        /**
         * After the base sheet hides, the owner reports onOpened and tracks this editor, so its
         * dismiss and setPickerColor reach the editor.
         */
        @Override
        public void hidePresetSheet() {
            super.hidePresetSheet();
            owner.notifyOpened();
            owner.dialog = this;
        }

        /**
         * The owner's reference is cleared before onClosed, so a listener that calls dismiss from
         * onClosed does not dismiss this editor again.
         */
        @Override
        public void showPresetSheet() {
            owner.dialog = null;
            owner.notifyClosed();
            super.showPresetSheet();
        }
    }
}

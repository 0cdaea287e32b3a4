/*
 * A horizontal row for choosing either a single colour or a gradient. A toggle button picks the
 * mode, and a weighted preview area shows either the colour swatch or the gradient bar with its
 * curve editor. Clicking the swatch or the bar opens a picker through ColorClickListener or
 * GradientClickListener. These reach the row's private views and gradient through static accessors
 * visible within the package. The toggle's selected state is the mode flag read by
 * updateVisibility, getColor and getGraphicColor.
 */
package lib.widget;

import res.DrawableIds;
import android.content.Context;
import android.view.View;
import android.widget.ImageButton;
import android.widget.LinearLayout;

import util.DisplayUtils;
import app.shape.GradientColor;

public class ColorPickerRow extends LinearLayout {

    private final ImageButton selectButton;
    private final ColorPreview colorView;
    private final GradientPreviewLayout gradientBar;
    private final CurveEditorView gradientPreview;
    private final GradientColor gradient;
    /**
     * Set by setOnColorChangedListener and may be null, in which case notifyColorChanged does
     * nothing.
     */
    private OnColorChangedListener colorChangedListener;

    /**
     * Told when a colour was picked in the row's picker.
     */
    public interface OnColorChangedListener {
        void onColorChanged(ColorPickerRow row);
    }

    public ColorPickerRow(Context context) {
        super(context);
        setOrientation(HORIZONTAL);

        final GradientColor gradient = new GradientColor();
        this.gradient = gradient;
        gradient.setType(1);

        int singleWidth = DisplayUtils.dpToPx(context, 42);

        ImageButton selectButton = ViewFactory.createImageButton(context);
        this.selectButton = selectButton;
        selectButton.setImageDrawable(DisplayUtils.getDrawable(context, DrawableIds.GRADIENT_TOGGLE));
        selectButton.setMinimumWidth(singleWidth);
        addView(selectButton);

        // Width 0 with weight 1. The same params object is used for the preview area and, inside
        // it, for the swatch and the gradient bar, so each fills the leftover width.
        LayoutParams params = new LayoutParams(0, LayoutParams.WRAP_CONTENT, 1.0f);

        LinearLayout previewLayout = new LinearLayout(context);
        previewLayout.setOrientation(HORIZONTAL);
        addView(previewLayout, params);

        ColorPreview colorView = new ColorPreview(context);
        this.colorView = colorView;
        colorView.setColor(0xffffffff);
        colorView.setOnClickListener(new ColorClickListener(this, context));
        previewLayout.addView(colorView, params);

        GradientPreviewLayout gradientBar = new GradientPreviewLayout(context);
        this.gradientBar = gradientBar;
        gradientBar.setColors(gradient.getColors(), gradient.getPositions());
        gradientBar.setOnClickListener(new GradientClickListener(this, context));
        previewLayout.addView(gradientBar, params);

        CurveEditorView gradientPreview = new CurveEditorView(context);
        this.gradientPreview = gradientPreview;
        gradientPreview.setMinimumWidth(singleWidth);
        gradientPreview.setColor(gradient);
        previewLayout.addView(gradientPreview);

        // update layout for selection image button
        selectButton.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                // Flipping the button's selected state switches between colour mode and gradient
                // mode before the visible previews are updated.
                view.setSelected(!view.isSelected());
                refreshSelection(ColorPickerRow.this);
            }
        });

        // The row starts in colour mode because the button begins unselected.
        updateVisibility();

    } // ColorPickerRow()

    static ColorPreview getColorView(ColorPickerRow row) {
        return row.colorView;
    }

    static GradientPreviewLayout getGradientBar(ColorPickerRow row) {
        return row.gradientBar;
    }

    static GradientColor getGradient(ColorPickerRow row) {
        return row.gradient;
    }

    static void notifyColorChanged(ColorPickerRow row) {
        if (row.colorChangedListener != null) {
            row.colorChangedListener.onColorChanged(row);
        }
    }

    static void refreshSelection(ColorPickerRow row) {
        row.updateVisibility();
    }

    private void updateVisibility() {
        boolean selected = this.selectButton.isSelected();
        this.colorView.setVisibility(selected ? View.GONE : View.VISIBLE);
        this.gradientBar.setVisibility(selected ? View.VISIBLE : View.GONE);
        this.gradientPreview.setVisibility(selected ? View.VISIBLE : View.GONE);
    }

    public void setColorOrGradient(int color, GradientColor gradient) {
        if (gradient != null) {
            // The values go through copyFrom into the row's own gradient instance; the caller's
            // object is not kept.
            this.gradient.copyFrom(gradient);
            this.gradientBar.setColors(this.gradient.getColors(), this.gradient.getPositions());
            this.selectButton.setSelected(true);
        } else {
            // In colour mode only the swatch changes; the stored gradient is left as it was.
            this.colorView.setColor(color);
            this.selectButton.setSelected(false);
        }
        updateVisibility();
    } // setColorOrGradient()

    public void setOnColorChangedListener(OnColorChangedListener listener) {
        this.colorChangedListener = listener;
    }

    public int getColor() {
        // Gradient mode has no single colour, so opaque white 0xffffffff is returned instead of
        // the swatch's colour.
        return this.selectButton.isSelected() ? 0xffffffff: this.colorView.getColor();
    }

    public GradientColor getGraphicColor() {
        // Returns the row's own gradient object, not a new one, so changes the caller makes affect
        // the row. Returns null in colour mode.
        return this.selectButton.isSelected() ? this.gradient : null;
    }

} // ColorPickerRow

package app;

import android.content.Context;

import java.util.function.Consumer;

import app.shape.GradientColor;
import lib.widget.ColorPickerDialog;
import lib.widget.GradientPickerBase;

/**
 * Edits a colour with the colour pickers: one colour in ColorPickerDialog, or the stops of a
 * gradient in GradientPickerBase. The colour dialog's hide-panel button (of a gradient stop's
 * too) lets a tap on the editor's photo pick the colour.
 */
public class ItemColorEditor {
    private final EditorView view;

    public ItemColorEditor(EditorView view) {
        this.view = view;
    }

    /**
     * Edits the colour (or, gradient, the stops) of current and hands each result to apply.
     */
    public void edit(Context context, GradientColor current, boolean gradient, Consumer<GradientColor> apply) {
        if (gradient) {
            GradientPickerBase picker = new GradientPickerBase(context) {
                @Override
                public void onGradientChanged(int[] colors, float[] positions) {
                    GradientColor color = new GradientColor();
                    color.copyFrom(current);
                    color.setColorStops(colors, positions);
                    apply.accept(color);
                }

                @Override
                public void hidePresetSheet() {
                    super.hidePresetSheet();
                    view.pickColorFor(this);
                }
            };
            picker.setShowAlpha(true);
            picker.setShowEyedropper(true);
            picker.setStops(current.getColors(), current.getPositions());
            picker.buildContent(context);
        } else {
            ColorPickerDialog picker = new ColorPickerDialog() {
                @Override
                public int getInitialColor() {
                    return current.getFirstColor();
                }

                @Override
                public void onColorSelected(int color) {
                    GradientColor single = new GradientColor();
                    single.copyFrom(current);
                    single.setColors(color, color);
                    apply.accept(single);
                }

                @Override
                public void hidePanel() {
                    super.hidePanel();
                    view.pickColorFor(this);
                }
            };
            picker.setAlphaEnabled(true);
            picker.setHidePanelButtonVisible(true);
            picker.buildPicker(context);
        }
    }
}

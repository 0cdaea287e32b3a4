package app;

import android.content.Context;

import app.shape.GradientColor;
import app.shape.ShapeObject;
import lib.widget.ColorPickerDialog;
import lib.widget.GradientPickerBase;

/**
 * Edits a shape's fill or stroke with the colour pickers: one colour in ColorPickerDialog, or the
 * stops of a gradient in GradientPickerBase. A chosen fill colour also turns the fill on. The
 * colour dialog's hide-panel button lets a tap on the editor's photo pick the colour.
 */
public class ItemColorEditor implements ItemMenu.ColorEditor {
    private final EditorView view;

    public ItemColorEditor(EditorView view) {
        this.view = view;
    }

    @Override
    public void edit(Context context, ShapeObject shape, boolean stroke, boolean gradient, Runnable done) {
        GradientColor current = stroke ? shape.getStrokeColor() : shape.getFillColor();
        if (gradient) {
            GradientPickerBase picker = new GradientPickerBase(context) {
                @Override
                public void onGradientChanged(int[] colors, float[] positions) {
                    GradientColor color = new GradientColor();
                    color.copyFrom(current);
                    color.setColorStops(colors, positions);
                    apply(shape, stroke, color);
                    done.run();
                }
            };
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
                    apply(shape, stroke, single);
                    done.run();
                }

                @Override
                public void hidePanel() {
                    super.hidePanel();
                    view.pickColorFor(this);
                }
            };
            picker.setAlphaEnabled(true);
            picker.setPresetsVisible(true);
            picker.buildPicker(context);
        }
    }

    /**
     * Makes the colour the shape's stroke or fill colour.
     */
    private static void apply(ShapeObject shape, boolean stroke, GradientColor color) {
        if (stroke) {
            shape.setStrokeColor(color);
        } else {
            shape.setFillColor(color);
            shape.setFillEnabled(true);
        }
    }
}

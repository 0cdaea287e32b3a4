package lib.widget;

/**
 * A color picker that starts from the row's current color and writes the picked color back into
 * the row's color preview, then tells the row's listener.
 */
class ColorPickerTarget extends ColorPickerDialog {

    final ColorClickListener owner;

    ColorPickerTarget(ColorClickListener owner) {
        super();
        this.owner = owner;
    }

    @Override
    public int getInitialColor() {
        return ColorPickerRow.getColorView(this.owner.owner).getColor();
    }

    @Override
    public void onColorSelected(final int color) {
        ColorPickerRow.getColorView(this.owner.owner).setColor(color);
        ColorPickerRow.notifyColorChanged(this.owner.owner);
    } // onColorSelected()

} // ColorPickerTarget

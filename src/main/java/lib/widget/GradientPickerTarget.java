/*
 * Receives gradient changes from the picker, writes the new stops into the row's gradient and
 * redraws the row's gradient bar with the same values.
 */
package lib.widget;

import android.content.Context;

class GradientPickerTarget extends GradientPickerBase {

    final GradientClickListener owner;

    GradientPickerTarget(GradientClickListener owner, Context context) {
        super(context);
        this.owner = owner;
    }

    @Override
    public void onGradientChanged(int[] values, float[] positions) {
        ColorPickerRow.getGradient(this.owner.owner).setColorStops(values, positions);
        ColorPickerRow.getGradientBar(this.owner.owner).setColors(values, positions);
    } // onGradientChanged()

} // GradientPickerTarget

/*
 * Opens a gradient picker when the row's gradient bar is clicked. Alpha is hidden, the eyedropper
 * is shown, and the picker starts from the row's current colour stops.
 */
package lib.widget;

import android.content.Context;
import android.view.View;

class GradientClickListener implements View.OnClickListener {

    final ColorPickerRow owner;
    final Context context;

    GradientClickListener(ColorPickerRow owner, Context context) {
        this.owner = owner;
        this.context = context;
    }

    @Override
    public void onClick(View v) {
        GradientPickerBase dialog = new GradientPickerTarget(this, context);
        dialog.setShowAlpha(false);
        dialog.setShowEyedropper(true);
        dialog.setStops(ColorPickerRow.getGradient(this.owner).getColors(), ColorPickerRow.getGradient(this.owner).getPositions());
        dialog.buildContent(this.context);
    } // onClick()

} // GradientClickListener

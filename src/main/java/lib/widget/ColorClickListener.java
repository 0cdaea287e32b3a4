/*
 * Opens a colour picker when the row's colour swatch is clicked, through a ColorPickerTarget that
 * reads from and writes back to the row.
 */
package lib.widget;

import android.content.Context;
import android.view.View;

class ColorClickListener implements View.OnClickListener {

    final ColorPickerRow owner;
    final Context context;

    ColorClickListener(ColorPickerRow owner, Context context) {
        this.owner = owner;
        this.context = context;
    }

    @Override
    public void onClick(View v) {
        ColorPickerDialog dialog = new ColorPickerTarget(this);
        dialog.buildPicker(context);
    }

} // ColorClickListener

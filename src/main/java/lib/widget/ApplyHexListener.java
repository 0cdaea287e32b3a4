package lib.widget;

import android.content.Context;
import android.view.View;
import android.widget.EditText;

/**
 * The button beside the hex field: the typed colour is applied to the picker at once, while the
 * field stays open; text that is no colour marks the field with the accepted forms.
 */
class ApplyHexListener implements View.OnClickListener {
    private final ColorPickerDialog picker;
    private final Context context;
    private final EditText editText;

    ApplyHexListener(ColorPickerDialog picker, Context context, EditText editText) {
        this.picker = picker;
        this.context = context;
        this.editText = editText;
    }

    @Override
    public void onClick(View v) {
        try {
            picker.setPickerColor(ColorUtils.parseColor(editText.getText().toString().trim()));
            editText.setError(null);
        } catch (IllegalArgumentException e) {
            editText.setError("#AARRGGBB / #RRGGBB");
        }
    }
}

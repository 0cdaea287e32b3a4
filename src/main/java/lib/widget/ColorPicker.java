package lib.widget;

/**
 * A shown colour or gradient picker: it can be closed, and a colour picked elsewhere (the
 * eyedropper on the photo) can be handed back to it.
 */
public interface ColorPicker {
    void dismiss();

    void setPickerColor(int color);
}

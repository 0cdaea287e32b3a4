/*
 * Base for string preferences; each subclass supplies an editor through showEditor and reports
 * results through EditorCallback. Both setValue and reset fire the onChanged hook, which does
 * nothing here, so subclasses can react to any change.
 */
package app.prefs;

import android.content.Context;
import android.widget.EditText;

public abstract class TextPref extends Preference {
    private String defaultValue;
    private String value;

    public interface EditorCallback
    {
        void onAction(Context ctx, EditText editor);
        void onChanged();
    }


    public TextPref(String key, String title, String defValue) {
        super(key, title);
        this.defaultValue = defValue;
        this.value = defValue;
    }

    @Override
    public boolean isChanged()
    {
        // The value must be non-null; getValue and getText both return it.
        return !value.equals(defaultValue);
    }
    @Override
    public void reset() {
        this.value = this.defaultValue;
        onChanged();
    }

    public void onChanged(){}

    public String getValue() {
        return this.value;
    }

    public String getText() {
        return this.value;
    }

    public void setValue(String value) {
        this.value = value;
        onChanged();
    }
    public abstract void showEditor(Context ctx, EditorCallback cb, boolean action);

}

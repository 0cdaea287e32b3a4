/*
 * Holds a font entry with a default. isChanged uses FontEntry.equals, so the value must be
 * non-null, and PrefBinder stores only the entry's path.
 */
package app.prefs;

import app.shape.FontEntry;

public class ObjectPref extends Preference {
    private FontEntry defaultValue;
    private FontEntry value;

    public ObjectPref(String key, String title, FontEntry defValue) {
        super(key, title);
        this.defaultValue =  defValue;
        this.value =  defValue;

    }

    @Override
    public boolean isChanged()
    {
        return !value.equals(defaultValue);
    }
    @Override
    public void reset() {
        this.value = this.defaultValue;
    }

    public FontEntry getValue() {
        return value;
    }
    public void setValue(FontEntry font) {
        this.value = font;
    }
}

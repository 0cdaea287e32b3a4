/*
 * Holds a Uri with a default. isChanged relies on Uri.equals, so the value must be non-null, and
 * PrefBinder saves the Uri as text and parses it back.
 */
package app.prefs;

import android.net.Uri;

public class UriPref extends Preference {
    private Uri defaultValue;
    private Uri value;

    public UriPref(String key, String title, Uri defValue) {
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


    public Uri getValue() {
        return value;
    }
    public void setValue(Uri value) {
        this.value = value;
    }
}

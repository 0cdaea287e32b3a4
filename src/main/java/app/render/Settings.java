/*
 * Keeps settings as a map from string keys to string values, with numbers stored as decimal text.
 * The static getters and putters take the instance as an argument and return the default, or do
 * nothing, when it is null. load and toText convert the whole map from and to text through
 * KeyValueCodec.
 */
package app.render;

import app.packed.KeyValueCodec;
import logging.Logger;

import java.util.HashMap;

public class Settings {
    private final HashMap values;

    public Settings() {
        super();
        this.values = new HashMap();
    }

    public static int getInt(Settings settings, String key, int defaultValue) {
        int result;
        if (settings == null) {
            return defaultValue;
        }

        String text = ((String) settings.values.get(key));
        if (text == null) {
            return defaultValue;
        }

        // Text that isn't a decimal int, such as "12px", is logged and gives the default; "12"
        // gives 12.
        try {
            result = Integer.parseInt(text);
        } catch (Exception e) {
            Logger.error(e);
            result = defaultValue;
        }

        return result;
    }

    public static String getString(Settings settings, String key, String defaultValue) {
        String result;
        if (settings == null) {
            return defaultValue;
        }

        result = ((String) settings.values.get(key));
        if (result == null) {
            return defaultValue;
        }

        return result;
    }

    public static void prepare(Settings settings) {
    }

    public static void putInt(Settings settings, String key, int value) {
        if (settings == null) {
            return;
        }
        // Stored as text, so putInt(s, "w", 12) saves "12", which getInt parses back.
        settings.values.put(key, ("") + value);
    }

    public static void putString(Settings settings, String key, String value) {
        if (settings == null) {
            return;
        }
        HashMap map = settings.values;
        // A null value is stored as an empty string, so getString then returns "" rather than the
        // default.
        String text = value == null ? ("") : value;
        map.put(key, text);
    }

    public void load(String text) {
        // Cleared first so that keys absent from the new text don't survive; null text leaves the
        // map empty.
        this.values.clear();
        if (text != null) {
            KeyValueCodec.decode(text, this.values);
        }
    }

    public String toText() {
        return KeyValueCodec.encode(this.values);
    }
}

/*
 * Moves preference values between a key-value store and the typed Preference objects, choosing the
 * branch by concrete type with instanceof. load passes the current value as the store's fallback,
 * so a missing key leaves the preference alone and returns false. save writes each type in the
 * same form that load reads, and both skip any type they do not list.
 */
package app.prefs;

import android.net.Uri;

import app.shape.FontEntry;

import storage.compat.PrefStore;

public abstract class PrefBinder {
    /**
     * Returns true when the stored value differed from the current one and was applied, even if
     * setValue then clamps or remaps it; returns false when the values are equal or the type is
     * not handled.
     */
    public static boolean load(PrefStore.Accessor pref, Preference def){
        boolean flag = true;
        if (def instanceof IntFlagPref){
            IntFlagPref intFlagPref = (IntFlagPref) def;
            int value = intFlagPref.getValue();
            int v = pref.getInt(def.getKey(), value);
            // Example: with current value 3 and stored value 5, setValue(5) runs and true is
            // returned; a stored 3 falls through to false.
            if (v != value) {intFlagPref.setValue(v); return flag;}
        } else if (def instanceof IntRangePref){
            IntRangePref intRangePref = (IntRangePref) def;
            int value = intRangePref.getValue();
            int v = pref.getInt(def.getKey(), value);
            if (v != value) {intRangePref.setValue(v);return flag;}
        } else if (def instanceof FloatRangePref) {
            FloatRangePref floatRangePref = (FloatRangePref) def;
            float value = floatRangePref.getValue();
            float v = pref.getFloat(def.getKey(), value);
            if (v != value) { floatRangePref.setValue(v); return flag;}
        } else if (def instanceof TextPref) {
            TextPref textPref = (TextPref)def;
            String value = textPref.getText();
            String v = pref.getString(def.getKey(), value);
            if (!v.equals(value)) { textPref.setValue(v); return flag;}
        } else if (def instanceof ChoicePref) {
            ChoicePref list = (ChoicePref)def;
            String value = list.getSelected().value;
            String v = pref.getString(def.getKey(), value);
            // An unknown stored value makes selectByValue fall back to the default index, yet load
            // still returns true.
            if (!v.equals(value)) {list.selectByValue(v); return flag;}
        } else if (def instanceof UriPref) {
            UriPref uriPref = (UriPref)def;
            String value =  uriPref.getValue().toString();
            String v = pref.getString(def.getKey(), value);
            if (!v.equals(value)) {
                try{
                    // If parsing fails, the error is logged and true is still returned, leaving
                    // the old Uri in place.
                    uriPref.setValue( Uri.parse(v)); return flag;
                }catch (Exception e){ logging.Logger.logException(e); return flag;}
            }
        } else if (def instanceof ObjectPref) {
            ObjectPref objectPref = (ObjectPref)def;
            String path = objectPref.getValue().getPath();
            String v = pref.getString(def.getKey(), path);
            if (!v.equals(path)) {
                // Unless marked with '!', keep only the part after the first '|'
                if (!v.startsWith("!")){
                    int i = v.indexOf('|');
                    // Example: a stored "abc|fonts/a.ttf" becomes "fonts/a.ttf", while
                    // "!abc|fonts/a.ttf" goes to FontEntry.find whole, including the "!".
                    if (i >= 0) v = v.substring(i+1);
                }
                objectPref.setValue(FontEntry.find(v));
                return flag;
            }
        } else if (def instanceof AnglePref) {
            AnglePref anglePref = (AnglePref)def;
            int i = anglePref.getValue();
            int j = pref.getInt(def.getKey(), i);
            if (j != i){anglePref.setValue(j); return flag;}
        }
        flag = false;
        return flag;
    }
    public static void save(PrefStore.Accessor pref, Preference def) {
        // The branches follow the same order as load, and each type is written in the form load
        // compares: ints, a float, or strings for text, choice value, Uri text and font path.
        if (def instanceof IntFlagPref){
            pref.putInt(def.getKey(), ((IntFlagPref) def).getValue());
        } else if (def instanceof IntRangePref) {
            pref.putInt(def.getKey(), ((IntRangePref)def).getValue());
        } else if (def instanceof FloatRangePref) {
            pref.putFloat(def.getKey(), ((FloatRangePref)def).getValue());
        } else if (def instanceof TextPref) {
            pref.putString(def.getKey(), ((TextPref)def).getText());
        } else if (def instanceof ChoicePref) {
            pref.putString(def.getKey(), ((ChoicePref)def).getSelected().value);
        } else if (def instanceof UriPref) {
            pref.putString(def.getKey(), ((UriPref)def).getValue().toString());
        } else if (def instanceof ObjectPref) {
            FontEntry font = ((ObjectPref)def).getValue();
            String value = font.getPath();
            pref.putString(def.getKey(), value);
        } else if (def instanceof AnglePref) {
            pref.putInt(def.getKey(), ((AnglePref)def).getValue());
        }
    }
}

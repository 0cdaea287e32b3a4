/*
 * Holds the values substituted for placeholder tags, keyed by bare tag names. putTagDefaults fills
 * a ValueMap with a display label for each {#tag#} form, then lets ConfigStore add its own. An
 * instance guards one shared map with its own monitor. computeValues refreshes the date and time
 * entries from the clock and returns the live map, copyValues returns a snapshot, and addFrom and
 * setName merge other values in.
 */
package app.shape;

import android.content.Context;

import util.DisplayUtils;
import app.packed.ValueMap;
import photo.meta.ConfigStore;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;

/**
 * Values for {@code {#tag#}} placeholder tags.
 */
public class PlaceholderValues {
    /**
     * computeValues hands this map out directly, so only copyValues gives callers a map that later
     * calls do not change.
     */
    private final HashMap values = new HashMap();

    public static void putTagDefaults(Context ctx, ValueMap values) {
        // Keys here wrap the names in {#...#}, while the instance map uses bare names. mmm and
        // mmmm share the mm label, eeee shares eee's, and h12 appends " (1-12)".
        values.put("{#name#}", DisplayUtils.getString(ctx, 80));
        values.put("{#date#}", DisplayUtils.getString(ctx, 311));
        values.put("{#time#}", DisplayUtils.getString(ctx, 312));
        values.put("{#yyyy#}", DisplayUtils.getString(ctx, 179));
        values.put("{#mm#}", DisplayUtils.getString(ctx, 180));
        values.put("{#mmm#}", DisplayUtils.getString(ctx, 180));
        values.put("{#mmmm#}", DisplayUtils.getString(ctx, 180));
        values.put("{#dd#}", DisplayUtils.getString(ctx, 181));
        values.put("{#eee#}", DisplayUtils.getString(ctx, 182));
        values.put("{#eeee#}", DisplayUtils.getString(ctx, 182));
        values.put("{#hh#}", DisplayUtils.getString(ctx, 183));
        values.put("{#h12#}", DisplayUtils.getString(ctx, 183) + " (1-12)");
        values.put("{#mi#}", DisplayUtils.getString(ctx, 184));
        values.put("{#ss#}", DisplayUtils.getString(ctx, 185));
        values.put("{#ap#}", "AM/PM");
        values.put("{#unix-time#}", DisplayUtils.getString(ctx, 186));

        ConfigStore.putDefaults(ctx, values);
    }

    private void fillDateValues() {
        // One Date serves every field, so all of them describe the same instant. Locale.US fixes
        // month and weekday names and AM/PM whatever the device locale. Note that "mi" uses
        // pattern mm (minutes) while "mm" uses MM (month). unix-time is milliseconds divided by
        // 1000, turned into a string.
        Date date = new Date();
        values.put("date", new SimpleDateFormat("yyyyMMdd", Locale.US).format(date));
        values.put("time", new SimpleDateFormat("HHmmss", Locale.US).format(date));
        values.put("yyyy", new SimpleDateFormat("yyyy", Locale.US).format(date));
        values.put("mm", new SimpleDateFormat("MM", Locale.US).format(date));
        values.put("mmm", new SimpleDateFormat("MMM", Locale.US).format(date));
        values.put("mmmm", new SimpleDateFormat("MMMM", Locale.US).format(date));
        values.put("dd", new SimpleDateFormat("dd", Locale.US).format(date));
        values.put("eee", new SimpleDateFormat("EEE", Locale.US).format(date));
        values.put("eeee", new SimpleDateFormat("EEEE", Locale.US).format(date));
        values.put("hh", new SimpleDateFormat("HH", Locale.US).format(date));
        values.put("h12", new SimpleDateFormat("h", Locale.US).format(date));
        values.put("mi", new SimpleDateFormat("mm", Locale.US).format(date));
        values.put("ss", new SimpleDateFormat("ss", Locale.US).format(date));
        values.put("ap", new SimpleDateFormat("a", Locale.US).format(date));
        values.put("unix-time", date.getTime() / 1000L + "");
    }

    public void clearValues() {
        synchronized (this) {
            values.clear();
        }
    }

    public Map copyValues() {
        synchronized (this) {
            // The nested lock on the same monitor inside computeValues is reentrant. The copy is
            // made after the dates are refreshed.
            return new HashMap(computeValues());
        }
    }

    public Map computeValues() {
        synchronized (this) {
            // Refreshed on every call, so the date entries reflect the time of this call.
            fillDateValues();
            return values;
        }
    }

    public void addFrom(ConfigStore configStore) {
        synchronized (this) {
            if (configStore != null) {
                // Existing entries with the same names are overwritten, but date-named keys are
                // replaced again by the next computeValues.
                values.putAll(configStore.getValues());
            }
        }
    }

    public void setName(String name) {
        synchronized (this) {
            values.put("name", name);
        }
    }
}

package photo.meta;

import android.content.Context;
import android.media.ExifInterface;

import java.io.IOException;
import java.io.InputStream;
import java.util.HashMap;
import java.util.Map;

import app.packed.ValueMap;
import logging.Logger;
import util.DisplayUtils;

/**
 * Metadata of a photo that a text can show through placeholder tags: the camera's maker and model
 * and the date the photo was taken, read from its EXIF data.
 */
public class ConfigStore {
    /**
     * Tag name, EXIF tag and string index of the label.
     */
    private static final Object[][] TAGS = {
        {"make", ExifInterface.TAG_MAKE, 601},
        {"model", ExifInterface.TAG_MODEL, 602},
        {"taken", ExifInterface.TAG_DATETIME_ORIGINAL, 603},
    };

    private final HashMap<String, String> values = new HashMap<>();

    /**
     * The metadata of the photo in the stream; empty when it has none or can't be read.
     */
    public static ConfigStore read(InputStream in) {
        ConfigStore store = new ConfigStore();
        try {
            ExifInterface exif = new ExifInterface(in);
            for (Object[] tag : TAGS) {
                String value = exif.getAttribute((String) tag[1]);
                if (value != null) {
                    store.values.put((String) tag[0], value.trim());
                }
            }
        } catch (IOException | RuntimeException e) {
            Logger.error(e);
        }
        return store;
    }

    /**
     * Adds the labels of the metadata tags ("{#model#}" and so on).
     */
    public static void putDefaults(Context context, ValueMap labels) {
        for (Object[] tag : TAGS) {
            labels.put("{#" + tag[0] + "#}", DisplayUtils.getString(context, (Integer) tag[2]));
        }
    }

    /**
     * The values by tag name; a tag the photo lacks is absent.
     */
    public Map<String, String> getValues() {
        return values;
    }
}

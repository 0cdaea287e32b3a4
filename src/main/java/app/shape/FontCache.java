package app.shape;

import android.content.Context;
import android.graphics.Typeface;

import java.util.HashMap;

import logging.Logger;

/**
 * Typefaces loaded from font files, kept by FontEntry path so that each file is read once.
 */
public final class FontCache {
    private static final FontCache instance = new FontCache();

    private final HashMap<String, Typeface> typefaces = new HashMap<>();

    private FontCache() {
    }

    public static FontCache getInstance() {
        return instance;
    }

    /**
     * The typeface of the FontEntry path (see FontEntry.resolvePath), or null when the file can't
     * be found or read. A failure is remembered too.
     */
    public synchronized Typeface load(Context context, String path) {
        if (path == null) {
            return null;
        }
        if (typefaces.containsKey(path)) {
            return typefaces.get(path);
        }
        Typeface typeface = null;
        String file = FontEntry.resolvePath(context, path);
        if (file != null) {
            try {
                typeface = Typeface.createFromFile(file);
            } catch (RuntimeException e) {
                Logger.error(e);
            }
        }
        typefaces.put(path, typeface);
        return typeface;
    }
}

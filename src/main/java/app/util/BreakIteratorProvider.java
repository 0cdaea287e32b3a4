package app.util;

import android.content.Context;

import java.text.BreakIterator;
import java.util.Locale;

import util.DisplayUtils;

/**
 * Hands out one character break iterator (user-perceived characters) for the app's locale, made
 * once and reused. Callers use it one at a time: each setText starts a new walk.
 */
public class BreakIteratorProvider {
    private Locale locale;
    private BreakIterator iterator;

    /**
     * Takes the locale of the context; the iterator is made again only when the locale changed.
     */
    public synchronized void init(Context context) {
        Locale current = DisplayUtils.getLocale(context);
        if (iterator == null || !current.equals(locale)) {
            locale = current;
            iterator = BreakIterator.getCharacterInstance(current);
        }
    }

    /**
     * The character break iterator; the default locale's before init was called.
     */
    public synchronized BreakIterator getBreakIterator() {
        if (iterator == null) {
            locale = Locale.getDefault();
            iterator = BreakIterator.getCharacterInstance(locale);
        }
        return iterator;
    }
}

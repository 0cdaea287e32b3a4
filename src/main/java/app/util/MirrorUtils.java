package app.util;

import android.icu.lang.UCharacter;

/**
 * Bidi mirroring of characters, for text runs shown right to left in visual order.
 */
public final class MirrorUtils {
    private MirrorUtils() {
    }

    /**
     * The text with each character that has a bidi mirror image ("(" and ")", "<" and ">", ...)
     * replaced by that image; other characters stay.
     */
    public static String mirror(String text) {
        StringBuilder out = new StringBuilder(text.length());
        int i = 0;
        while (i < text.length()) {
            int cp = text.codePointAt(i);
            out.appendCodePoint(UCharacter.getMirror(cp));
            i += Character.charCount(cp);
        }
        return out.toString();
    }
}

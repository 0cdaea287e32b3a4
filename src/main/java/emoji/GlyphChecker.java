package emoji;

import android.graphics.Paint;
import android.text.TextPaint;

import androidx.emoji2.text.EmojiCompat;

import java.util.HashSet;

public class GlyphChecker {
    private final Paint paint = new TextPaint();
    private final static HashSet variationSelectorEmojis = new HashSet();

    static {
        variationSelectorEmojis.add("\u2695\ufe0f");
        variationSelectorEmojis.add("\u2640\ufe0f");
        variationSelectorEmojis.add("\u2642\ufe0f");
        variationSelectorEmojis.add("\u265f\ufe0f");
        variationSelectorEmojis.add("\u267e\ufe0f");
    }

    private String findGlyph(String text) {
        String found = this.hasGlyph(text);
        if (found != null) {
            return found;
        } else if (variationSelectorEmojis.contains(text)) {
            // retry without the variation selector
            text = text.replace("\ufe0f", "");
            found = this.hasGlyph(text);
            return found;
        } else {
            return null;
        }
    }

    /**
     * Returns the text when the paint has a glyph for it, and null otherwise or on any exception,
     * so callers only test for null.
     */
    private String hasGlyph(String text) {
        try {
            if (!this.paint.hasGlyph(text)) {
                text = null;
            }

            return text;
        } catch (Exception e) {
            return null;
        }
    }

    /**
     * Probes one fixed emoji text under the same rules as isSupported.
     */
    public boolean supportsYawningFace(EmojiCompat emojiCompat) {
        return this.isSupported("\ud83e\udd71", emojiCompat);
    }

    public boolean isSupported(String text, EmojiCompat temp) {
        if (temp != null) {
            return temp.getEmojiMatch(text, Integer.MAX_VALUE) == 1;
        } else {
            return this.findGlyph(text) != null;
        }
    }
}

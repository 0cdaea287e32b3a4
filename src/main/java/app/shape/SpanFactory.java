package app.shape;

import androidx.emoji2.text.EmojiCompat;

/**
 * Text ready for a text layout: emoji replaced by the spans of the app's emoji font once that
 * font is loaded, plain text before.
 */
public final class SpanFactory {
    private SpanFactory() {
    }

    /**
     * The text with its emoji spans, or the text itself when the emoji font isn't loaded.
     */
    public static CharSequence create(String text) {
        if (EmojiCompat.isConfigured() && EmojiCompat.get().getLoadState() == EmojiCompat.LOAD_STATE_SUCCEEDED) {
            return EmojiCompat.get().process(text);
        }
        return text;
    }
}

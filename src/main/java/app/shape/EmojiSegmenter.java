/*
 * Splits text into emoji and character pieces using EmojiCompat when it is configured and, where
 * required, loaded. segment fills a SpanList, buildText fills an EmojiTextBuilder, firstSpan wraps
 * the first emoji found, and replaceEmoji returns the processed text. segment sends text outside
 * emoji spans, or all text when no spans exist, through addCharacters, which uses BreakIterator
 * character boundaries for the context's locale so each StyledSpan holds one user-perceived
 * character.
 */
package app.shape;

import android.content.Context;
import android.text.Spanned;

import androidx.emoji2.text.EmojiCompat;
import androidx.emoji2.text.EmojiSpan;

import util.DisplayUtils;

import java.text.BreakIterator;

public abstract class EmojiSegmenter {
    private static void addCharacters(Context context, SpanList spanList, String str) {
        // Walks character boundaries until next() returns BreakIterator.DONE (-1), adding the text
        // between each pair; "ab" gives "a" and "b", while an empty string adds nothing.
        BreakIterator characterInstance = BreakIterator.getCharacterInstance(DisplayUtils.getLocale(context));
        characterInstance.setText(str);
        int first = characterInstance.first();
        while (true) {
            int next = characterInstance.next();
            if (next == -1) {
                return;
            }
            spanList.addSpan(new StyledSpan(str.substring(first, next)));
            first = next;
        }
    }

    public static StyledSpan firstSpan(String str) {
        // Emoji processing runs only when EmojiCompat is configured and its load state is 1;
        // otherwise, or when no usable span is found, the whole string becomes one plain span.
        if (EmojiCompat.isConfigured() && EmojiCompat.get().getLoadState() == 1) {
            CharSequence processed = EmojiCompat.get().process(str);
            if (processed instanceof Spanned) {
                Spanned spanned = (Spanned) processed;
                int length = spanned.length();
                // Only the first element returned by getSpans is considered; its range is clipped
                // to the text and an empty range falls through to the plain span.
                EmojiSpan[] spans = spanned.getSpans(0, length, EmojiSpan.class);
                if (spans.length > 0) {
                    EmojiSpan span = spans[0];
                    int spanStart = spanned.getSpanStart(span);
                    int spanEnd = spanned.getSpanEnd(span);
                    if (spanStart < 0) {
                        spanStart = 0;
                    }
                    if (spanEnd > length) {
                        spanEnd = length;
                    }
                    if (spanEnd > spanStart) {
                        // The span keeps the whole input string plus the emoji's range in the
                        // processed text.
                        return new StyledSpan(str, span, spanned, spanStart, spanEnd);
                    }
                }
            }
        }
        return new StyledSpan(str);
    }

    public static void segment(Context context, SpanList spanList, CharSequence charSequence, boolean processEmoji) {
        // The list is cleared first, so null or empty input leaves it empty.
        spanList.clearAll();
        if (charSequence == null || charSequence.length() <= 0) {
            return;
        }
        if (!EmojiCompat.isConfigured()) {
            addCharacters(context, spanList, charSequence.toString());
            return;
        }
        // With processEmoji false, spans already present in a Spanned input are still used.
        if (processEmoji && EmojiCompat.get().getLoadState() == 1) {
            CharSequence processed = EmojiCompat.get().process(charSequence);
            if (processed != null) {
                charSequence = processed;
            }
        }
        if (!(charSequence instanceof Spanned)) {
            addCharacters(context, spanList, charSequence.toString());
            return;
        }
        Spanned spanned = (Spanned) charSequence;
        int length = spanned.length();
        int position = 0;
        for (EmojiSpan span : spanned.getSpans(0, length, EmojiSpan.class)) {
            int spanStart = spanned.getSpanStart(span);
            int spanEnd = spanned.getSpanEnd(span);
            // Clamping the start to the last end stops overlapping spans from emitting text twice,
            // and gaps before a span are split by addCharacters. Example: text "a", an emoji over
            // 1..3, then "b" yields "a", the emoji, then "b".
            if (spanStart < position) {
                spanStart = position;
            }
            if (spanEnd > length) {
                spanEnd = length;
            }
            if (spanStart > position) {
                addCharacters(context, spanList, spanned.subSequence(position, spanStart).toString());
            }
            if (spanEnd > spanStart) {
                spanList.addSpan(new StyledSpan(spanned.subSequence(spanStart, spanEnd).toString(), span, spanned, spanStart, spanEnd));
            }
            position = spanEnd;
        }
        // Text after the last span is split the same way.
        if (position < length) {
            addCharacters(context, spanList, spanned.subSequence(position, length).toString());
        }
    }

    public static EmojiTextBuilder buildText(String str) {
        CharSequence text = str;
        // Empty input and an unconfigured EmojiCompat return early, before finish() is reached.
        if (text.length() <= 0) {
            return new EmojiTextBuilder();
        }
        if (!EmojiCompat.isConfigured()) {
            return new EmojiTextBuilder(str);
        }
        if (EmojiCompat.get().getLoadState() == 1) {
            CharSequence processed = EmojiCompat.get().process(text);
            if (processed != null) {
                text = processed;
            }
        }
        EmojiTextBuilder emojiTextBuilder = new EmojiTextBuilder();
        if (text instanceof Spanned) {
            Spanned spanned = (Spanned) text;
            int length = spanned.length();
            int position = 0;
            // Same walk as segment, but gaps go to addText as raw ranges instead of being split
            // into characters.
            for (EmojiSpan span : spanned.getSpans(0, length, EmojiSpan.class)) {
                int spanStart = spanned.getSpanStart(span);
                int spanEnd = spanned.getSpanEnd(span);
                if (spanStart < position) {
                    spanStart = position;
                }
                if (spanEnd > length) {
                    spanEnd = length;
                }
                if (spanStart > position) {
                    emojiTextBuilder.addText(spanned, position, spanStart);
                }
                if (spanEnd > spanStart) {
                    emojiTextBuilder.addEmoji(span, spanned, spanStart, spanEnd);
                }
                position = spanEnd;
            }
            if (position < length) {
                emojiTextBuilder.addText(spanned, position, length);
            }
        } else {
            emojiTextBuilder.addText(text, 0, text.length());
        }
        emojiTextBuilder.finish();
        return emojiTextBuilder;
    }

    public static CharSequence replaceEmoji(CharSequence charSequence) {
        if (charSequence.length() <= 0 || !EmojiCompat.isConfigured()) {
            return charSequence;
        }
        // Text is returned unchanged unless EmojiCompat is configured with load state 1 and
        // processing gives a non-null result.
        if (EmojiCompat.get().getLoadState() != 1) {
            return charSequence;
        }
        CharSequence processed = EmojiCompat.get().process(charSequence);
        return processed != null ? processed : charSequence;
    }
}

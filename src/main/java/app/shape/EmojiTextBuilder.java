package app.shape;

import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.text.Spanned;

import androidx.emoji2.text.EmojiSpan;

import java.util.ArrayList;

/**
 * One line of text as plain runs and emoji spans. getText gives the text that Canvas.drawText
 * draws, with an em space in the place of each emoji; drawExtras then paints the emoji spans into
 * those places.
 */
public class EmojiTextBuilder {
    private static final char EMOJI_SLOT = '\u2003';

    private final StringBuilder text = new StringBuilder();
    /**
     * The emoji spans, each with the index of its slot in text.
     */
    private final ArrayList<StyledSpan> emojis = new ArrayList<>();
    private final ArrayList<Integer> slots = new ArrayList<>();
    private final Rect scratch = new Rect();
    private final Paint.FontMetricsInt metrics = new Paint.FontMetricsInt();
    private String built;

    public EmojiTextBuilder() {
    }

    /**
     * A line of plain text only.
     */
    public EmojiTextBuilder(String plain) {
        text.append(plain);
        finish();
    }

    public EmojiTextBuilder(EmojiTextBuilder other) {
        text.append(other.text);
        emojis.addAll(other.emojis);
        slots.addAll(other.slots);
        built = other.built;
    }

    /**
     * Appends the characters start..end of the text as a plain run.
     */
    public void addText(CharSequence source, int start, int end) {
        text.append(source, start, end);
        built = null;
    }

    /**
     * Appends the emoji span covering start..end of the spanned text.
     */
    public void addEmoji(EmojiSpan span, Spanned spanned, int start, int end) {
        slots.add(text.length());
        emojis.add(new StyledSpan(spanned.subSequence(start, end).toString(), span, spanned, start, end));
        text.append(EMOJI_SLOT);
        built = null;
    }

    /**
     * Ends the building; getText is ready afterwards.
     */
    public void finish() {
        built = text.toString();
    }

    public String getText() {
        if (built == null) {
            finish();
        }
        return built;
    }

    /**
     * The ink bounds of the line drawn at (0, 0) with the paint, emoji places included.
     */
    public void measureBounds(Paint paint, Rect bounds) {
        String line = getText();
        paint.getTextBounds(line, 0, line.length(), bounds);
        if (emojis.isEmpty()) {
            return;
        }
        paint.getFontMetricsInt(metrics);
        for (int i = 0; i < emojis.size(); i++) {
            int slot = slots.get(i);
            int left = (int) paint.measureText(line, 0, slot);
            int right = (int) Math.ceil(paint.measureText(line, 0, slot + 1));
            scratch.set(left, metrics.ascent, right, metrics.descent);
            if (bounds.isEmpty()) {
                bounds.set(scratch);
            } else {
                bounds.union(scratch);
            }
        }
    }

    /**
     * Paints the emoji spans of a line that drawText drew at (x, y); ascent and descent give the
     * line's box around y.
     */
    public void drawExtras(Canvas canvas, float x, float y, Paint paint, int ascent, int descent) {
        if (emojis.isEmpty()) {
            return;
        }
        String line = getText();
        for (int i = 0; i < emojis.size(); i++) {
            float left = x + paint.measureText(line, 0, slots.get(i));
            emojis.get(i).drawSpanAt(canvas, left, (int) (y + ascent), (int) y,
                (int) (y + descent), paint);
        }
    }
}

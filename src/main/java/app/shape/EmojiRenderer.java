package app.shape;

import android.graphics.Canvas;
import android.graphics.ColorFilter;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffColorFilter;

import java.util.ArrayList;

/**
 * Draws the spans of an emoji sticker in a row of cells, each span fitted into its cell: the spans
 * themselves and their shadow.
 */
public final class EmojiRenderer {
    /** The text size the spans are laid out at before they are fitted into their cells. */
    private static final float BASE_SIZE = 100f;

    private static final EmojiRenderer instance = new EmojiRenderer();

    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);

    private EmojiRenderer() {
    }

    public static EmojiRenderer getInstance() {
        return instance;
    }

    /**
     * Draws each span into its cell (cellWidth by height), the cells gap apart from (x, y), with
     * the alpha, colour filter (null for none) and blend state. Bitmap glyphs are filtered when
     * the item is rotated or drawn off the editor screen (liveMode false).
     */
    public synchronized void drawSpans(Canvas canvas, SpanList spans, float x, float y,
        float cellWidth, float height, float gap, int alpha, ColorFilter filter,
        BlendModePicker blend, boolean rotated, boolean liveMode) {
        preparePaint(blend, rotated || !liveMode);
        paint.setAlpha(alpha);
        drawCells(canvas, spans, x, y, cellWidth, height, gap, filter);
    }

    /**
     * Draws the spans' shadow in one colour (alpha included) at the row's place, blurred by blur
     * (0 to 100, a share of a tenth of the span size) through the item's mask filter cache.
     */
    public synchronized void drawShadow(Canvas canvas, SpanList spans, float x, float y,
        float cellWidth, float height, float gap, BlendModePicker blend, boolean rotated,
        int blur, int color, MaskFilterCache shadow) {
        preparePaint(blend, true);
        paint.setMaskFilter(shadow.getMaskFilter(BASE_SIZE * 0.1f * blur / 100f));
        drawCells(canvas, spans, x, y, cellWidth, height, gap,
            new PorterDuffColorFilter(color, PorterDuff.Mode.SRC_IN));
        paint.setMaskFilter(null);
    }

    private void preparePaint(BlendModePicker blend, boolean filterBitmap) {
        paint.reset();
        paint.setAntiAlias(true);
        paint.setFilterBitmap(filterBitmap);
        paint.setTextSize(BASE_SIZE);
        BlendModePicker.applyToPaint(blend, paint);
    }

    private void drawCells(Canvas canvas, SpanList spans, float x, float y, float cellWidth,
        float height, float gap, ColorFilter filter) {
        float left = x;
        for (StyledSpan span : (ArrayList<StyledSpan>) spans.getSpans()) {
            canvas.save();
            canvas.translate(left, y);
            span.drawFitted(canvas, cellWidth, height, filter, paint);
            canvas.restore();
            left += cellWidth + gap;
        }
    }
}

/*
 * Square view that draws one centred piece of text, such as an emoji, and optionally a small
 * triangle marking that the text has alternatives. setText prepares either a StaticLayout, for
 * Spanned text, or plain font metrics. onDraw uses whichever was prepared. The measured size is
 * fixed at 48 dp whatever the content.
 */
package emoji;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Path;
import android.text.Layout;
import android.text.Spanned;
import android.text.StaticLayout;
import android.text.TextPaint;
import android.view.View;

import androidx.emoji2.text.EmojiCompat;

import util.DisplayUtils;
import lib.widget.ViewFactory;

public class IndicatorTextView extends View {
    private StaticLayout layout;
    private CharSequence text;
    private boolean showIndicator;
    private final Path indicatorPath;
    private final TextPaint textPaint;
    /**
     * For plain text, the offset of the font's top from the baseline, which is negative; 0 when a
     * layout is used.
     */
    private float baseline;
    private float textWidth;
    private float textHeight;

    /**
     * 48 dp square, and also the width given to the StaticLayout.
     */
    private final int fixedWidth;
    private final int fixedHeight;

    public static int getDefaultSize(Context context) {
        return DisplayUtils.dpToPx(context, 48);
    }

    public IndicatorTextView(Context context) {
        super(context);
        fixedWidth = DisplayUtils.dpToPx(context, 48);
        fixedHeight = fixedWidth;

        textPaint = new TextPaint();
        textPaint.setAntiAlias(true);
        textPaint.setDither(false);
        textPaint.setFilterBitmap(true);
        textPaint.setStyle(Paint.Style.FILL);
        textPaint.setTextSize(DisplayUtils.dpToPx(context, 28));
        textPaint.setColor(DisplayUtils.getThemeColor(context, android.R.attr.textColorPrimary));

        final int indicatorSize = DisplayUtils.dpToPx(context, 20);
        final int indicatorPadding = DisplayUtils.dpToPx(context, 6);

        indicatorPath = new Path();
        // Right triangle placed relative to the view centre. At density 2, size 40 and padding 12
        // give (40,40), (28,40) and (40,28). In a 96 px view these land at (88,88), (76,88) and
        // (88,76), near the lower-right corner.
        indicatorPath.moveTo(indicatorSize, indicatorSize);
        indicatorPath.rLineTo(-indicatorPadding, 0);
        indicatorPath.rLineTo(indicatorPadding, -indicatorPadding);
        indicatorPath.close();
    }

    public void setText(CharSequence charSequence, boolean hasIndicator) {
        // Emoji are replaced only after EmojiCompat has finished loading successfully (load state
        // 1); otherwise the raw text is kept.
        if (charSequence != null && EmojiCompat.isConfigured() && EmojiCompat.get().getLoadState() == 1) {
            CharSequence processed = EmojiCompat.get().process(charSequence);
            if (processed != null) {
                charSequence = processed;
            }
        }

        text = charSequence;
        showIndicator = hasIndicator;

        if (charSequence instanceof Spanned) {
            // Spanned text is laid out at the fixed width, centred and limited to one line.
            // textWidth therefore equals fixedWidth, and onDraw only centres it vertically.
            StaticLayout.Builder builder = StaticLayout.Builder.obtain(charSequence, 0, charSequence.length(), textPaint, fixedWidth);
            builder.setAlignment(Layout.Alignment.ALIGN_CENTER);
            builder.setLineSpacing(0, 1);
            builder.setMaxLines(1);
            builder.setIncludePad(true);
            layout = builder.build();
            textWidth = fixedWidth;
            textHeight = layout.getHeight();
            baseline = 0;
        } else if (charSequence != null) {
            layout = null;
            textWidth = textPaint.measureText(charSequence, 0, charSequence.length());
            Paint.FontMetrics fontMetrics = textPaint.getFontMetrics();
            textHeight = fontMetrics.bottom - fontMetrics.top;
            // Because top is negative, drawing at y = -top puts the glyphs' top at the translated
            // origin, and textHeight covers the whole line.
            baseline = fontMetrics.top;
        } else {
            layout = null;
            textWidth = 0;
            textHeight = 0;
            baseline = 0;
        }
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (layout != null || text != null) {
            canvas.save();
            // Centres the text box; for example, a 96 px view with 40 px wide text shifts right by
            // 28 px.
            canvas.translate((getWidth() - textWidth) / 2.0f, (getHeight() - textHeight) / 2.0f);
            if (layout != null) {
                layout.draw(canvas);
            } else {
                canvas.drawText(text, 0, text.length(), 0, -baseline, textPaint);
            }
            canvas.restore();
            // The indicator is drawn after restore, from the view centre, in the text colour.
            if (showIndicator) {
                canvas.translate(getWidth() / 2.0f, getHeight() / 2.0f);
                canvas.drawPath(indicatorPath, textPaint);
            }
        }
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // Asks for the fixed size on both axes and lets ViewFactory.resolveSize reconcile it with
        // the parent's spec.
        setMeasuredDimension(ViewFactory.resolveSize(fixedWidth, widthMeasureSpec), ViewFactory.resolveSize(fixedHeight, heightMeasureSpec));
    }
}

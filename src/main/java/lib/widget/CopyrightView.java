package lib.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.Rect;
import android.graphics.Typeface;
import android.view.View;

import util.DisplayUtils;

/**
 * 版权字样的绘制工具
 */
public class CopyrightView extends View {

    /**
     * Filled once in the constructor. Its top is negative (above the baseline), so the path
     * placement below subtracts it.
     */
    private final Paint.FontMetricsInt fontMetrics;
    private final int totalHeight;
    private final int lineHeight;
    private final Paint paint;
    private Path fullPath;
    private Path shortPath;
    private int fullWidth;
    private int shortWidth;

    public CopyrightView(Context context) {
        super(context);

        Paint paint = new Paint();
        paint.setAntiAlias(true);
        paint.setDither(false);
        paint.setFilterBitmap(true);
        paint.setStyle(Paint.Style.FILL);
        paint.setColor(DisplayUtils.getThemeColor(context, android.R.attr.textColorPrimary));
        paint.setTextSize(DisplayUtils.getTextSize(context));
        paint.setTypeface(Typeface.create("sans-serif-condensed", Typeface.NORMAL));
        this.paint = paint;

        Paint.FontMetricsInt fontMetrics = new Paint.FontMetricsInt();
        this.fontMetrics = fontMetrics;
        paint.getFontMetricsInt(fontMetrics);
        // Height of one text line: for example top -20 and bottom 5 give 25.
        this.lineHeight = fontMetrics.bottom - fontMetrics.top;
        // Height of the two-line short form, so with top -20, bottom 5 and leading 2 it is 25 * 2
        // + 2 = 52.
        this.totalHeight = (fontMetrics.bottom - fontMetrics.top) * 2 + fontMetrics.leading;
    }

    public void setCopyright(int startYear, int endYear, String author) {
        StringBuilder sb = new StringBuilder();

        sb.append("Copyright © ");
        sb.append(startYear);
        String yearVal = sb.toString();
        if (endYear != startYear) {
            sb = new StringBuilder();
            sb.append(yearVal);
            sb.append("-");
            sb.append(endYear);
            yearVal = sb.toString();
        }

        sb = new StringBuilder();
        sb.append(yearVal);
        sb.append(" ");
        sb.append(author);
        yearVal = sb.toString();

        sb = new StringBuilder();
        sb.append(yearVal);
        sb.append(" ");
        sb.append("All Rights Reserved.");
        String fullVal = sb.toString();

        Rect bounds = new Rect();

        Path path = new Path();
        // full
        {
            paint.getTextBounds(fullVal, 0, fullVal.length(), bounds);
            // Ink width plus two, one pixel of margin on each side.
            fullWidth = bounds.right - bounds.left + 2;

            // Shifting by -(bounds.left - 1) puts the first ink at x = 1, and using
            // -fontMetrics.top as the baseline puts the line's top at y = 0.
            float offsetX = bounds.left - 1;
            fullPath = new Path();
            path.reset();
            paint.getTextPath(fullVal, 0, fullVal.length(), -offsetX, -fontMetrics.top, path);
            fullPath.addPath(path);
        }

        // short
        {
            paint.getTextBounds(yearVal, 0, yearVal.length(), bounds);
            int yearWidth = bounds.right - bounds.left + 2;

            float offsetX = bounds.left - 1;
            // The literal count 20 is the length of "All Rights Reserved." and must change along
            // with that text.
            paint.getTextBounds("All Rights Reserved.", 0, 20, bounds);
            // The short form is as wide as its wider line; each line is centred by adding half the
            // difference between that width and its own width.
            shortWidth = Math.max(yearWidth, bounds.width() + 2);
            shortPath = new Path();
            path.reset();
            paint.getTextPath(yearVal, 0, yearVal.length(), -offsetX + (shortWidth - yearWidth) * 0.5F, -fontMetrics.top, path);
            shortPath.addPath(path);
            path.reset();
            // Baseline of the second line: the first line's height (bottom - top), plus leading,
            // plus the ascent -top again. With top -20, bottom 5 and leading 2 this gives 5 + 2 +
            // 40 = 47.
            float offsetY = fontMetrics.bottom + fontMetrics.leading - fontMetrics.top * 2;
            paint.getTextPath("All Rights Reserved.",
                    0,
                    20,
                    -offsetX - bounds.left + (shortWidth - bounds.width()) * 0.5F,
                    offsetY,
                    path
            );
            shortPath.addPath(path);
        }

        // Both calls are needed: the widths feed onMeasure, so the size may change, and the paths
        // have changed, so the view must be redrawn.
        requestLayout();
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);

        int pl = getPaddingLeft();
        int pr = getPaddingRight();
        int pt = getPaddingTop();
        int pb = getPaddingBottom();

        int layoutWidth = getWidth() - pl - pr;
        int layoutHeight = getHeight() - pt - pb;
        if (layoutWidth <= 0 || layoutHeight <= 0) {
            return;
        }

        // The full one-line path is used whenever it fits in the space inside the padding;
        // otherwise the two-line short path is used.
        if (layoutWidth >= fullWidth) {
            if (fullPath == null) return;
            canvas.translate(pl + (layoutWidth - fullWidth) / 2f, pt + (layoutHeight - lineHeight) / 2f);
            canvas.drawPath(this.fullPath, paint);
        } else {
            if (shortPath == null) return;
            // Shrinks only, never enlarges: a layoutWidth of 100 with a shortWidth of 200 gives a
            // ratio of 0.5, and the translate then centres the scaled 100-wide block.
            float ratio = layoutWidth < shortWidth ? (layoutWidth / (float) shortWidth) : 1F;
            canvas.translate(pl + (layoutWidth - shortWidth * ratio) / 2f, pt + (layoutHeight - totalHeight * ratio) / 2f);
            canvas.scale(ratio, ratio);
            canvas.drawPath(shortPath, paint);
        }
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int wms = MeasureSpec.getMode(widthMeasureSpec);
        int wm = MeasureSpec.getSize(widthMeasureSpec);
        int hms = MeasureSpec.getMode(heightMeasureSpec);
        int hm = MeasureSpec.getSize(heightMeasureSpec);

        int pl = getPaddingLeft();
        int pr = getPaddingRight();
        int pt = getPaddingTop();
        int pb = getPaddingBottom();
        int measureWidth;
        int measureHeight;

        // For both AT_MOST and EXACTLY the view takes the whole offered width; only the height
        // depends on whether the full line fits beside the padding.
        if (wms == MeasureSpec.AT_MOST || wms == MeasureSpec.EXACTLY) {
            if (wm >= fullWidth + pl + pr) {
                measureHeight = lineHeight + pt + pb;
                measureWidth = wm;
            } else {
                measureHeight = totalHeight + pt + pb;
                measureWidth = wm;
            }
        } else {
            // With no width limit (UNSPECIFIED), the view asks for exactly the full line plus
            // padding.
            measureWidth = fullWidth + pl + pr;
            measureHeight = lineHeight + pt + pb;
        }

        // A bounded height is only capped, so the text may be clipped vertically.
        if (hms == MeasureSpec.AT_MOST || hms == MeasureSpec.EXACTLY) {
            measureHeight = Math.min(measureHeight, hm);
        }
        setMeasuredDimension(measureWidth, measureHeight);
    }
}

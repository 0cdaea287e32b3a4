/*
 * Draws one divider bar with a solid paint: horizontal by default, vertical when orientation is 1.
 * Measuring sizes the thin axis as padding plus thickness (1 dp by default) unless the parent
 * fixes it exactly. The long axis is sized by passing a 16 dp length to ViewFactory.resolveSize
 * with the parent's spec. Drawing places the bar at the start edge of the padded area on the thin
 * axis and trims it equally at both ends by the inset ratio. Each setter acts only when the value
 * changes, then requests a new layout or a redraw.
 */
package lib.widget;

import res.ColorIds;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.view.View;

import util.DisplayUtils;

public class DividerView extends View {
    private int dividerColor;
    private final Paint dividerPaint;
    private float dividerInsetRatio;
    private int dividerThickness;
    private final int crossAxisLength;
    private int orientation;

    public DividerView(Context context) {
        super(context);
        this.dividerThickness = DisplayUtils.dpToPx(context, 1);
        this.dividerInsetRatio = 0.0F;
        this.dividerColor = DisplayUtils.getColor(context, ColorIds.divider);
        this.dividerPaint = new Paint();
        this.dividerPaint.setAntiAlias(true);
        this.dividerPaint.setDither(false);
        this.dividerPaint.setFilterBitmap(true);
        this.dividerPaint.setStyle(Paint.Style.FILL);
        this.dividerPaint.setColor(this.dividerColor);
        this.crossAxisLength = DisplayUtils.dpToPx(context, 16);
    }

    public int getDividerColor() {
        return this.dividerColor;
    }

    public float getDividerInsetRatio() {
        return this.dividerInsetRatio;
    }

    public int getDividerThickness() {
        return this.dividerThickness;
    }

    public int getOrientation() {
        return this.orientation;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        int padL = getPaddingLeft();
        int padR = getPaddingRight();
        int padT = getPaddingTop();
        int padB = getPaddingBottom();
        int w = getWidth();
        int h = getHeight();
        // Nothing is drawn when padding leaves no room on either axis, which also keeps availW and
        // availH positive below.
        if (padL + padR >= w || padT + padB >= h)
            return;
        int availW = w - padL - padR;
        int availH = h - padT - padB;
        if (this.orientation == 1) {
            // Half the ratio is trimmed from each end, so the bar covers (1 - ratio) of the space;
            // availH 100 with ratio 0.4 gives 20 px off the top and 20 px off the bottom, leaving
            // 60 px.
            float insetPx = (this.dividerInsetRatio > 0.0F) ? (availH * this.dividerInsetRatio * 0.5F) : 0.0F;
            // Thickness is capped at the available width, so the bar never extends into the right
            // padding.
            float thickness = (availW > this.dividerThickness) ? this.dividerThickness : availW;
            float left = padL;
            float top = padT + insetPx;
            float right = left + thickness;
            float bottom = h - padB - insetPx;
            canvas.drawRect(left, top, right, bottom, this.dividerPaint);
        } else {
            // The same inset rule applies across the width: with width 200, padding 10 on each
            // side and ratio 0.5, availW is 180, insetPx is 45, and the bar runs from 55 to 145.
            float insetPx = (this.dividerInsetRatio > 0.0F) ? (availW * this.dividerInsetRatio * 0.5F) : 0.0F;
            float thickness = (availH > this.dividerThickness) ? this.dividerThickness : availH;
            float left = padL + insetPx;
            float top = padT;
            float right = w - padR - insetPx;
            float bottom = top + thickness;
            canvas.drawRect(left, top, right, bottom, this.dividerPaint);
        }
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        if (this.orientation == 1) {
            int width;
            int i = View.MeasureSpec.getMode(widthMeasureSpec);
            // An exact size is used as given. Otherwise the view asks for padding plus thickness.
            if (i == View.MeasureSpec.EXACTLY) {
                width = View.MeasureSpec.getSize(widthMeasureSpec);
            } else {
                width = getPaddingLeft() + this.dividerThickness + getPaddingRight();
            }
            int height = ViewFactory.resolveSize(this.crossAxisLength, heightMeasureSpec);
            setMeasuredDimension(width, height);
        } else {
            int width = ViewFactory.resolveSize(this.crossAxisLength, widthMeasureSpec);
            int i = View.MeasureSpec.getMode(heightMeasureSpec);
            int height;
            if (i == View.MeasureSpec.EXACTLY) {
                height = View.MeasureSpec.getSize(heightMeasureSpec);
            } else {
                height = getPaddingTop() + this.dividerThickness + getPaddingBottom();
            }
            setMeasuredDimension(width, height);
        }
    }

    public void setDividerColor(int value) {
        if (this.dividerColor != value) {
            this.dividerColor = value;
            this.dividerPaint.setColor(value);
            invalidate();
        }
    }

    public void setDividerInsetRatio(float value) {
        // The ratio is clamped to 0..1. For example, 1.5 becomes 1, which makes top equal bottom
        // and so gives a bar of zero length, and -0.2 becomes 0.
        value = Math.min(Math.max(value, 0.0F), 1.0F);
        if (this.dividerInsetRatio != value) {
            this.dividerInsetRatio = value;
            requestLayout();
            invalidate();
        }
    }

    public void setDividerThickness(int value) {
        if (this.dividerThickness != value) {
            this.dividerThickness = value;
            requestLayout();
        }
    }

    public void setOrientation(int value) {
        if (this.orientation != value) {
            this.orientation = value;
            requestLayout();
        }
    }
}

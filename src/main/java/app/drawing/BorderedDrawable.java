/*
 * Draws an optional inner drawable framed by a BorderPainter band and exposes the painter's
 * settings and space totals. draw places the inner content inside the rectangle left after every
 * side's total, then paints the band over it with this drawable's color filter from
 * TintableDrawable. Each setter forwards to the painter and then calls invalidateSelf so the
 * change shows on the next draw.
 */
package app.drawing;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;

import util.DisplayUtils;

public class BorderedDrawable extends TintableDrawable {

    /**
     * Side bits combined with | into one flags value; ALL_BORDERS is 0x0F.
     */
    public static final int LEFT_BORDER = 0x01;
    public static final int TOP_BORDER = 0x02;
    public static final int RIGHT_BORDER = 0x04;
    public static final int BOTTOM_BORDER = 0x08;
    public static final int ALL_BORDERS = LEFT_BORDER | TOP_BORDER | RIGHT_BORDER | BOTTOM_BORDER;

    private final BorderPainter painter;
    private Drawable innerDrawable = null;

    public BorderedDrawable(Context context) {
        // Defaults to all four sides, white, with the thickness dpToPx gives for 1 dp.
        this(ALL_BORDERS, DisplayUtils.dpToPx(context, 1), Color.WHITE);
    }

    public BorderedDrawable(int flags, int radius, int color) {
        this.painter = new BorderPainter();

        painter.setFlags(flags);
        painter.setRadius(radius);
        painter.setColor(color);
    }

    public int getTotalBottom() {
        return painter.getTotalBottom();
    }

    public int getTotalLeft() {
        return painter.getTotalLeft();
    }

    public int getTotalRight() {
        return painter.getTotalRight();
    }

    public int getTotalTop() {
        return painter.getTotalTop();
    }

    @Override
    public void draw(Canvas canvas) {
        Rect bounds = getBounds();
        if (bounds.width() > 0 && bounds.height() > 0) {
            // The inner rectangle is the bounds shrunk by each side's padding, thickness and
            // inset; 100 pixels wide with left and right totals of 9 leaves 82.
            int innerLeft = bounds.left + painter.getTotalLeft();
            int innerTop = bounds.top + painter.getTotalTop();
            int innerRight = bounds.right - painter.getTotalRight();
            int innerBottom = bounds.bottom - painter.getTotalBottom();

            if (innerRight - innerLeft > 0 && innerBottom - innerTop > 0) {
                // Inner content is drawn first so the band lands on top; it is skipped when the
                // totals leave no room, while the band is still drawn.
                drawInner(canvas, innerLeft, innerTop, innerRight, innerBottom);
            }

            painter.draw(canvas, bounds, getColorFilter());
        }
    }

    /**
     * Subclasses can override this to paint their own content; by default it moves the inner
     * drawable's bounds to the rectangle on every draw and draws it, if one is set.
     */
    protected void drawInner(Canvas canvas, int left, int top, int right, int bottom) {
        if (this.innerDrawable != null) {
            innerDrawable.setBounds(left, top, right, bottom);
            innerDrawable.draw(canvas);
        }
    }

    public void setColor(int color) {
        painter.setColor(color);
        invalidateSelf();
    }

    @Override
    public boolean getPadding(Rect padding) {
        // Reporting the totals as padding lets a host view lay out its content inside the band.
        return painter.fillPadding(padding);
    }

    public void setFlags(int flags) {
        painter.setFlags(flags);
        invalidateSelf();
    }

    public void setRadius(int radius) {
        painter.setRadius(radius);
        invalidateSelf();
    }

    public void setInnerDrawable(Drawable innerDrawable) {
        this.innerDrawable = innerDrawable;
        invalidateSelf();
    }

    public void setAllInsets(int inset) {
        painter.setInsets(inset, inset, inset, inset);
        invalidateSelf();
    }

    public void setInsets(int left, int top, int right, int bottom) {
        painter.setInsets(left, top, right, bottom);
        invalidateSelf();
    }

    public void setAllPadding(int padding) {
        painter.setPadding(padding, padding, padding, padding);
        invalidateSelf();
    }

    public void setPadding(int left, int top, int right, int bottom) {
        painter.setPadding(left, top, right, bottom);
        invalidateSelf();
    }
}

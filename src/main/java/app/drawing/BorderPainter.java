/*
 * Paints a solid band along any chosen mix of a rectangle's four sides and reports how much room
 * those bands take. A BorderedDrawable owns one instance: it passes flags, thickness and color
 * through the setters, asks the getTotal methods where its content goes, then calls draw with its
 * bounds and color filter. Padding moves the band inward from the bounds, while insets only count
 * in the totals, adding space between band and content without changing what is painted.
 */
package app.drawing;

import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.ColorFilter;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.Rect;

class BorderPainter {

    /**
     * Reused by every draw; its color and filter are set again each time, so setColor takes effect
     * on the next draw.
     */
    private final Paint paint;
    private final Path path = new Path();
    /**
     * Bit set of the side constants from BorderedDrawable; starts with all four sides on.
     */
    private int flags;
    /**
     * Thickness of each enabled band in pixels, used both by draw and by the getTotal sums; zero
     * or less paints nothing.
     */
    private int radius;
    private int color;
    /**
     * Space between the bounds and the outer edge of the band, per side; draw paints only inside
     * the bounds shrunk by these.
     */
    private int paddingLeft = 0;
    private int paddingTop = 0;
    private int paddingRight = 0;
    private int paddingBottom = 0;
    /**
     * Extra space inside the band, per side; draw ignores these and only the getTotal methods add
     * them.
     */
    private int insetLeft = 0;
    private int insetTop = 0;
    private int insetRight = 0;
    private int insetBottom = 0;

    public BorderPainter() {
        this.flags = BorderedDrawable.ALL_BORDERS;
        this.radius = 0;
        this.color = Color.WHITE;

        paint = new Paint();
        paint.setAntiAlias(true);
        paint.setDither(false);
        paint.setFilterBitmap(true);
        paint.setColor(color);
        paint.setStyle(Paint.Style.FILL);
    }

    /**
     * Draws nothing when no side bit is set, the thickness is not positive, or the padding leaves
     * no positive width or height. Otherwise it builds one path whose filled area is exactly the
     * enabled bands and fills it once, so a corner shared by two bands is painted once.
     */
    public void draw(Canvas canvas, Rect bounds, ColorFilter colorFilter) {
        if ((this.flags & BorderedDrawable.ALL_BORDERS) != 0 && radius > 0) {
            int width = bounds.width() - paddingLeft - paddingRight;
            int height = bounds.height() - paddingTop - paddingBottom;
            if (width > 0 && height > 0) {
                paint.setColor(color);
                paint.setColorFilter(colorFilter);

                boolean left = (flags & BorderedDrawable.LEFT_BORDER) != 0;
                boolean top = (flags & BorderedDrawable.TOP_BORDER) != 0;
                boolean right = (flags & BorderedDrawable.RIGHT_BORDER) != 0;
                boolean bottom = (flags & BorderedDrawable.BOTTOM_BORDER) != 0;
                int boundsLeft = bounds.left + paddingLeft;
                int boundsTop = bounds.top + paddingTop;
                int boundsRight = bounds.right - paddingRight;
                int boundsBottom = bounds.bottom - paddingBottom;
                // Inner edges sit one thickness in from each padded edge; all four are computed
                // but each is used only when its side is on.
                int innerLeft = boundsLeft + radius;
                int innerTop = boundsTop + radius;
                int innerRight = boundsRight - radius;
                int innerBottom = boundsBottom - radius;

                // Total thickness the enabled bands need across and down; with left and right on
                // and thickness 5, innerWidth is 10.
                int innerWidth = 0;
                if (left) {
                    innerWidth += radius;
                }
                if (right) {
                    innerWidth += radius;
                }
                int innerHeight = 0;
                if (top) {
                    innerHeight += radius;
                }
                if (bottom) {
                    innerHeight += radius;
                }

                // When the bands would meet or overlap no gap is left, so the whole padded area is
                // filled as a plain rectangle; width 10 with left and right at thickness 5 gives
                // 10 <= 10 and takes this branch.
                if (width <= innerWidth || height <= innerHeight) {
                    canvas.drawRect(boundsLeft, boundsTop, boundsRight, boundsBottom, paint);
                    return;
                }

                // Outline the enabled sides, leaving the inner area open.
                path.reset();
                // Each branch traces the band shape for one mix of sides, walking the outer edge
                // and then back along the inner edge so the band stays open toward the middle.
                if (top) {
                    path.moveTo(boundsLeft, boundsTop);
                    path.lineTo(boundsRight, boundsTop);

                    if (left && right) {
                        path.lineTo(boundsRight, boundsBottom);

                        // All four sides: the outer rectangle is traced clockwise and the inner
                        // one in the opposite direction, so under the path's default winding fill
                        // the inner rectangle stays unfilled.
                        if (bottom) {
                            path.lineTo(boundsLeft, boundsBottom);
                            path.close();

                            path.moveTo(innerLeft, innerTop);
                            path.lineTo(innerLeft, innerBottom);
                            path.lineTo(innerRight, innerBottom);
                            path.lineTo(innerRight, innerTop);
                        } else {
                            // Top, left and right without bottom: runs down the right band, back
                            // up its inner edge, under the top band and down the left band's inner
                            // edge, making an upside-down U.
                            path.lineTo(innerRight, boundsBottom);
                            path.lineTo(innerRight, innerTop);
                            path.lineTo(innerLeft, innerTop);
                            path.lineTo(innerLeft, boundsBottom);
                            path.lineTo(boundsLeft, boundsBottom);
                        }
                    } else if (left) {
                        // Top and left: an L turning down the left band; with bottom also on it
                        // becomes a C open to the right.
                        path.lineTo(boundsRight, innerTop);
                        path.lineTo(innerLeft, innerTop);

                        if (bottom) {
                            path.lineTo(innerLeft, innerBottom);
                            path.lineTo(boundsRight, innerBottom);
                            path.lineTo(boundsRight, boundsBottom);
                        } else {
                            path.lineTo(innerLeft, boundsBottom);
                        }

                        path.lineTo(boundsLeft, boundsBottom);
                    } else if (right) {
                        // Top and right: the mirror of the case above, open to the left.
                        path.lineTo(boundsRight, boundsBottom);

                        if (bottom) {
                            path.lineTo(boundsLeft, boundsBottom);
                            path.lineTo(boundsLeft, innerBottom);
                            path.lineTo(innerRight, innerBottom);
                        } else {
                            path.lineTo(innerRight, boundsBottom);
                        }

                        path.lineTo(innerRight, innerTop);
                        path.lineTo(boundsLeft, innerTop);
                    } else if (bottom) {
                        path.lineTo(boundsRight, innerTop);
                        path.lineTo(boundsLeft, innerTop);

                        // Top and bottom alone make two separate strips, so the top one is closed
                        // before the bottom one starts with a new moveTo.
                        path.close();

                        path.moveTo(boundsLeft, innerBottom);
                        path.lineTo(boundsRight, innerBottom);
                        path.lineTo(boundsRight, boundsBottom);
                        path.lineTo(boundsLeft, boundsBottom);
                    } else {
                        // Top alone: a single strip one thickness high.
                        path.lineTo(boundsRight, innerTop);
                        path.lineTo(boundsLeft, innerTop);
                    }
                } else if (left && right) {
                    path.moveTo(boundsLeft, boundsTop);
                    path.lineTo(innerLeft, boundsTop);

                    if (bottom) {
                        path.lineTo(innerLeft, innerBottom);
                        path.lineTo(innerRight, innerBottom);
                        path.lineTo(innerRight, boundsTop);
                        path.lineTo(boundsRight, boundsTop);
                        path.lineTo(boundsRight, boundsBottom);
                        path.lineTo(boundsLeft, boundsBottom);
                    } else {
                        // Left and right alone: two vertical strips, the left closed before the
                        // right begins.
                        path.lineTo(innerLeft, boundsBottom);
                        path.lineTo(boundsLeft, boundsBottom);
                        path.close();

                        path.moveTo(innerRight, boundsTop);
                        path.lineTo(boundsRight, boundsTop);
                        path.lineTo(boundsRight, boundsBottom);
                        path.lineTo(innerRight, boundsBottom);
                    }
                } else if (left) {
                    path.moveTo(boundsLeft, boundsTop);
                    path.lineTo(innerLeft, boundsTop);

                    if (bottom) {
                        path.lineTo(innerLeft, innerBottom);
                        path.lineTo(boundsRight, innerBottom);
                        path.lineTo(boundsRight, boundsBottom);
                    } else {
                        path.lineTo(innerLeft, boundsBottom);
                    }

                    path.lineTo(boundsLeft, boundsBottom);
                } else if (right) {
                    path.moveTo(innerRight, boundsTop);
                    path.lineTo(boundsRight, boundsTop);
                    path.lineTo(boundsRight, boundsBottom);

                    if (bottom) {
                        path.lineTo(boundsLeft, boundsBottom);
                        path.lineTo(boundsLeft, innerBottom);
                        path.lineTo(innerRight, innerBottom);
                    } else {
                        path.lineTo(innerRight, boundsBottom);
                    }
                } else if (bottom) {
                    path.moveTo(boundsLeft, innerBottom);
                    path.lineTo(boundsRight, innerBottom);
                    path.lineTo(boundsRight, boundsBottom);
                    path.lineTo(boundsLeft, boundsBottom);
                }
                // Closes whichever outline is still open, including the inner hole of the
                // four-sided case and the second strip of the two-strip cases.
                path.close();

                canvas.drawPath(path, paint);
            }
        }
    }

    public int getTotalBottom() {
        // Each total is padding, plus the thickness only if that side is on, plus inset; padding
        // 2, thickness 3 and inset 4 give 9, or 6 with the side off.
        return paddingBottom + (((flags & BorderedDrawable.BOTTOM_BORDER) != 0) ? radius : 0) + insetBottom;
    }

    public int getTotalLeft() {
        return paddingLeft + (((flags & BorderedDrawable.LEFT_BORDER) != 0) ? radius : 0) + insetLeft;
    }

    public int getTotalRight() {
        return paddingRight + (((flags & BorderedDrawable.RIGHT_BORDER) != 0) ? radius : 0) + insetRight;
    }

    public int getTotalTop() {
        return paddingTop + (((flags & BorderedDrawable.TOP_BORDER) != 0) ? radius : 0) + insetTop;
    }

    public boolean fillPadding(Rect padding) {
        padding.set(getTotalLeft(), getTotalTop(), getTotalRight(), getTotalBottom());
        // Returns true when any total is nonzero, which is what Drawable.getPadding reports to its
        // caller.
        return padding.left != 0 || padding.top != 0 || padding.right != 0 || padding.bottom != 0;
    }

    /**
     * The setters only store values; BorderedDrawable calls invalidateSelf after each one to get a
     * redraw.
     */
    public void setColor(int color) {
        this.color = color;
    }

    public void setFlags(int flags) {
        this.flags = flags;
    }

    public void setRadius(int radius) {
        this.radius = radius;
    }

    public void setInsets(int left, int top, int right, int bottom) {
        this.insetLeft = left;
        this.insetTop = top;
        this.insetRight = right;
        this.insetBottom = bottom;
    }

    public void setPadding(int left, int top, int right, int bottom) {
        this.paddingLeft = left;
        this.paddingTop = top;
        this.paddingRight = right;
        this.paddingBottom = bottom;
    }
}

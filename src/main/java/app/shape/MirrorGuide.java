/*
 * Draws one guide line across the grid at a fractional position and lets the user drag it.
 * onLayoutChanged sizes the bounds to the grid plus a 10% overhang along the line's direction.
 * drawCustomContent places the line at fraction of the sorted bounds' width or height. beginDrag
 * has to run before onTouchMove, because it records the bounds, touch point and starting fraction
 * that each move is measured from. onTouchUp ends the drag.
 */
package app.shape;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Path;
import android.graphics.PointF;
import android.graphics.RectF;

public class MirrorGuide extends ShapeObject {
    private final Path guidePath = new Path();

    /**
     * True draws a top-to-bottom line placed along X; false draws a left-to-right line placed
     * along Y. The field is not final, so onCopy can change it.
     */
    private boolean vertical;
    /**
     * Position of the line as a fraction in [0,1] across the bounds. It starts at the middle.
     */
    private float fraction;

    private final RectF sortedBounds = new RectF();

    private boolean dragging;
    private final PointF touchStart = new PointF();
    private float startFraction;

    public MirrorGuide(Context context, boolean vertical) {
        super(context);
        this.vertical = vertical;
        fraction = 0.5f;
        setOutlineVisible(false);
        setRequestedHandles(0);
    }

    @Override
    public String getShapeType() {
        return "GuideMirror";
    }

    @Override
    protected void addArcPath(Path outPath, RectF bounds) {
        outPath.addRect(bounds, Path.Direction.CW);
    }

    @Override
    protected void drawContent(Canvas canvas, boolean highlightBounds, boolean screenOnly, int index, float alpha) {
    }

    @Override
    public void onLayoutChanged(int left, int top, int right, int bottom) {
        int w = getGridX();
        int h = getGridY();
        if (vertical) {
            // The overhang is added only on the cross axis, so the bounds' width, or height, still
            // equals the grid and the fraction maps straight onto it. For h=500, the bounds run
            // from (0,-50) to (w,550).
            int y = (int) (h * 0.1f);
            setBoundsRounded(0, -y, w, h + y);
        } else {
            int x = (int) (w * 0.1f);
            setBoundsRounded(-x, 0, w + x, h);
        }
    }

    @Override
    protected boolean drawCustomContent(Canvas canvas, float scale, boolean highlightBounds) {
        // Sort buffer rect
        getSortedBounds(sortedBounds);

        guidePath.reset();
        if (vertical) {
            float x = (sortedBounds.left + sortedBounds.width() * fraction) * scale;
            guidePath.moveTo(x, sortedBounds.top * scale);
            guidePath.lineTo(x, sortedBounds.bottom * scale);
        } else {
            float y = (sortedBounds.top + sortedBounds.height() * fraction) * scale;
            guidePath.moveTo(sortedBounds.left * scale, y);
            guidePath.lineTo(sortedBounds.right * scale, y);
        }
        drawPathOutline(canvas, guidePath);
        return true;
    }

    public float getFraction() {
        return fraction;
    }

    public void setFraction(float fraction) {
        this.fraction = Math.max(0f, Math.min(fraction, 1f));
    }

    @Override
    public EditableItem newInstance(Context context) {
        MirrorGuide item = new MirrorGuide(context, vertical);
        item.copyFrom(this);
        return item;
    }

    @Override
    public boolean beginDrag(float scale, float x, float y, float lastX, float lastY, int index) {
        getSortedBounds(sortedBounds);

        dragging = false;
        touchStart.set(x, y);
        // The fraction at grab time is what each move is applied from, so rounding does not build
        // up across moves.
        startFraction = fraction;

        float grabTolerance = getHandleRadiusAt(scale);
        if (vertical) {
            float gx = sortedBounds.left + sortedBounds.width() * fraction;
            // The grab counts only within the handle radius at the current scale, measured across
            // the line.
            if (Math.abs(gx - x) < grabTolerance) {
                dragging = true;
            }
        } else {
            float gy = sortedBounds.top + sortedBounds.height() * fraction;
            if (Math.abs(gy - y) < grabTolerance) {
                dragging = true;
            }
        }

        return dragging;
    }

    @Override
    public boolean onTouchMove(float scale, float x, float y) {
        if (dragging) {
            if (vertical) {
                // Example: width 800, startFraction 0.5, finger moved 40 to the left gives
                // (400-40)/800 = 0.45. The width comes from sortedBounds, which beginDrag
                // refreshed.
                fraction = (startFraction * sortedBounds.width() + (x - touchStart.x)) / sortedBounds.width();
                fraction = Math.min(Math.max(0f, fraction), 1f);
            } else {
                fraction = (startFraction * sortedBounds.height() + (y - touchStart.y)) / sortedBounds.height();
                fraction = Math.min(Math.max(0f, fraction), 1f);
            }
            return true;
        }
        return false;
    }

    @Override
    public void onCopy(ShapeObject c) {
        super.onCopy(c);
        if (c instanceof MirrorGuide) {
            MirrorGuide item = (MirrorGuide) c;
            // The orientation is copied along with the position, so the copy may change
            // orientation after construction.
            this.vertical = item.vertical;
            this.fraction = item.fraction;
        }
    }

    @Override
    public boolean onTouchUp(float scale, float x, float y) {
        if (dragging) {
            dragging = false;
            return true;
        }
        return false;
    }
}

/*
 * Renders a padding guide: four draggable lines whose positions are kept as fractions of the grid
 * size, a tinted inner rectangle between them, and a solid frame around that rectangle.
 * onLayoutChanged sizes the bounds to the grid and derives the inset by which lines overhang the
 * bounds. beginDrag chooses a line by proximity and records its starting fraction. onTouchMove
 * converts finger travel into a new clamped fraction, and onTouchUp ends the drag.
 * drawCustomContent reads the fractions on every frame, so changes show without any extra call.
 */
package app.shape;

import res.ColorIds;
import res.ColorRes;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.PointF;
import android.graphics.RectF;
import util.DisplayUtils;

public class PaddingGuide extends ShapeObject {

    private final Path linePath = new Path();
    private final Paint linePaint;

    private final int fillColor2;
    private final int strokeColor2;
    private final int strokeWidth;

    /**
     * Stored in the order left, top, right, bottom, each in [0, 1]. Lines are dragged
     * independently, so left may end up greater than right; readers must sort, as getFractionRect
     * does.
     */
    private final float[] fractions = new float[] {0, 0, 1, 1};

    private boolean fillEnabled2 = true;
    private boolean strokeEnabled = true;

    public PaddingGuide(Context context) {
        super(context);
        linePaint = new Paint();
        linePaint.setAntiAlias(true);
        linePaint.setDither(false);
        linePaint.setFilterBitmap(true);
        linePaint.setStyle(Paint.Style.FILL);

        fillColor2 = DisplayUtils.getColor(context, ColorIds.guideFill);
        strokeColor2 = DisplayUtils.getColor(context, ColorRes.guideStroke);
        // The 4 dp stroke is converted to pixels once and added after scaling, so the frame keeps
        // the same on-screen thickness at any zoom.
        strokeWidth = DisplayUtils.dpToPx(context, 4);

        // The base outline and handles are turned off because this class draws its own lines and
        // does its own hit-testing in beginDrag.
        setOutlineVisible(false);
        setRequestedHandles(0);
    }

    @Override
    public String getShapeType() {
        return "GuidePadding";
    }

    @Override
    protected void addArcPath(Path path, RectF dst) {
        path.addRect(dst, Path.Direction.CW);
    }

    /**
     * Intentionally empty; everything visible is produced by drawCustomContent.
     */
    @Override
    protected void drawContent(Canvas canvas, boolean fillEnabled, boolean strokeEnabled, int fillColor, float scale) {

    }

    @Override
    public void onLayoutChanged(int l, int t, int r, int b) {
        int width = getGridX();
        int height = getGridY();
        // The inset is 10% of the shorter grid side. For an 800x600 grid that is 60, so each line
        // overhangs the bounds by 60 units before scaling.
        inset = (int) (0.1f * Math.min(width, height));
        setBoundsRounded(0, 0, width, height);
    }

    @Override
    protected boolean drawCustomContent(Canvas canvas, float scale, boolean showOverlay) {
        getSortedBounds(sortedBounds);
        int width = getGridX();
        int height = getGridY();

        float x1 = (sortedBounds.left - inset) * scale;
        float x2 = (sortedBounds.right + inset) * scale;
        float y1 = (sortedBounds.top - inset) * scale;
        float y2 = (sortedBounds.bottom + inset) * scale;

        // Line positions are the bounds origin plus the fraction times the grid size, then scaled.
        // For left 0, width 800, fraction 0.25 and scale 2, the line lands at x = 400.
        float gx1 = (sortedBounds.left + fractions[0] * width) * scale;
        float gx2 = (sortedBounds.left + fractions[2] * width) * scale;
        float gy1 = (sortedBounds.top + fractions[1] * height) * scale;
        float gy2 = (sortedBounds.top + fractions[3] * height) * scale;

        linePath.reset();
        linePath.moveTo(gx1, y1);
        linePath.lineTo(gx1, y2);
        linePath.moveTo(x1, gy1);
        linePath.lineTo(x2, gy1);
        linePath.moveTo(gx2, y1);
        linePath.lineTo(gx2, y2);
        linePath.moveTo(x1, gy2);
        linePath.lineTo(x2, gy2);
        drawPathOutline(canvas, linePath);

        // The coordinates are swapped so the fill and frame rectangles stay well formed after one
        // line has been dragged past its opposite.
        if (gx1 > gx2) {
            float t = gx1;
            gx1 = gx2;
            gx2 = t;
        }
        if (gy1 > gy2) {
            float t = gy1;
            gy1 = gy2;
            gy2 = t;
        }
        if (fillEnabled2) {
            linePath.reset();
            linePath.addRect(gx1, gy1, gx2, gy2, Path.Direction.CW);
            linePaint.setColor(fillColor2);
            canvas.drawPath(linePath, linePaint);
        }

        if (strokeEnabled) {
            linePath.reset();
            // The outer rectangle is added clockwise and the inner one counter-clockwise. Under
            // the default winding fill, the inner area becomes a hole, leaving a ring strokeWidth
            // pixels wide.
            linePath.addRect(gx1 - strokeWidth, gy1 - strokeWidth, gx2 + strokeWidth, gy2 + strokeWidth, Path.Direction.CW);
            linePath.addRect(gx1, gy1, gx2, gy2, Path.Direction.CCW);
            linePaint.setColor(strokeColor2);
            canvas.drawPath(linePath, linePaint);
        }
        return true;
    }

    /**
     * Writes the fractions sorted, so left is at most right and top at most bottom even when the
     * lines have crossed.
     */
    public void getFractionRect(RectF result) {
        result.set(fractions[0], fractions[1], fractions[2], fractions[3]);
        result.sort();
    }

    /**
     * Each value is clamped to [0, 1] but not reordered.
     */
    public void setFractions(float left, float top, float right, float bottom) {
        fractions[0] = Math.max(0, Math.min(left, 1));
        fractions[1] = Math.max(0, Math.min(top, 1));
        fractions[2] = Math.max(0, Math.min(right, 1));
        fractions[3] = Math.max(0, Math.min(bottom, 1));
    }

    @Override
    public EditableItem newInstance(Context context) {
        PaddingGuide shape = new PaddingGuide(context);
        shape.copyFrom(this);
        return shape;
    }

    public void setStrokeEnabled(boolean strokeEnabled) {
        this.strokeEnabled = strokeEnabled;
    }

    public void setFillEnabled2(boolean fillEnabled2) {
        this.fillEnabled2 = fillEnabled2;
    }

    /**
     * 0 means no drag; 1 to 4 select the left, top, right and bottom lines.
     */
    private int dragHandle = 0;
    private final PointF touchStart = new PointF();
    /**
     * Holds the dragged line's fraction at touch-down. Moves are applied to this value, not added
     * step by step.
     */
    private float dragOffset;
    /**
     * Stays 0 until onLayoutChanged first runs.
     */
    private float inset;
    private final RectF sortedBounds = new RectF();

    /**
     * Touch coordinates are compared in unscaled grid units. Only the distance across each line
     * counts, so a touch anywhere along its length hits it. When two lines are within the radius,
     * the earlier test wins: bottom, then right, top and left.
     */
    @Override
    public boolean beginDrag(float scale, float x, float y, float snapshotX, float snapshotY, int type) {
        getSortedBounds(sortedBounds);
        dragHandle = 0;
        touchStart.set(x, y);
        float radius = getHandleRadiusAt(scale);

        int width = getGridX();
        int height = getGridY();
        float left = sortedBounds.left;
        float top = sortedBounds.top;

        float fracLeft = fractions[0];
        float fracTop = fractions[1];
        float fracRight = fractions[2];
        float fracBottom = fractions[3];

        // hit-test the four guide lines, bottom first
        if (Math.abs(y - (top + fracBottom * height)) < radius) {
            dragHandle = 4;
            dragOffset = fractions[3];
        } else if (Math.abs(x - (left + fracRight * width)) < radius) {
            dragHandle = 3;
            dragOffset = fractions[2];
        } else if (Math.abs(y - (top + fracTop * height)) < radius) {
            dragHandle = 2;
            dragOffset = fractions[1];
        } else if (Math.abs(x - (left + fracLeft * width)) < radius) {
            dragHandle = 1;
            dragOffset = fractions[0];
        }
        return dragHandle > 0;
    }

    /**
     * New fraction = (start fraction × size + finger travel) / size, clamped to [0, 1]. With width
     * 800, a start of 0.25 and a move of +80 px, the result is (200 + 80) / 800 = 0.35.
     */
    @Override
    public boolean onTouchMove(float scale, float x, float y) {
        if (dragHandle == 1) {
            int width = getGridX();
            fractions[0] = Math.min(Math.max(0, (dragOffset * width + (x - touchStart.x)) / width), 1f);
            return true;
        }
        if (dragHandle == 2) {
            int height = getGridY();
            fractions[1] = Math.min(Math.max(0, (dragOffset * height + (y - touchStart.y)) / height), 1f);
            return true;
        }
        if (dragHandle == 3) {
            int width = getGridX();
            fractions[2] = Math.min(Math.max(0, (dragOffset * width + (x - touchStart.x)) / width), 1f);
            return true;
        }
        if (dragHandle == 4) {
            int height = getGridY();
            fractions[3] = Math.min(Math.max(0, (dragOffset * height + (y - touchStart.y)) / height), 1f);
            return true;
        }
        return false;
    }

    /**
     * After the base copy, the fractions and both display flags are taken from the parent, but
     * only when it is also a padding guide.
     */
    @Override
    public void onCopy(ShapeObject parent) {
        super.onCopy(parent);
        if (parent instanceof PaddingGuide) {
            System.arraycopy(((PaddingGuide) parent).fractions,
                0, fractions, 0, fractions.length);
            fillEnabled2 = ((PaddingGuide) parent).fillEnabled2;
            strokeEnabled = ((PaddingGuide) parent).strokeEnabled;
        }
    }

    /**
     * Returns true only when this touch sequence was dragging a line.
     */
    @Override
    public boolean onTouchUp(float scale, float x, float y) {
        if (dragHandle > 0) {
            dragHandle = 0;
            return true;
        }
        return false;
    }

}

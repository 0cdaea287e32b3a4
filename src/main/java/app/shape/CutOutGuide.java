/*
 * Draws two movable guides across the grid and shades the band between them, with thin edge bars
 * at the ends of the band. onLayoutChanged sizes the bounds to the grid plus a 10% overhang along
 * the direction the guides run. drawCustomContent turns startFraction and endFraction into guide
 * positions inside those bounds. beginDrag picks the guide near the touch, onTouchMove shifts it
 * by the finger's travel since the grab, and onTouchUp ends the drag. newInstance keeps the
 * orientation, and onCopy carries over the two fractions.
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

public class CutOutGuide extends ShapeObject {
    private final Paint guidePaint;
    private final int guideColor;
    /**
     * Both colours are read from resources once, in the constructor, and are swapped into the
     * shared guidePaint before each fill.
     */
    private final int cutColor;
    /**
     * Thickness of the edge bars, converted from 4 dp once. It is added to scaled coordinates
     * without being multiplied by scale, unlike every other coordinate in the drawing.
     */
    private final int strokeWidth;
    private final Path cutPath = new Path();

    /**
     * True puts the guides at X positions, as top-to-bottom lines, and the fractions measure grid
     * width. False swaps the axes.
     */
    private final boolean horizontal;
    /**
     * Guide positions as fractions of grid width or height. setFractions and onTouchMove keep each
     * one in [0,1], but neither keeps them in order, so start may pass end.
     */
    private float startFraction = 0.3f;
    private float endFraction = 0.7f;

    private final RectF sortedBounds = new RectF();
    /**
     * Overhang that onLayoutChanged adds on both sides of the cross axis. Drawing subtracts it
     * again, so the shaded band covers exactly the grid while the guide lines run into the
     * overhang.
     */
    private float inset;

    /**
     * 0 when no guide is held, 1 for the start guide, 2 for the end guide.
     */
    private int dragHandle = 0;
    private final PointF touchStart = new PointF();
    /**
     * Fraction the held guide had when the drag began. Moves are applied from it rather than step
     * by step, so rounding does not build up.
     */
    private float grabOffset;

    public CutOutGuide(Context context, boolean horizontal) {
        super(context);
        guidePaint = new Paint();
        guidePaint.setAntiAlias(true);
        guidePaint.setDither(false);
        guidePaint.setFilterBitmap(true);
        guidePaint.setStyle(Paint.Style.FILL);
        guideColor = DisplayUtils.getColor(context, ColorIds.cutOutFill);
        cutColor = DisplayUtils.getThemeColor(context, ColorRes.cutOutEdge);
        strokeWidth = DisplayUtils.dpToPx(context, 4);
        this.horizontal = horizontal;
        setOutlineVisible(false);
        setRequestedHandles(0);
    }

    @Override
    public String getShapeType() {
        return "GuideCutOut";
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
        if (horizontal) {
            // The overhang is cut to a whole number before being stored as a float. For a grid
            // 1000 tall, horizontal mode gives inset 100 and bounds from (0,-100) to (w,1100).
            float fy = (int) (h * 0.1f);
            inset = fy;
            setBoundsRounded(0, -fy, w, h + fy);
        } else {
            float fx = (int) (w * 0.1f);
            inset = fx;
            setBoundsRounded(-fx, 0, w + fx, h);
        }
    }

    @Override
    protected boolean drawCustomContent(Canvas canvas, float scale, boolean highlightBounds) {
        // Sort buffer rect
        getSortedBounds(sortedBounds);

        int w = getGridX();
        int h = getGridY();
        float x0;
        float x1;
        float y0;
        float y1;

        if (horizontal) {
            // Compute X positions from start/end fractions relative to our sorted bounds
            y0 = (sortedBounds.top + inset) * scale;
            y1 = (sortedBounds.bottom - inset) * scale;

            // Each guide sits at the bounds' left edge plus a fraction of the grid width. For a
            // 1000-wide grid at scale 1, fractions 0.3 and 0.7 put the guides at left+300 and
            // left+700.
            float fx = sortedBounds.left;
            x0 = (fx + w * startFraction) * scale;
            x1 = (fx + w * endFraction) * scale;

            // Guides: x0 and x1
            cutPath.reset();
            // The guide lines span the full bounds, overhang included, while the band below uses
            // y0..y1, which exclude it.
            cutPath.moveTo(x0, sortedBounds.top * scale);
            cutPath.lineTo(x0, sortedBounds.bottom * scale);
            cutPath.moveTo(x1, sortedBounds.top * scale);
            cutPath.lineTo(x1, sortedBounds.bottom * scale);
            drawPathOutline(canvas, cutPath);
            // Once the end guide has been dragged onto or before the start guide, the fill and
            // edge bars are skipped, but both guide lines are still drawn.
            if (x0 < x1) {
                cutPath.reset();
                cutPath.addRect(x0, y0, x1, y1, Path.Direction.CW);
                guidePaint.setColor(guideColor);
                canvas.drawPath(cutPath, guidePaint);

                cutPath.reset();
                // The edge bars sit just outside the fill, one above its top and one below its
                // bottom. Each is as wide as the band.
                cutPath.addRect(x0, y0 - strokeWidth, x1, y0, Path.Direction.CW);
                cutPath.addRect(x0, y1, x1, y1 + strokeWidth, Path.Direction.CW);
                guidePaint.setColor(cutColor);
                canvas.drawPath(cutPath, guidePaint);
            }
        } else {
            // Same layout with the axes swapped: the guides are horizontal lines at Y positions,
            // and the edge bars sit to the left and right of the band.
            x0 = (sortedBounds.left + inset) * scale;
            x1 = (sortedBounds.right - inset) * scale;

            float fy = sortedBounds.top;
            y0 = (fy + h * startFraction) * scale;
            y1 = (fy + h * endFraction) * scale;

            cutPath.reset();
            cutPath.moveTo(sortedBounds.left * scale, y0);
            cutPath.lineTo(sortedBounds.right * scale, y0);
            cutPath.moveTo(sortedBounds.left * scale, y1);
            cutPath.lineTo(sortedBounds.right * scale, y1);
            drawPathOutline(canvas, cutPath);

            if (y0 < y1) {
                cutPath.reset();
                cutPath.addRect(x0, y0, x1, y1, Path.Direction.CW);
                guidePaint.setColor(guideColor);
                canvas.drawPath(cutPath, guidePaint);

                cutPath.reset();
                cutPath.addRect(x0 - strokeWidth, y0, x0, y1, Path.Direction.CW);
                cutPath.addRect(x1, y0, x1 + strokeWidth, y1, Path.Direction.CW);
                guidePaint.setColor(cutColor);
                canvas.drawPath(cutPath, guidePaint);
            }
        }

        return true;
    }

    public float getEndFraction() {
        return endFraction;
    }

    public float getStartFraction() {
        return startFraction;
    }

    @Override
    public EditableItem newInstance(Context context) {
        CutOutGuide item = new CutOutGuide(context, horizontal);
        item.copyFrom(this);
        return item;
    }

    public void setFractions(float start, float end) {
        // Each value is clamped on its own, so (-0.2, 1.5) becomes (0, 1). The pair is not
        // reordered.
        startFraction = Math.max(0f, Math.min(start, 1f));
        endFraction = Math.max(0f, Math.min(end, 1f));
    }

    @Override
    public boolean beginDrag(float scale, float x, float y, float lastX, float lastY, int index) {
        getSortedBounds(sortedBounds);
        dragHandle = 0;
        // The touch point is kept so onTouchMove can measure the finger's travel from here.
        touchStart.set(x, y);
        float grabTolerance = getHandleRadiusAt(scale);
        if (horizontal) {
            int w = getGridX();
            // Guide positions are computed without the scale factor, in the same space as the
            // touch point they are compared with. The grab tolerance comes from the handle radius
            // at the current scale.
            float gx0 = sortedBounds.left + startFraction * w;
            float gx1 = sortedBounds.left + endFraction * w;
            // The start guide is tested first, so when both guides lie within tolerance, the start
            // guide is taken.
            if (Math.abs(gx0 - x) < grabTolerance) {
                dragHandle = 1; // start guide
                grabOffset = startFraction;
            } else if (Math.abs(gx1 - x) < grabTolerance) {
                dragHandle = 2; // end guide
                grabOffset = endFraction;
            }
        } else {
            int h = getGridY();
            float gy0 = sortedBounds.top + startFraction * h;
            float gy1 = sortedBounds.top + endFraction * h;
            if (Math.abs(gy0 - y) < grabTolerance) {
                dragHandle = 1; // start guide
                grabOffset = startFraction;
            } else if (Math.abs(gy1 - y) < grabTolerance) {
                dragHandle = 2; // end guide
                grabOffset = endFraction;
            }
        }
        // The drag is claimed only when a guide was hit. Otherwise dragHandle stays 0, and
        // onTouchMove and onTouchUp ignore the gesture.
        return dragHandle > 0;
    }

    @Override
    public boolean onTouchMove(float scale, float x, float y) {
        if (horizontal) {
            if (dragHandle == 1) {
                int w = getGridX();
                // Example: w=1000, grabOffset 0.3, finger moved 50 to the right gives
                // (300+50)/1000 = 0.35. The clamp that follows stops the guide at the grid edges.
                float desiredFraction = (grabOffset * w + (x - touchStart.x)) / w;
                startFraction = Math.min(Math.max(0f, desiredFraction), 1f);
                return true;
            } else if (dragHandle == 2) {
                int w = getGridX();
                float desiredFraction = (grabOffset * w + (x - touchStart.x)) / w;
                endFraction = Math.min(Math.max(0f, desiredFraction), 1f);
                return true;
            }
        } else {
            if (dragHandle == 1) {
                int h = getGridY();
                float desiredFraction = (grabOffset * h + (y - touchStart.y)) / h;
                startFraction = Math.min(Math.max(0f, desiredFraction), 1f);
                return true;
            } else if (dragHandle == 2) {
                int h = getGridY();
                float desiredFraction = (grabOffset * h + (y - touchStart.y)) / h;
                endFraction = Math.min(Math.max(0f, desiredFraction), 1f);
                return true;
            }
        }
        return false;
    }

    @Override
    public void onCopy(ShapeObject c) {
        super.onCopy(c);
        // Only the fractions are copied, because horizontal is final and comes from the
        // constructor that newInstance calls.
        if (c instanceof CutOutGuide) {
            CutOutGuide item = (CutOutGuide) c;
            this.startFraction = item.startFraction;
            this.endFraction = item.endFraction;
        }
    }

    @Override
    public boolean onTouchUp(float scale, float x, float y) {
        // Reports true only when a drag was actually ended, and resets the handle so later moves
        // are ignored.
        if (dragHandle > 0) {
            dragHandle = 0;
            return true;
        }
        return false;
    }
}

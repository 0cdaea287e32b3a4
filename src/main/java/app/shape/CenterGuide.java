/*
 * Draws and edits a circle guide with a move handle inside the item's sorted bounds, storing the
 * center as fractions of the bounds and the radius as a fraction of their shorter side. beginDrag
 * picks a mode from the touch point, onTouchMove updates center or radius from the bounds captured
 * by beginDrag, and onTouchUp clears the mode. drawContent draws nothing while drawCustomContent
 * renders from the same fields, and onCopy carries center and radius into copies made by
 * newInstance.
 */
package app.shape;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Path;
import android.graphics.PointF;
import android.graphics.RectF;

public class CenterGuide extends ShapeObject {
    private final Path path = new Path();
    /**
     * Fractions of the sorted bounds, kept in 0..1 by setCenter and by move drags.
     */
    private final PointF center = new PointF(0.5f, 0.5f);

    /**
     * Fraction of the shorter bounds side; with bounds 200x100 the value 0.5 gives a circle radius
     * of 50.
     */
    private float radius = 0.5f;
    /**
     * Limits applied by setRadius and resize drags; setRadiusRange does not re-clamp the current
     * radius.
     */
    private float minRadius = 0.0f;
    private float maxRadius = 1.0f;

    private final RectF sortedBounds = new RectF();
    /**
     * 0 idle, 1 moving the center, 2 resizing the circle, chosen by beginDrag.
     */
    private int dragMode = 0;
    /**
     * Pointer offset from the center in mode 1, or from the circle edge along the radius in mode 2
     * (only x is used), so the shape does not jump on the first move.
     */
    private final PointF dragOffset = new PointF();

    public CenterGuide(Context context) {
        super(context);

        setOutlineVisible(false);
        setRequestedHandles(0);
    }

    @Override
    public String getShapeType() {
        return "GuideCenter";
    }

    @Override
    protected void addArcPath(Path path, RectF bounds) {
        path.addRect(bounds, Path.Direction.CW);
    }

    @Override
    public void onLayoutChanged(int oldWidth, int oldHeight, int newWidth, int newHeight) {
        // The guide spans from the origin to the grid size, whatever the old and new sizes are.
        setBoundsRounded(0.0F, 0.0F, getGridX(), getGridY());
    }

    @Override
    protected void drawContent(Canvas canvas, boolean dimmed, boolean boldOutline, int handleMask, float extraScale) {
    }

    @Override
    protected boolean drawCustomContent(Canvas canvas, float scale, boolean content3D) {
        getSortedBounds(sortedBounds);

        float handleSize = getHandleRadiusAt(1.0F);
        float cx = (sortedBounds.left + sortedBounds.width() * center.x) * scale;
        float cy = (sortedBounds.top + sortedBounds.height() * center.y) * scale;
        // The handle sits four handle sizes right of the center and the spoke stops one handle
        // size short of it. Example with bounds 200x100 at the origin, scale 1 and handle size 10:
        // center (100,50), handle at x 140, spoke to x 130, circle radius 100*0.5 = 50.
        float dragX = cx + handleSize * 4.0F;

        drawPointHandle(canvas, dragX, cy);

        path.reset();
        path.moveTo(cx, cy);
        path.lineTo(dragX - handleSize, cy);

        float min = Math.min(sortedBounds.width(), sortedBounds.height());
        path.addCircle(cx, cy, min * radius * scale, Path.Direction.CW);
        drawPathOutline(canvas, path);

        return true;
    }

    public float getCenterFractionX() {
        return center.x;
    }

    public float getCenterFractionY() {
        return center.y;
    }

    @Override
    public EditableItem newInstance(Context context) {
        CenterGuide guide = new CenterGuide(context);
        guide.copyFrom(this);
        return guide;
    }

    public float getRadius() {
        return radius;
    }

    public void setCenter(float x, float y) {
        center.x = Math.min(Math.max(x, 0.0F), 1.0F);
        center.y = Math.min(Math.max(y, 0.0F), 1.0F);
    }

    @Override
    public boolean beginDrag(float scale, float x, float y, float rawX, float rawY, int index) {
        getSortedBounds(sortedBounds);
        dragMode = 0;

        float handleRadius = getHandleRadiusAt(scale);
        float boxLeft = sortedBounds.left;
        float boxTop = sortedBounds.top;
        float boxWidth = sortedBounds.width();
        float boxHeight = sortedBounds.height();
        float centerX = boxLeft + boxWidth * center.x;
        float centerY = boxTop + boxHeight * center.y;
        float dx = x - centerX;
        float dy = y - centerY;

        // the move handle sits four handle radii right of the center, otherwise the circle edge is tested
        if (Math.abs(dx - handleRadius * 4.0F) < handleRadius && Math.abs(dy) < handleRadius) {
            dragMode = 1;
            dragOffset.set(dx, dy);
        } else {
            // Ring hit test: the touch distance from the center minus the circle radius must be
            // within one handle radius. Example: base 100, radius 0.5, touch 53 away and handle
            // radius 8 give offset 3, so mode 2 starts.
            float base = Math.min(sortedBounds.width(), sortedBounds.height());
            float dist = (float)Math.sqrt(dx * dx + dy * dy);
            float offset = dist - radius * base;

            if (Math.abs(offset) < handleRadius) {
                dragMode = 2;
                dragOffset.set(offset, 0.0F);
            }
        }

        return dragMode > 0;
    }

    @Override
    public boolean onTouchMove(float scale, float touchX, float touchY) {
        if (this.dragMode == 1) {
            // Divides by the bounds captured in beginDrag, then clamps the fractions to 0..1.
            center.x = (touchX - dragOffset.x) / sortedBounds.width();
            center.y = (touchY - dragOffset.y) / sortedBounds.height();

            PointF pointF = center;
            pointF.x = Math.min(Math.max(0.0F, pointF.x), 1.0F);
            pointF.y = Math.min(Math.max(0.0F, pointF.y), 1.0F);
            return true;
        } else if (this.dragMode == 2) {
            float dx = touchX - (sortedBounds.left + sortedBounds.width() * center.x);
            float dy = touchY - (sortedBounds.top + sortedBounds.height() * center.y);
            float dist = (float)Math.sqrt(dx * dx + dy * dy);
            float base = Math.min(sortedBounds.width(), sortedBounds.height());
            // Subtracting the grab offset keeps the edge under the finger, and the base is floored
            // at 1 so tiny bounds never shrink the divisor toward zero. Example: distance 63,
            // offset 3, base 100 give 0.6 before clamping.
            radius = (dist - dragOffset.x) / Math.max(base, 1.0F);
            radius = Math.min(Math.max(minRadius, radius), maxRadius);
            return true;
        }
        return false;
    }

    public void setRadius(float radius) {
        this.radius = Math.min(Math.max(radius, minRadius), maxRadius);
    }

    public void setRadiusRange(float min, float max) {
        minRadius = min;
        maxRadius = max;
    }

    @Override
    public boolean onTouchUp(float scale, float touchX, float touchY) {
        // Returns true only if beginDrag had started a mode.
        if (dragMode > 0) {
            dragMode = 0;
            return true;
        }
        return false;
    }

    @Override
    public void onCopy(ShapeObject source) {
        super.onCopy(source);

        if (source instanceof CenterGuide) {
            CenterGuide guide = (CenterGuide) source;
            // The radius range is not copied, so a copy keeps its own limits.
            center.set(guide.center);
            radius = guide.radius;
        }
    }
}

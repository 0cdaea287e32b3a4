/*
 * Keeps one point as fractions of the guide bounds, draws it as a circle of handle radius and lets
 * the user drag it. onLayoutChanged sizes the bounds to the grid, and drawCustomContent and
 * beginDrag both map the fractions to positions through guideBounds. A drag runs beginDrag, then
 * onTouchMove, then onTouchUp, and these calls share the dragging flag and the grab offset in
 * dragStart. Every write to center clamps each axis to 0..1.
 */
package app.shape;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Path;
import android.graphics.PointF;
import android.graphics.RectF;

/**
 * A draggable center point inside the guide bounds, kept as fractions
 * of the bounds from 0 to 1.
 */
public class GuideCenter extends ShapeObject {

    private final Path path = new Path();
    private final PointF center = new PointF(.5f, .5f);
    private final RectF guideBounds = new RectF();

    private boolean dragging;
    private final PointF dragStart = new PointF();

    public GuideCenter(Context context) {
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
    protected void drawContent(Canvas canvas, boolean showPhoto, boolean showPlate, int dpi, float pixelsPerDpi) {
    }

    @Override
    public void onLayoutChanged(int newWidth, int newHeight, int newScreenWidth, int newScreenHeight) {
        // The bounds start at 0,0, which onTouchMove relies on when it divides a position by the
        // width.
        setBoundsRounded(0, 0, getGridX(), getGridY());
    }

    @Override
    protected boolean drawCustomContent(Canvas canvas, float pixelsPerDpi, boolean forFork) {
        getSortedBounds(guideBounds);
        path.reset();
        float r = getHandleRadiusAt(1f);
        // Example: bounds 400 wide from 0, center.x 0.25 and pixelsPerDpi 2 give cx = 2 * (0 + 400
        // * 0.25) = 200.
        final float cx = pixelsPerDpi * (guideBounds.left + guideBounds.width() * center.x);
        final float cy = pixelsPerDpi * (guideBounds.top + guideBounds.height() * center.y);
        path.addCircle(cx, cy, r, Path.Direction.CW);
        drawPathOutline(canvas, path);
        return true;
    }

    public float getRelativeCenterX() {
        return center.x;
    }

    public float getRelativeCenterY() {
        return center.y;
    }

    @Override
    public EditableItem newInstance(Context context) {
        ShapeObject shape = new GuideCenter(context);
        shape.copyFrom(this);
        return shape;
    }

    /**
     * Set the center position within the guides
     *
     * @param x from 0 to 1
     * @param y from 0 to 1
     */
    public void setCenter(float x, float y) {
        // Out-of-range input is clamped, so setCenter(1.5f, -0.2f) stores 1 and 0.
        center.x = Math.min(Math.max(x, 0f), 1f);
        center.y = Math.min(Math.max(y, 0f), 1f);
    }

    @Override
    public boolean beginDrag(float pixelsPerDpi, float x, float y, float moveX, float moveY, int mode) {
        getSortedBounds(guideBounds);

        dragging = false;
        float radius = getHandleRadiusAt(pixelsPerDpi);
        float dx = x - (guideBounds.left + guideBounds.width() * center.x);
        // The hit area is a square of side twice the handle radius around the point, not a circle.
        // dx and dy are kept so the point does not jump to the finger when the drag starts.
        if (Math.abs(dx) < radius) {
            float dy = y - (guideBounds.top + guideBounds.height() * center.y);
            if (Math.abs(dy) < radius) {
                dragging = true;
                dragStart.set(dx, dy);
            }
        }
        return dragging;
    }

    @Override
    public boolean onTouchMove(float pixelsPerDpi, float x, float y) {
        if (dragging) {
            // Subtracting the grab offset keeps the finger at the same spot relative to the point.
            // The result is read as a distance from a left/top edge at 0, which is where
            // onLayoutChanged puts the bounds.
            center.x = (x - dragStart.x) / guideBounds.width();
            center.y = (y - dragStart.y) / guideBounds.height();
            center.x = Math.min(Math.max(0f, center.x), 1f);
            center.y = Math.min(Math.max(0f, center.y), 1f);
            return true;
        }
        return false;
    }

    @Override
    public void onCopy(ShapeObject shape) {
        super.onCopy(shape);
        if (shape instanceof GuideCenter) {
            GuideCenter src = (GuideCenter) shape;
            // Copies the fractions into this object's own PointF.
            center.set(src.center);
        }
    }

    @Override
    public boolean onTouchUp(float pixelsPerDpi, float x, float y) {
        if (dragging) {
            // Returns false when no drag began here, so a release after a missed beginDrag changes
            // nothing.
            dragging = false;
            return true;
        }
        return false;
    }
}

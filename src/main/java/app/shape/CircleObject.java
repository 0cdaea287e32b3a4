/*
 * Models a circle that keeps its bounds square and builds its paths from the startAngle and
 * sweepAngle it inherits from ArcShape. addFullPath draws the whole circle. addArcPath draws
 * either the whole circle or a pie wedge, and addOutlinePath draws an open arc between two handle
 * points. onLayoutChanged and onAttached both shrink the bounds to a square around the same
 * center, and applyRatioLock passes a 1:1 ratio, so the path code can take the radius from the
 * width alone.
 */
package app.shape;

import android.content.Context;
import android.graphics.Path;
import android.graphics.RectF;

public class CircleObject extends ArcShape {
    private final RectF tempRect = new RectF();

    public CircleObject(Context context) {
        super(context);
    }

    @Override
    public boolean hasNaturalRatio() {
        return true;
    }

    @Override
    public boolean canLockRatio() {
        return false;
    }

    @Override
    public String getShapeType() {
        return "Circle";
    }

    @Override
    protected void addFullPath(Path path, RectF bounds) {
        float centerX = bounds.centerX();
        float centerY = bounds.centerY();
        // Takes the radius from the width only, so on a non-square box the circle would spill past
        // the top and bottom edges; the squaring steps below keep the box square.
        float radius = bounds.width() / 2.0f;
        path.addCircle(centerX, centerY, radius, Path.Direction.CW);
    }

    @Override
    protected void addArcPath(Path path, RectF bounds) {
        // A full 360 sweep is drawn as a closed circle; any other sweep becomes a wedge that
        // starts at the center, follows the arc and closes back to the center.
        if (sweepAngle == 360) {
            path.addCircle(bounds.centerX(), bounds.centerY(), bounds.width() / 2.0f, Path.Direction.CW);
        } else {
            path.moveTo(bounds.centerX(), bounds.centerY());
            path.arcTo(bounds, startAngle, sweepAngle);
            path.close();
        }
    }

    @Override
    protected void addOutlinePath(Path path, RectF bounds) {
        float centerX = bounds.centerX();
        float centerY = bounds.centerY();
        // The two points come back as offsets from the center (start x, start y, end x, end y) and
        // are moved to absolute positions here; unlike addArcPath, this outline is left open with
        // no close().
        float[] pts = computeHandlePoints(bounds.width() / 2.0f, bounds.width() / 2.0f);
        float startX = pts[0] + centerX;
        float startY = pts[1] + centerY;
        float endX = pts[2] + centerX;
        float endY = pts[3] + centerY;
        path.moveTo(startX, startY);
        path.arcTo(bounds, startAngle, sweepAngle);
        path.lineTo(endX, endY);
    }

    @Override
    public void onLayoutChanged(int left, int top, int right, int bottom) {
        super.onLayoutChanged(left, top, right, bottom);
        // After the superclass sizes the box, it is squared on its smaller side about the same
        // center, so a 300x200 result becomes 200x200.
        float size = Math.min(getBoundsWidth(), getBoundsHeight());
        setSizeKeepCenter(size, size);
    }

    @Override
    public float adjustForRatio(float width, float height, boolean useWidth) {
        // Returns the height whatever width and useWidth are.
        return height;
    }

    @Override
    public EditableItem newInstance(Context context) {
        ShapeObject newShape = new CircleObject(context);
        newShape.copyFrom(this);
        return newShape;
    }

    @Override
    public void onAttached() {
        super.onAttached();
        getSortedBounds(tempRect);
        float size = Math.min(tempRect.width(), tempRect.height());
        // Centers the square inside the old box; for bounds 0,0,100,60, size is 60, left is
        // (0+100-60)/2 = 20 and top is 0, giving 20,0,80,60.
        float left = (tempRect.left + tempRect.right - size) / 2.0f;
        float top = (tempRect.top + tempRect.bottom - size) / 2.0f;
        setBounds(left, top, left + size, top + size);
    }

    @Override
    protected void applyRatioLock(RectF current, RectF target, int handle) {
        // A 1:1 ratio keeps the bounds square while a handle is dragged.
        applyRatioBounds(current, target, handle, 1.0f, 1.0f);
    }
}

/*
 * Models a straight line whose endpoints are stored as the raw bounds corners, running from (left,
 * top) to (right, bottom); rotation, length and the drawn band are all derived from that segment.
 * Hit tests and the outline use a band perpendicular to the segment, half the thickness wide on
 * each side but never narrower than the handle radius. Touch editing runs beginDrag, which
 * snapshots the endpoints and picks a drag mode, then onTouchMove, which applies the total offset
 * since the start, then onTouchUp, which clears the mode. Line cap and dash settings are saved per
 * shape type on release and read back on selection, and scratch fields like tmpBounds and
 * dragPoint are shared by many methods, so calls must not overlap.
 */
package app.shape;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Path;
import android.graphics.PointF;
import android.graphics.RectF;
import android.graphics.Shader;

import app.geometry.PolygonUtil;

public abstract class AbstractLineShape extends ShapeObject {
    private final Path path = new Path();
    private final RectF tmpBounds = new RectF();
    private final DashPattern dashPattern = new DashPattern();
    /**
     * Drag mode: -1 means none, 0 or 1 means that endpoint is being dragged, and 2 means the whole
     * line is being moved.
     */
    private int dragIndex = -1;
    private final PointF dragStart = new PointF();
    /**
     * Endpoint snapshot taken in beginDrag; moves are computed from these, not from the current
     * bounds, so rounding does not build up over many move events.
     */
    private final PointF[] endPoints = new PointF[]{new PointF(), new PointF()};
    /**
     * Scratch point for the dragged endpoint, also overwritten by setRotation.
     */
    private final PointF dragPoint = new PointF();
    /**
     * Shared matrix returned by buildTransform; each call resets it, so callers must not keep it
     * between calls.
     */
    private final Matrix tmpMatrix = new Matrix();
    // Closed quadrilateral around the line, used for hit testing
    private final PointF[] hitPolygon = new PointF[]{
        new PointF(), new PointF(), new PointF(), new PointF(), new PointF()
    };

    public AbstractLineShape(Context context) {
        super(context);
    }

    @Override
    public boolean containsPoint(float scale, float x, float y) {
        // Uses unsorted bounds so the corners keep the endpoint order and the line's direction.
        copyBounds(tmpBounds);

        float radius = getHandleRadiusAt(scale);

        // Converting radians to degrees and back again leaves the angle in radians, which is what
        // Math.cos and Math.sin expect.
        float angle = (float) ((float) (Math.atan2(tmpBounds.bottom - tmpBounds.top, tmpBounds.right - tmpBounds.left) * 180.0 / Math.PI) * Math.PI / 180.0);

        float lineW = getThickness() * 0.5F;
        if (lineW < radius) {
            lineW = radius;
        }

        float dX, dY;
        double r = lineW;

        dX = (float) (r * Math.cos(angle));
        dY = (float) (r * Math.sin(angle));
        // Each corner is an endpoint shifted by (dY, -dX), perpendicular to the line. For a line
        // from (0,0) to (100,0) with thickness 10 and radius 8, lineW becomes 8, and the polygon
        // is (0,-8), (100,-8), (100,8), (0,8).
        hitPolygon[0].set(tmpBounds.left + dY, tmpBounds.top - dX);
        hitPolygon[1].set(tmpBounds.right + dY, tmpBounds.bottom - dX);
        hitPolygon[2].set(tmpBounds.right - dY, tmpBounds.bottom + dX);
        hitPolygon[3].set(tmpBounds.left - dY, tmpBounds.top + dX);
        // Repeats the first corner to close the ring for the polygon test.
        hitPolygon[4].set(hitPolygon[0]);

        return PolygonUtil.containsPoint(x, y, hitPolygon);
    }

    @Override
    public void onRelease() {
        super.onRelease();

        String name = getShapeType();
        // Any cap other than round is saved as "Square"; onSelected reads these keys back.
        ShapeSettings.putString(name + ".LineCap", isLineCap() ? "Round" : "Square");
        ShapeSettings.putString(name + ".LinePattern", getLinePattern());
        ShapeSettings.putInt(name + ".LinePatternInterval", getLinePatternInterval());
    }

    @Override
    public ShapeSnapshot createEditor() {
        Path pt = new Path();
        // Sorted bounds give a positive width whichever way the line points.
        getSortedBounds(tmpBounds);
        final float centerY = tmpBounds.centerY();
        tmpBounds.top = centerY;
        tmpBounds.bottom = centerY;
        // The arc path is built on a zero-height rectangle along the vertical centre, and only
        // then is the rectangle widened to the thickness.
        addArcPath(pt, tmpBounds);
        final float thick = getThickness();
        tmpBounds.top = centerY - thick * 0.5F;
        tmpBounds.bottom = centerY + thick * 0.5F;
        // The corner radius is half the smaller side, so a 100 by 10 band gets radius 5 and fully
        // rounded ends.
        return new ShapeSnapshot(this, pt, tmpBounds, Math.min(tmpBounds.width(), tmpBounds.height()) * 0.5F);
    }

    @Override
    public RectF getContentBounds(RectF rectF) {
        // Returns the line in its own unrotated frame: starting at the first endpoint, as long as
        // the line and as tall as the thickness, centred on it. For (0,0) to (30,40) with
        // thickness 4, the result is left 0, top -2, right 50, bottom 2.
        copyBounds(rectF);
        float w = rectF.width();
        float h = rectF.height();
        float s = (float) Math.sqrt(w * w + h * h);
        float t = getThickness();
        rectF.top -= t * 0.5F;
        rectF.bottom = rectF.top + t;
        rectF.right = rectF.left + s;
        return rectF;
    }

    @Override
    public boolean isEditable() {
        return false;
    }

    @Override
    public boolean canLockRatio() {
        return false;
    }

    @Override
    public boolean isMovable() {
        return false;
    }

    @Override
    public boolean isRoundedCorners() {
        return true;
    }

    @Override
    public void getRotatedBounds(RectF rectF) {
        copyBounds(rectF);
        float w = rectF.width();
        float h = rectF.height();
        float cx = rectF.centerX();
        float cy = rectF.centerY();

        // Half the line length; for a 30 by 40 box this is 25, giving a 50 by thickness box
        // centred on the midpoint before rotation.
        float s = (float) Math.sqrt(w * w + h * h) * 0.5F;
        float t = getThickness() * 0.5F;
        rectF.set(cx - s, cy - t, cx + s, cy + t);

        float angle = getRotation();
        if (angle != 0) rotateBounds(rectF, angle);
    }

    @Override
    public void drawPreview(Canvas canvas, RectF bounds) {
        float strokeThickness = getThickness();

        float angle = getRotation();
        float sx = isFlippedHorizontally() ? -1 : 1;
        float sy = isFlippedVertically() ? -1 : 1;
        // Flips are applied about the preview centre before the rotation is undone.
        canvas.scale(sx, sy, bounds.centerX(), bounds.centerY());
        // The pivot is the first endpoint on the stroke centreline, the origin of the box from
        // getContentBounds.
        canvas.rotate(-angle, bounds.left, bounds.top + strokeThickness * 0.5F);
    }

    @Override
    public void onLayoutChanged(int l, int t, int r, int b) {
        // A line is laid out as a horizontal segment through the vertical middle
        int mid = (t + b) / 2;
        super.onLayoutChanged(l, mid, r, mid);

        // Forcing this makes every layout reset the thickness from the new size.
        updateLineWidth(true);
    }

    @Override
    protected boolean drawCustomContent(Canvas canvas, float opacity, boolean isEditing) {
        copyBounds(tmpBounds);

        float handleRadius = getHandleRadiusAt(1);
        float padding = getPaddingAt(1);

        // Every coordinate, and the thickness below, is multiplied by the opacity argument, while
        // handle radius and padding use scale 1.
        float x1 = tmpBounds.left * opacity;
        float y1 = tmpBounds.top * opacity;
        float x2 = tmpBounds.right * opacity;
        float y2 = tmpBounds.bottom * opacity;

        float angle = (float) ((float) (Math.atan2(tmpBounds.bottom - tmpBounds.top, tmpBounds.right - tmpBounds.left) * 180.0 / Math.PI) * Math.PI / 180.0);

        float lineW = getThickness() * opacity * 0.5F;
        if (lineW < handleRadius) {
            lineW = handleRadius;
        }

        float dX, dY;
        double r;

        r = lineW;
        // Sin and cos are swapped relative to containsPoint, but the signs below match, so the
        // outline is the same perpendicular band.
        dX = (float) (r * Math.sin(angle));
        dY = (float) (r * Math.cos(angle));
        path.reset();
        path.moveTo(x1 + dX, y1 - dY);
        path.lineTo(x2 + dX, y2 - dY);
        path.lineTo(x2 - dX, y2 + dY);
        path.lineTo(x1 - dX, y1 + dY);
        path.close();
        drawPathOutline(canvas, path);

        // While editing, only the outline is drawn, without handles.
        if (isEditing) return true;

        if (allowsResize()) {
            drawPointHandle(canvas, x1, y1);
            drawPointHandle(canvas, x2, y2);
        }

        // The menu handle sits on the perpendicular through the midpoint, clear of the band by one
        // handle radius plus padding; beginDrag tests this same spot.
        r = lineW + handleRadius + padding;
        dX = (float) (r * Math.sin(angle));
        dY = (float) (r * Math.cos(angle));
        drawAltHandle(canvas, (x1 + x2) * 0.5F + dX, (y1 + y2) * 0.5F - dY);

        return true;
    }

    protected abstract float getThickness();

    @Override
    public void reset() {
        // Clears any drag in progress, like onTouchUp but without reporting it.
        if (dragIndex != -1) {
            dragIndex = -1;
        }
    }

    protected final DashPattern getDashPattern() {
        return dashPattern;
    }

    protected Matrix buildTransform(float x1, float y1, float x2, float y2) {
        float cx = 0.5F * (x1 + x2), cy = 0.5F * (y1 + y2);
        // Angle is in degrees here because Matrix.postRotate takes degrees.
        float angle = (float) (Math.atan2(y2 - y1, x2 - x1) * 180.0 / Math.PI);
        tmpMatrix.reset();
        tmpMatrix.postRotate(angle, cx, cy);
        // Each flip negates the y scale, so both flips together cancel to 1.
        int sy = isFlippedHorizontally() ? -1 : 1;
        if (isFlippedVertically()) sy = -sy;
        tmpMatrix.preScale(1, sy, cx, cy);
        return tmpMatrix;
    }

    @Override
    public boolean onTouchUp(float scale, float x, float y) {
        if (dragIndex != -1) {
            dragIndex = -1;
            // True only when a drag was active, so the release is consumed only then.
            return true;
        }
        return false;
    }

    @Override
    public boolean beginDrag(float scale, float x, float y, float w, float h, int type) {
        // The start point and endpoint snapshot are recorded before any test, so onTouchMove
        // always works from the state at touch-down.
        dragStart.set(x, y);
        dragIndex = -1;
        copyBounds(tmpBounds);
        endPoints[0].x = tmpBounds.left;
        endPoints[0].y = tmpBounds.top;
        endPoints[1].x = tmpBounds.right;
        endPoints[1].y = tmpBounds.bottom;

        final float handleRadius = getHandleRadiusAt(scale);
        final float padding = getPaddingAt(scale);

        float angle = (float) ((float) (Math.atan2(tmpBounds.bottom - tmpBounds.top, tmpBounds.right - tmpBounds.left) * 180.0 / Math.PI) * Math.PI / 180.0);

        // Bit 1 of type enables handle tests and bit 2 the body test. Endpoints win over the menu
        // handle, and both win over the body.
        if (0 != (type & 1)) {
            if (allowsResize()) {
                for (int i = 0; i < 2; ++i) {
                    // Handle hits use a square of side twice the radius, not a circle.
                    if (Math.abs(endPoints[i].x - x) < handleRadius &&
                        Math.abs(endPoints[i].y - y) < handleRadius) {
                        dragIndex = i;
                        return true;
                    }
                }
            }
            float lineW = getThickness() * 0.5F;
            if (lineW < handleRadius) {
                lineW = handleRadius;
            }
            double r = lineW + handleRadius + padding;
            float hxS = (float) ((tmpBounds.left + tmpBounds.right) * 0.5F + r * Math.sin(angle));
            float hyS = (float) ((tmpBounds.top + tmpBounds.bottom) * 0.5F - r * Math.cos(angle));
            if (Math.abs(hxS - x) < handleRadius &&
                Math.abs(hyS - y) < handleRadius) {
                // The menu handle opens the menu and returns true without setting a drag mode, so
                // later moves do nothing.
                fireTextListener(scale, x, y, w, h, "ObjectMenu");
                return true;
            }
        }

        if (0 != (type & 2)) {
            float lineW = getThickness() * 0.5F;
            if (lineW < handleRadius) {
                lineW = handleRadius;
            }
            double r = lineW;
            final float dY = (float) (r * Math.sin(angle));
            final float dX = (float) (r * Math.cos(angle));
            hitPolygon[0].set(tmpBounds.left + dY, tmpBounds.top - dX);
            hitPolygon[1].set(tmpBounds.right + dY, tmpBounds.bottom - dX);
            hitPolygon[2].set(tmpBounds.right - dY, tmpBounds.bottom + dX);
            hitPolygon[3].set(tmpBounds.left - dY, tmpBounds.top + dX);
            // Closing corner, equal to the first.
            hitPolygon[4].set(tmpBounds.left + dY, tmpBounds.top - dX);
            if (PolygonUtil.containsPoint(x, y, hitPolygon)) {
                dragIndex = 2;
                return true;
            }
        }

        return false;
    }

    @Override
    public boolean onTouchMove(float scale, float x, float y) {
        boolean updated = false;

        switch (dragIndex) {
            case 0:
            case 1:
                SnapGuides guides = getController();

                // New position = snapshot endpoint + total finger offset. Starting at (100,50) and
                // dragged from (10,10) to (25,5), it gives (115,45).
                dragPoint.set(endPoints[dragIndex].x + (x - dragStart.x), endPoints[dragIndex].y + (y - dragStart.y));

                if (isAngleSnapEnabled()) {
                    // Snap to a horizontal or vertical line when the other end is nearly aligned
                    float s = getSnapThreshold(scale);
                    float otherX = dragIndex == 0 ? endPoints[1].x : endPoints[0].x;
                    float otherY = dragIndex == 0 ? endPoints[1].y : endPoints[0].y;
                    float dX = Math.abs(otherX - dragPoint.x);
                    float dY = Math.abs(otherY - dragPoint.y);
                    // The line snaps vertical only when the x gap is under the threshold and the y
                    // gap is over it, so short lines are left alone. The else branch does the same
                    // for horizontal lines.
                    if (dX < s && dY > s) {
                        dragPoint.x = otherX;
                    } else if (dY < s && dX > s) {
                        dragPoint.y = otherY;
                    }
                }

                if (guides != null && guides.isEnabled()) {
                    // Guides may move dragPoint further after the angle snap; the snapped point
                    // then becomes the new endpoint.
                    if (guides.snapAxes(this, scale, dragPoint, true, true)) {
                        guides.refreshSegments();
                    }
                }

                if (dragIndex == 0) {
                    setBounds(dragPoint.x, dragPoint.y, endPoints[1].x, endPoints[1].y);
                } else {
                    setBounds(endPoints[0].x, endPoints[0].y, dragPoint.x, dragPoint.y);
                }
                updated = true;
                break;

            case 2: {
                final float dx = x - dragStart.x;
                final float dy = y - dragStart.y;
                // Both endpoints move by the same offset, keeping length and angle.
                setBounds(endPoints[0].x + dx, endPoints[0].y + dy, endPoints[1].x + dx, endPoints[1].y + dy);
                updated = true;

                SnapGuides controller = getController();
                if (controller != null && controller.isEnabled()) {
                    // Centre snapping runs after the bounds are set, so it works on the moved
                    // line.
                    controller.snapCenter(this, scale, null);
                }
                break;
            }
        }

        // False when no drag mode is set, including after a menu-handle hit.
        return updated;
    }

    @Override
    protected Matrix getPerspectiveMatrix() {
        final float bW = getBoundsWidth();
        final float bH = getBoundsHeight();
        final float iW = (float) Math.sqrt(bW * bW + bH * bH);
        final float iH = getThickness();
        final float lineWH = iH * 0.5F;
        final float angle = getRotation();
        final float sX = isFlippedHorizontally() ? -1 : 1;
        final float sY = isFlippedVertically() ? -1 : 1;
        final PerspectiveState ps = getPerspectiveState();

        // The perspective warp is defined on a box as long as the line and as tall as the
        // thickness.
        final Matrix m = ps.getMatrix(0, 0, iW, iH);
        // Pre operations act on points in reverse order: flip, then undo the rotation, then shift
        // down half the thickness into the warp box. The post operations shift back, rotate and
        // flip again.
        m.preTranslate(0, lineWH);
        m.preRotate(-angle);
        m.preScale(sX, sY);
        m.postTranslate(0, -lineWH);
        m.postRotate(angle);
        m.postScale(sX, isFlippedVertically() ? -1 : 1);

        return m;
    }

    private void updateLineWidth(boolean force) {
        if (force || getLineThickness() <= 0) {
            // Thickness = max side / 15, clamped to 1..200 and truncated. Sides 300 by 90 give 20,
            // 3000 gives 200, and 10 gives 1.
            int s = (int) Math.min(Math.max(Math.max(getBoundsWidth(), getBoundsHeight()) / 15F, 1), 200);
            setLineThickness(s);
        }
    }

    @Override
    public void onAttached() {
        super.onAttached();
        // Unforced, so an attached line keeps its thickness unless it is zero or negative.
        updateLineWidth(false);
    }

    @Override
    public void onCopy(ShapeObject source) {
        super.onCopy(source);

        // A shape that is not a line is collapsed to a horizontal line across its vertical centre,
        // keeping its width.
        if (!(source instanceof AbstractLineShape)) {
            source.getSortedBounds(tmpBounds);
            tmpBounds.top = tmpBounds.centerY();
            tmpBounds.bottom = tmpBounds.top;
            setBoundsRounded(tmpBounds.left, tmpBounds.top, tmpBounds.right, tmpBounds.bottom);
        }
        setAngle(0);
    }

    @Override
    public void onSelected() {
        super.onSelected();

        String name = getShapeType();
        setLineCap(!"Square".equals(ShapeSettings.getString(name + ".LineCap", "Round")));
        setLinePattern(ShapeSettings.getString(name + ".LinePattern", ""));
        setLinePatternInterval(ShapeSettings.getInt(name + ".LinePatternInterval", 100));
    }

    @Override
    public float getRotation() {
        copyBounds(tmpBounds);
        // The angle of the vector from first to second endpoint in degrees; (0,0) to (0,10) gives
        // atan2(10, 0) = 90 before normalizing.
        return normalizeAngle((float) (Math.atan2(tmpBounds.bottom - tmpBounds.top, tmpBounds.right - tmpBounds.left) * 180.0 / Math.PI));
    }

    @Override
    public void setRotation(float angle) {
        copyBounds(tmpBounds);
        // Only the difference from the current angle is applied, by rotating both endpoints about
        // the midpoint, so length and centre stay the same.
        float angleDiff = angle - (float) (Math.atan2(tmpBounds.bottom - tmpBounds.top, tmpBounds.right - tmpBounds.left) * 180.0 / Math.PI);
        float cx = tmpBounds.centerX(), cy = tmpBounds.centerY();
        rotatePoint(tmpBounds.left, tmpBounds.top, cx, cy, angleDiff, dragPoint);
        float x1 = dragPoint.x;
        float y1 = dragPoint.y;
        rotatePoint(tmpBounds.right, tmpBounds.bottom, cx, cy, angleDiff, dragPoint);
        setBounds(x1, y1, dragPoint.x, dragPoint.y);
    }

    @Override
    protected Shader createShader(RectF bounds, int color, GradientColor gradientColor) {
        float w = bounds.width();
        float h = bounds.height();
        float s = (float) Math.sqrt(w * w + h * h);
        float t = getThickness();
        // The gradient is laid out in a length by thickness box centred in the bounds. For 30 by
        // 40 with thickness 4, its origin is (-10, 18) with size 50 by 4, and its centre is (15,
        // 20).
        Shader shader = gradientColor.createShader(0.5F * (w - s), 0.5F * (h - t), s, t, color);
        // Rotates the gradient about the bounds centre onto the line direction, applying flips the
        // same way as buildTransform.
        shader.setLocalMatrix(buildTransform(0, 0, w, h));
        return shader;
    }
}

/*
 * Draws an open, smoothed line through 3 to 31 control points, which are kept in the shape's
 * unrotated, unflipped frame, and lets the user drag single points or the whole shape.
 * layoutPoints places the points along a fixed eased profile inside the bounds, shrunk by the
 * stroke. addArcPath strokes a midpoint-smoothed quadratic path through the points with the
 * current cap, width and dash, and returns the stroke outline. Touch input arrives as beginDrag,
 * then onTouchMove calls, then onTouchUp, which share selectedIndex, the drag snapshots and
 * scratchBounds. writeState and loadState persist point positions, while cap, pattern and point
 * count are saved per shape type on release and restored on selection.
 */
package app.shape;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.PointF;
import android.graphics.RectF;

public class CurveShape extends ShapeObject {
    // Normalized vertical positions of the default curve, sampled at quarter steps.
    private static final float[] CURVE_KNOTS = new float[] { 0f, 0.05f, 0.5f, 0.95f, 1f, 1f };

    /**
     * Kept within 3..31 by clampPointCount wherever it comes from a setting or stored value;
     * onCopy takes the source's count as it is.
     */
    private int pointCount;
    /**
     * Current control points in the shape's unrotated, unflipped frame; they are reallocated
     * whenever the count is reloaded or changed, so held references to old elements go stale.
     */
    private PointF[] points;
    /**
     * Scratch point reused for rotation and mirroring results, so touch handling allocates
     * nothing.
     */
    private final PointF tempPoint = new PointF();
    /**
     * Reused for the stroked curve in addArcPath and for the bounds rectangle in
     * drawCustomContent; each resets it first.
     */
    private final Path curvePath = new Path();
    private final Paint strokePaint;
    /**
     * Rebuilt from the stroke width, pattern and interval on each addArcPath call.
     */
    private final DashPattern dashPattern = new DashPattern();
    // -1: nothing selected, 10000: whole shape is dragged, otherwise the index of the dragged point.
    private int selectedIndex = -1;
    /**
     * Raw touch position when the current drag began; onTouchMove measures its deltas from here.
     */
    private final PointF dragStart = new PointF();
    /**
     * Bounds at drag start: whole-shape drags offset it, and point drags use its center as the
     * fixed pivot.
     */
    private final RectF dragStartRect = new RectF();
    /**
     * Copy of the points taken in beginDrag, so each move rebuilds positions from the start
     * instead of adding up deltas.
     */
    private PointF[] startPoints;
    /**
     * Shared scratch rectangle that many methods overwrite, so its contents only hold within one
     * call.
     */
    private final RectF scratchBounds = new RectF();

    /**
     * The stroke paint starts white and one pixel wide with round joins and caps; addArcPath
     * replaces the width, cap and dash before each use.
     */
    public CurveShape(Context context) {
        super(context);
        strokePaint = new Paint();
        strokePaint.setAntiAlias(true);
        strokePaint.setDither(false);
        strokePaint.setFilterBitmap(true);
        strokePaint.setColor(0xFFFFFFFF);
        strokePaint.setStyle(Paint.Style.STROKE);
        strokePaint.setStrokeJoin(Paint.Join.ROUND);
        strokePaint.setStrokeCap(Paint.Cap.ROUND);
        strokePaint.setStrokeWidth(1f);
        setRequestedHandles(0);
    }

    /**
     * Sets the thickness to a fifteenth of the larger bounds side, at least 1 and at most 200,
     * when forced or when no positive thickness is set. Example: 300 by 120 bounds give 20, and
     * 4000 by 10 give 266.7, which is capped to 200.
     */
    private void updateStrokeWidth(boolean force) {
        if (force || getLineThickness() <= 0) {
            float candidate = (float) Math.max(Math.max(getBoundsWidth(), getBoundsHeight()) / 15f, 1f);
            setLineThickness((int) Math.min(candidate, 200f));
        }
    }

    /**
     * Reflects the point across the vertical or horizontal line through the center for each
     * enabled flip; with centerX 50, x 30 becomes 70. A zero center just negates the components,
     * which onTouchMove uses for deltas.
     */
    private void mirrorPoint(float centerX, float centerY, PointF point) {
        if (isFlipXEnabled()) {
            point.x = centerX * 2f - point.x;
        }
        if (isFlipYEnabled()) {
            point.y = centerY * 2f - point.y;
        }
    }

    /**
     * Grows or shrinks every side by half the line thickness times about the square root of two,
     * so a stroke corner at 45 degrees still fits; thickness 20 moves each edge by 14.14.
     */
    private void inflateBounds(RectF rect, boolean outset) {
        float expand = getLineThickness() * (outset ? 1 : -1) / 2f * 1.414f;
        rect.left -= expand;
        rect.top -= expand;
        rect.right += expand;
        rect.bottom += expand;
    }

    /**
     * Limits the count to 3..31: 1 becomes 3 and 40 becomes 31.
     */
    private int clampPointCount(int value) {
        return Math.min(Math.max(value, 3), 31);
    }

    /**
     * Spreads the points evenly across the shrunk bounds and reads each y from CURVE_KNOTS by
     * linear interpolation over four segments; the points array must already hold pointCount
     * elements. With 5 points, point 2 has curveRatio 2, so y sits at half the height. The last
     * point has curveRatio 4 and reads knots 4 and 5, which is why the table holds a sixth value.
     * Dragged positions are overwritten.
     */
    private void layoutPoints() {
        getSortedBounds(scratchBounds);
        inflateBounds(scratchBounds, false);
        float left = scratchBounds.left;
        float top = scratchBounds.top;
        float width = scratchBounds.width();
        float height = scratchBounds.height();
        float targetRatio = 1f / (pointCount - 1);
        for (int i = 0; i < pointCount; i++) {
            float curveRatio = i * targetRatio * 4f;
            int lower = (int) curveRatio;
            float fractional = curveRatio - lower;
            points[i].set(
                    left + width * i * targetRatio,
                    top + height * (CURVE_KNOTS[lower] * (1f - fractional) + CURVE_KNOTS[lower + 1] * fractional));
        }
    }

    @Override
    public void onRelease() {
        super.onRelease();
        String prefixKey = getShapeType();
        ShapeSettings.putString(prefixKey + ".LineCap", isLineCap() ? "Round" : "Square");
        ShapeSettings.putString(prefixKey + ".LinePattern", getLinePattern());
        ShapeSettings.putInt(prefixKey + ".LinePatternInterval", getLinePatternInterval());
        ShapeSettings.putInt(prefixKey + ".NumberOfPoints", pointCount);
    }

    @Override
    public void scaleBounds(float scale) {
        super.scaleBounds(scale);
        for (int i = 0; i < pointCount; i++) {
            points[i].x *= scale;
            points[i].y *= scale;
        }
        updateBounds();
    }

    @Override
    public boolean canLockRatio() {
        return false;
    }

    @Override
    public boolean isEditable() {
        return false;
    }

    @Override
    public String getShapeType() {
        return "Curve";
    }

    @Override
    public boolean isRoundedCorners() {
        return true;
    }

    @Override
    protected void addFullPath(Path target, RectF bounds) {
        float left = bounds.left;
        float top = bounds.top;
        float width = bounds.width();
        float height = bounds.height();
        float targetRatio = 0.25f;
        float curveRatio = targetRatio * 0f;
        int lower = (int) curveRatio;
        float fractional = curveRatio - lower;
        float startX = left + width * 0f * targetRatio;
        float startY = top + height * (CURVE_KNOTS[lower] * (1f - fractional) + CURVE_KNOTS[lower + 1] * fractional);
        curveRatio = targetRatio * 1f * 4f;
        lower = (int) curveRatio;
        fractional = curveRatio - lower;
        float midX = left + width * 1f * targetRatio;
        float midY = top + height * (CURVE_KNOTS[lower] * (1f - fractional) + CURVE_KNOTS[lower + 1] * fractional);
        float prevX = (startX + midX) / 2f;
        float prevY = (startY + midY) / 2f;
        target.moveTo(startX, startY);
        target.lineTo(prevX, prevY);
        // Each step uses the previous point as control and ends halfway to the next one, so
        // consecutive pieces meet with matching tangents.
        for (int i = 1; i < 4; i++) {
            curveRatio = targetRatio * (i + 1) * 4f;
            lower = (int) curveRatio;
            fractional = curveRatio - lower;
            float nextX = left + width * (i + 1) * targetRatio;
            float nextY = top + height * (CURVE_KNOTS[lower] * (1f - fractional) + CURVE_KNOTS[lower + 1] * fractional);
            target.quadTo(midX, midY, (midX + nextX) / 2f, (midY + nextY) / 2f);
            midX = nextX;
            midY = nextY;
        }
        target.lineTo(midX, midY);
    }

    @Override
    protected void addArcPath(Path target, RectF bounds) {
        curvePath.reset();
        float strokeWidth = getLineThickness();
        strokePaint.setStrokeCap(isLineCap() ? Paint.Cap.ROUND : Paint.Cap.SQUARE);
        strokePaint.setStrokeWidth(strokeWidth);
        dashPattern.update(strokeWidth, getLinePattern(), getLinePatternInterval());
        strokePaint.setPathEffect(dashPattern.getEffect());
        // Three points form a single quadratic piece with the middle point as control, so the
        // curve passes near that point rather than through it.
        if (pointCount <= 3) {
            curvePath.moveTo(points[0].x, points[0].y);
            curvePath.quadTo(points[1].x, points[1].y, points[2].x, points[2].y);
        } else {
            // With four or more points, the ends run straight to the first midpoint and from the
            // last one, and each inner point controls a quadratic between neighbouring midpoints;
            // 4 points give two quadratic pieces.
            int last = pointCount - 1;
            curvePath.moveTo(points[0].x, points[0].y);
            float mx = (points[0].x + points[1].x) / 2f;
            float my = (points[0].y + points[1].y) / 2f;
            curvePath.lineTo(mx, my);
            for (int i = 1; i < last; i++) {
                float nx = (points[i].x + points[i + 1].x) / 2f;
                float ny = (points[i].y + points[i + 1].y) / 2f;
                curvePath.quadTo(points[i].x, points[i].y, nx, ny);
            }
            curvePath.lineTo(points[last].x, points[last].y);
        }
        strokePaint.getFillPath(curvePath, target);
    }

    @Override
    protected boolean isStateChangedFrom(PreferenceStore store) {
        if (!super.isStateChangedFrom(store) && pointCount == store.getInt("numberOfPoints", pointCount)) {
            String[] coords = store.getString("points", "").split(",");
            if (coords.length < pointCount * 2) {
                return true;
            }
            for (int i = 0; i < pointCount; i++) {
                try {
                    if (points[i].x != Float.parseFloat(coords[i * 2])
                            || points[i].y != Float.parseFloat(coords[i * 2 + 1])) {
                        return true;
                    }
                } catch (Throwable e) {
                    return true;
                }
            }
            return false;
        }
        return true;
    }

    @Override
    public void onLayoutChanged(int width, int leftMaybe, int right, int top) {
        super.onLayoutChanged(width, leftMaybe, right, top);
        updateStrokeWidth(true);
        layoutPoints();
    }

    @Override
    protected boolean drawCustomContent(Canvas canvas, float scaledDensity, boolean preview) {
        getSortedBounds(scratchBounds);
        float centerX = scratchBounds.centerX() * scaledDensity;
        float centerY = scratchBounds.centerY() * scaledDensity;
        canvas.rotate(getAngle(), centerX, centerY);
        int sx = isFlipXEnabled() ? -1 : 1;
        int sy = isFlipYEnabled() ? -1 : 1;
        if (sx != 1 || sy != 1) {
            canvas.scale(sx, sy, centerX, centerY);
        }
        curvePath.reset();
        curvePath.moveTo(scratchBounds.left * scaledDensity, scratchBounds.top * scaledDensity);
        curvePath.lineTo(scratchBounds.right * scaledDensity, scratchBounds.top * scaledDensity);
        curvePath.lineTo(scratchBounds.right * scaledDensity, scratchBounds.bottom * scaledDensity);
        curvePath.lineTo(scratchBounds.left * scaledDensity, scratchBounds.bottom * scaledDensity);
        curvePath.close();
        drawPathOutline(canvas, curvePath);
        if (preview) {
            return true;
        } else {
            if (allowsResize()) {
                for (int i = 0; i < pointCount; i++) {
                    drawPointHandle(canvas, points[i].x * scaledDensity, points[i].y * scaledDensity);
                }
            }
            // The menu handle sits diagonally beyond the top-left corner, and dividing by about
            // the square root of two makes its distance from the corner equal radius plus padding:
            // 10 plus 4 gives about 9.9 per axis. When the shape is flipped, the handle is placed
            // on the opposite side, and the flipped canvas mirrors it back to the same visual
            // corner.
            float altPad = (getHandleRadiusAt(1f) + getPaddingAt(1f)) / 1.414f;
            float altX = isFlipXEnabled() ? scratchBounds.right * scaledDensity + altPad : scratchBounds.left * scaledDensity - altPad;
            float altY = isFlipYEnabled() ? scratchBounds.bottom * scaledDensity + altPad : scratchBounds.top * scaledDensity - altPad;
            drawAltHandle(canvas, altX, altY);
            return true;
        }
    }

    @Override
    protected void loadState(PreferenceStore store) {
        super.loadState(store);
        pointCount = clampPointCount(store.getInt("numberOfPoints", pointCount));
        points = new PointF[pointCount];
        startPoints = new PointF[pointCount];
        for (int i = 0; i < pointCount; i++) {
            points[i] = new PointF();
            startPoints[i] = new PointF();
        }
        String[] coords = store.getString("points", "").split(",");
        if (coords.length >= pointCount * 2) {
            for (int i = 0; i < pointCount; i++) {
                try {
                    points[i].set(Float.parseFloat(coords[i * 2]), Float.parseFloat(coords[i * 2 + 1]));
                } catch (Throwable ignored) {
                }
            }
        }
    }

    @Override
    protected void writeState(PreferenceStore store) {
        // Writes the count and the points as x0,y0,x1,y1, the layout that loadState and
        // isStateChangedFrom split on commas.
        super.writeState(store);
        store.putInt("numberOfPoints", pointCount);
        StringBuilder sb = new StringBuilder();
        // Float.toString output parses back to the same float, which lets isStateChangedFrom
        // compare exactly.
        for (int i = 0; i < pointCount; i++) {
            if (i > 0) {
                sb.append(",");
            }
            sb.append(points[i].x);
            sb.append(",");
            sb.append(points[i].y);
        }
        store.putString("points", sb.toString());
    }

    @Override
    public EditableItem newInstance(Context context) {
        ShapeObject shape = new CurveShape(context);
        shape.copyFrom(this);
        return shape;
    }

    @Override
    public void reset() {
        if (selectedIndex != -1) {
            selectedIndex = -1;
        }
    }

    @Override
    public boolean beginDrag(float dpi, float eventX, float eventY, float moveX, float moveY, int flags) {
        getSortedBounds(scratchBounds);
        float centerX = scratchBounds.centerX();
        float centerY = scratchBounds.centerY();
        float rotation = getAngle();
        dragStart.set(eventX, eventY);
        dragStartRect.set(scratchBounds);
        rotatePoint(eventX, eventY, centerX, centerY, (float) -rotation, tempPoint);
        mirrorPoint(centerX, centerY, tempPoint);
        float rx = tempPoint.x;
        float ry = tempPoint.y;
        selectedIndex = -1;
        float pointRadius = getHandleRadiusAt(dpi);
        float pad = getPaddingAt(dpi);
        if ((flags & 1) != 0) {
            for (int i = 0; i < pointCount; i++) {
                if (Math.abs(points[i].x - rx) < pointRadius && Math.abs(points[i].y - ry) < pointRadius) {
                    selectedIndex = i;
                    break;
                }
            }
            // Point hits are dropped when resizing is off, so the menu and whole-shape checks take
            // over.
            if (!allowsResize()) {
                selectedIndex = -1;
            }
            if (selectedIndex == -1) {
                float menuPad = (pad + pointRadius) / 1.414f;
                float menuX = isFlipXEnabled() ? scratchBounds.right + menuPad : scratchBounds.left - menuPad;
                float menuY = isFlipYEnabled() ? scratchBounds.bottom + menuPad : scratchBounds.top - menuPad;
                if (Math.abs(menuX - rx) < pointRadius && Math.abs(menuY - ry) < pointRadius) {
                    fireTextListener(dpi, eventX, eventY, moveX, moveY, "ObjectMenu");
                    return true;
                }
            }
        }
        if ((flags & 2) != 0 && selectedIndex == -1 && scratchBounds.contains(rx, ry)) {
            // 10000 cannot clash with a point index, since the count is at most 31.
            selectedIndex = 10000;
        }
        if (selectedIndex != -1) {
            for (int i = 0; i < pointCount; i++) {
                startPoints[i].set(points[i]);
            }
            return true;
        }
        return false;
    }

    public int getPointCount() {
        return pointCount;
    }

    /**
     * A new count reallocates both arrays and relays all points on the default profile; an equal
     * clamped value, such as 40 when already at 31, changes nothing.
     */
    public void setPointCount(int value) {
        int clamped = clampPointCount(value);
        if (clamped != pointCount) {
            pointCount = clamped;
            points = new PointF[pointCount];
            startPoints = new PointF[pointCount];
            for (int i = 0; i < pointCount; i++) {
                points[i] = new PointF();
                startPoints[i] = new PointF();
            }
            layoutPoints();
        }
    }

    /**
     * Sets the bounds to the points' extent grown by the stroke allowance; the else-if pairs are
     * sound because min and max both start from point 0.
     */
    public void updateBounds() {
        float minX = points[0].x;
        float maxX = minX;
        float minY = points[0].y;
        float maxY = minY;
        for (int i = 1; i < pointCount; i++) {
            if (points[i].x < minX) {
                minX = points[i].x;
            } else if (points[i].x > maxX) {
                maxX = points[i].x;
            }
            if (points[i].y < minY) {
                minY = points[i].y;
            } else if (points[i].y > maxY) {
                maxY = points[i].y;
            }
        }
        scratchBounds.left = minX;
        scratchBounds.top = minY;
        scratchBounds.right = maxX;
        scratchBounds.bottom = maxY;
        inflateBounds(scratchBounds, true);
        setBounds(scratchBounds.left, scratchBounds.top, scratchBounds.right, scratchBounds.bottom);
    }

    @Override
    public boolean onTouchMove(float dpi, float eventX, float eventY) {
        // Whole-shape drag: moves the points and the start bounds by the raw screen delta, since a
        // translation does not depend on rotation, then lets enabled snap guides align the center.
        if (selectedIndex == 10000) {
            float dx = eventX - dragStart.x;
            float dy = eventY - dragStart.y;
            for (int i = 0; i < pointCount; i++) {
                points[i].set(startPoints[i].x + dx, startPoints[i].y + dy);
            }
            scratchBounds.set(dragStartRect);
            scratchBounds.offset(dx, dy);
            setBounds(scratchBounds.left, scratchBounds.top, scratchBounds.right, scratchBounds.bottom);
            SnapGuides guides = getController();
            if (guides != null && guides.isEnabled()) {
                guides.snapCenter(this, dpi, null);
            }
            return true;
        }
        if (selectedIndex == -1) {
            return false;
        }
        float centerX = dragStartRect.centerX();
        float centerY = dragStartRect.centerY();
        float rotation = getAngle();
        // Turns the screen delta into a shape-frame delta by rotating it back about the origin and
        // then negating each flipped axis.
        rotatePoint(eventX - dragStart.x, eventY - dragStart.y, 0f, 0f, (float) -rotation, tempPoint);
        mirrorPoint(0f, 0f, tempPoint);
        float dx = tempPoint.x;
        float dy = tempPoint.y;
        // Every other point is reset to its snapshot, so only the grabbed point moves.
        for (int i = 0; i < pointCount; i++) {
            if (i == selectedIndex) {
                points[i].set(startPoints[i].x + dx, startPoints[i].y + dy);
            } else {
                points[i].set(startPoints[i].x, startPoints[i].y);
            }
        }
        float minX = points[0].x;
        float maxX = minX;
        float minY = points[0].y;
        float maxY = minY;
        for (int i = 1; i < pointCount; i++) {
            if (points[i].x < minX) {
                minX = points[i].x;
            } else if (points[i].x > maxX) {
                maxX = points[i].x;
            }
            if (points[i].y < minY) {
                minY = points[i].y;
            } else if (points[i].y > maxY) {
                maxY = points[i].y;
            }
        }
        scratchBounds.left = minX;
        scratchBounds.top = minY;
        scratchBounds.right = maxX;
        scratchBounds.bottom = maxY;
        // Keep the shape anchored under rotation and flipping while its bounds change.
        tempPoint.set(scratchBounds.centerX(), scratchBounds.centerY());
        mirrorPoint(centerX, centerY, tempPoint);
        rotatePoint(tempPoint.x, tempPoint.y, centerX, centerY, rotation, tempPoint);
        // The shift is where the new center lands under the old center's flip and rotation, minus
        // where it sits unrotated; adding it to the bounds and points keeps unmoved points fixed
        // on screen while the pivot moves.
        dx = tempPoint.x - scratchBounds.centerX();
        dy = tempPoint.y - scratchBounds.centerY();
        scratchBounds.offset(dx, dy);
        inflateBounds(scratchBounds, true);
        setBounds(scratchBounds.left, scratchBounds.top, scratchBounds.right, scratchBounds.bottom);
        for (int i = 0; i < pointCount; i++) {
            points[i].x += dx;
            points[i].y += dy;
        }
        return true;
    }

    @Override
    public void moveBy(float dx, float dy) {
        // Shifts the points together with the base bounds so the two stay aligned.
        super.moveBy(dx, dy);
        for (int i = 0; i < pointCount; i++) {
            points[i].set(points[i].x + dx, points[i].y + dy);
        }
    }

    @Override
    public void onAttached() {
        // Keeps a thickness that is already positive and only derives one when none is set, then
        // lays the points out.
        super.onAttached();
        updateStrokeWidth(false);
        layoutPoints();
    }

    @Override
    public void onCopy(ShapeObject source) {
        // Gives this shape fresh arrays holding copies of the source's values, so the two shapes
        // never share PointF objects; a source of another type leaves the points as they are.
        super.onCopy(source);
        if (source instanceof CurveShape) {
            CurveShape curve = (CurveShape) source;
            pointCount = curve.pointCount;
            points = new PointF[pointCount];
            startPoints = new PointF[pointCount];
            for (int i = 0; i < pointCount; i++) {
                points[i] = new PointF();
                startPoints[i] = new PointF();
            }
            for (int i = 0; i < pointCount; i++) {
                points[i].set(curve.points[i]);
            }
        }
    }

    @Override
    public boolean onTouchUp(float dpi, float eventX, float eventY) {
        if (selectedIndex != -1) {
            selectedIndex = -1;
            return true;
        }
        return false;
    }

    @Override
    public void onSelected() {
        super.onSelected();
        String prefixKey = getShapeType();
        setLineCap(!"Square".equals(ShapeSettings.getString(prefixKey + ".LineCap", "Round")));
        setLinePattern(ShapeSettings.getString(prefixKey + ".LinePattern", ""));
        setLinePatternInterval(ShapeSettings.getInt(prefixKey + ".LinePatternInterval", 100));
        int count = clampPointCount(ShapeSettings.getInt(prefixKey + ".NumberOfPoints", 5));
        pointCount = count;
        points = new PointF[pointCount];
        startPoints = new PointF[pointCount];
        for (int i = 0; i < pointCount; i++) {
            points[i] = new PointF();
            startPoints[i] = new PointF();
        }
    }
}

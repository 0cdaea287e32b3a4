/*
 * Draws a rectangle-bound shape whose outline is built from pointCount control points, a multiple
 * of 4 from 4 to 64, and renders them as a straight polygon or as quadratic curves according to
 * curveType (0 "none", 2 "all", 3 "in", 4 "out"). onSelected, loadState, setPointCount and onCopy
 * allocate the point arrays, and every other method that reads points needs one of them to have
 * run first. onAttached and onLayoutChanged spread the points evenly around the bounds. beginDrag
 * maps a touch into unrotated, unmirrored stored space and picks a target, onTouchMove offsets a
 * snapshot of the points from dragStart, and onTouchUp ends the drag. loadState and writeState
 * persist the type, count and points, while onSelected and onRelease exchange type and count with
 * ShapeSettings.
 */
package app.shape;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Path;
import android.graphics.PointF;
import android.graphics.RectF;

import app.geometry.PolygonUtil;

public class PolygonCurveShape extends ShapeObject {
    /**
     * Corners of the unit square in clockwise order starting at top-left; the fifth entry repeats
     * the first so that side + 1 is a valid index for side 3.
     */
    private static final float[] UNIT_X = new float[]{0.0F, 1.0F, 1.0F, 0.0F, 0.0F};
    private static final float[] UNIT_Y = new float[]{0.0F, 0.0F, 1.0F, 1.0F, 0.0F};
    /**
     * Copy of points taken when a drag begins; onTouchMove always offsets from this copy rather
     * than accumulating per-move deltas.
     */
    private PointF[] originalPoints;
    private final RectF bounds = new RectF();
    /**
     * 0 draws straight lines, 2 curves through every point, 3 keeps the corners sharp and curves
     * the sides, 4 keeps the sides straight and rounds the corners; any other value draws straight
     * lines.
     */
    private int curveType;
    private int pointCount;
    private PointF[] points;
    private final PointF scratchPoint = new PointF();
    /**
     * Index of the control point beside which the menu handle is drawn and hit-tested;
     * updateAnchor chooses it.
     */
    private int anchorIndex = 0;
    private final Path polygonPath = new Path();
    private final PointF dragStart = new PointF();
    /**
     * -1 when nothing is grabbed, a point index while one point is dragged, or 10000 while the
     * whole shape is dragged.
     */
    private int activePoint = -1;
    /**
     * Bounds captured at beginDrag; the body drag offsets them, and the point drag uses their
     * centre as the fixed pivot.
     */
    private final RectF dragBounds = new RectF();

    public PolygonCurveShape(Context context) {
        super(context);
        this.setRequestedHandles(0);
    }

    /**
     * Reflects point across x = centerX and/or y = centerY for each flip that is on. Example:
     * centerX = 50 maps x = 30 to 70. Reflecting twice restores the point, so one call maps both
     * ways between screen and stored space.
     */
    private void mirrorPoint(final float centerX, final float centerY, final PointF point) {
        if (super.isFlipXEnabled()) {
            point.x = centerX * 2.0F - point.x;
        }
        if (super.isFlipYEnabled()) {
            point.y = centerY * 2.0F - point.y;
        }
    }

    /**
     * Takes count / 4 clamped to 1..16 and multiplies by 4, so 10 becomes 8, 3 becomes 4 and 100
     * becomes 64; negative counts also become 4. A multiple of 4 keeps a corner at each quarter of
     * the array.
     */
    private int roundPointCount(final int count) {
        return Math.min(Math.max(count / 4, 1), 16) * 4;
    }

    /**
     * Picks the corner that the mirrored canvas shows at top-left. With perSide = pointCount / 4:
     * no flip gives 0, flip X alone gives perSide (top-right), both flips give 2 * perSide
     * (bottom-right), flip Y alone gives 3 * perSide (bottom-left). It must rerun whenever
     * pointCount or a flip changes.
     */
    private void updateAnchor() {
        super.getSortedBounds(this.bounds);
        final int perSide = this.pointCount / 4;
        int anchorIndex;
        if (super.isFlipXEnabled()) {
            int corner;
            if (super.isFlipYEnabled()) {
                corner = 2;
            } else {
                corner = 1;
            }
            anchorIndex = corner * perSide;
        } else {
            int corner;
            if (super.isFlipYEnabled()) {
                corner = 3;
            } else {
                corner = 0;
            }
            anchorIndex = corner * perSide;
        }
        this.anchorIndex = anchorIndex;
    }

    /**
     * Places point i at parameter i * 4 / pointCount along the square's perimeter: the integer
     * part selects the side and the fraction interpolates between its two corners. With 8 points,
     * i = 1 gives sidePos 0.5, the middle of the top edge, and i = 2 gives the top-right corner.
     * Corners therefore sit at indices 0, perSide, 2 * perSide and 3 * perSide, which updateAnchor
     * and addArcPath rely on. Any dragged positions are overwritten.
     */
    private void updatePointPositions() {
        super.getSortedBounds(this.bounds);
        final float left = this.bounds.left;
        final float top = this.bounds.top;
        final float width = this.bounds.width();
        final float height = this.bounds.height();
        for (int i = 0; i < this.pointCount; ++i) {
            final float sidePos = i * 4.0f / this.pointCount;
            final int side = (int)sidePos;
            final float fraction = sidePos - side;
            this.points[i].set(width * (PolygonCurveShape.UNIT_X[side] * (1.0f - fraction) + PolygonCurveShape.UNIT_X[side + 1] * fraction) + left, height * (PolygonCurveShape.UNIT_Y[side] * (1.0f - fraction) + PolygonCurveShape.UNIT_Y[side + 1] * fraction) + top);
        }
    }

    @Override
    public void onRelease() {
        super.onRelease();
        final String shapeName = this.getShapeType();
        final int curveType = this.curveType;
        // Curve type 2 and any unlisted value are saved as "all"; onSelected reads these names
        // back.
        String typeName = "all";
        if (curveType == 0) {
            typeName = "none";
        } else if (curveType == 3) {
            typeName = "in";
        } else if (curveType == 4) {
            typeName = "out";
        }
        final StringBuilder curveTypeKey = new StringBuilder();
        curveTypeKey.append(shapeName);
        curveTypeKey.append(".CurveType");
        // Keys are prefixed with the shape type, giving "PolygonCurve.CurveType" and
        // "PolygonCurve.NumberOfPoints".
        ShapeSettings.putString(curveTypeKey.toString(), typeName);
        final StringBuilder pointsKey = new StringBuilder();
        pointsKey.append(shapeName);
        pointsKey.append(".NumberOfPoints");
        ShapeSettings.putInt(pointsKey.toString(), this.pointCount);
    }

    @Override
    public void scaleBounds(final float factor) {
        super.scaleBounds(factor);
        // Point coordinates are multiplied about the origin (0,0), not about the bounds centre.
        for (int i = 0; i < this.pointCount; ++i) {
            this.points[i].x *= factor;
            this.points[i].y *= factor;
        }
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
        return "PolygonCurve";
    }

    @Override
    public void setFlipContentX(final boolean flip) {
        super.setFlipContentX(flip);
        // The anchor corner depends on the flips, so it is recomputed after every flip change.
        this.updateAnchor();
    }

    @Override
    public void setFlipContentY(final boolean flip) {
        super.setFlipContentY(flip);
        this.updateAnchor();
    }

    /**
     * Joins the four corners of rectF with quadratic segments whose control points lie 20% of the
     * height or width in from each edge midpoint, so every side bows inward.
     */
    @Override
    protected void addFullPath(final Path path, final RectF rectF) {
        final float left = rectF.left;
        final float top = rectF.top;
        final float width = rectF.width();
        final float height = rectF.height();
        path.moveTo(left, top);
        final float midX = left + width * 0.5f;
        final float controlY = top + height * 0.2f;
        final float right = left + width;
        path.quadTo(midX, controlY, right, top);
        final float midY = top + height * 0.5f;
        final float bottom = top + height;
        path.quadTo(left + width * 0.8f, midY, right, bottom);
        path.quadTo(midX, top + height * 0.8f, left, bottom);
        path.quadTo(left + width * 0.2f, midY, left, top);
        path.close();
    }

    /**
     * Builds the outline from the control points in stored coordinates; each branch assumes points
     * and pointCount are consistent and that pointCount is at least 4.
     */
    @Override
    protected void addArcPath(final Path path, final RectF rectF) {
        final int curveType = this.curveType;
        if (curveType == 2) {
            // smooth curve through the midpoints of all edges
            final PointF first = this.points[0];
            final PointF second = this.points[1];
            final float startX = (first.x + second.x) / 2.0f;
            final float startY = (first.y + second.y) / 2.0f;
            path.moveTo(startX, startY);
            for (int i = 1; i < this.pointCount; ++i) {
                final PointF pointF = this.points[i];
                final PointF next = this.points[(i + 1) % this.pointCount];
                path.quadTo(pointF.x, pointF.y, (next.x + pointF.x) / 2.0f, (next.y + pointF.y) / 2.0f);
            }
            final PointF pointF = this.points[0];
            path.quadTo(pointF.x, pointF.y, startX, startY);
            path.close();
            return;
        }
        if (curveType == 3) {
            // straight corners, curved sides
            final int perSide = this.pointCount / 4;
            // With one point per side no side points exist to curve, so the outline is the plain
            // quadrilateral.
            if (perSide == 1) {
                PointF pointF = this.points[0];
                path.moveTo(pointF.x, pointF.y);
                for (int i = 1; i < this.pointCount; ++i) {
                    pointF = this.points[i];
                    path.lineTo(pointF.x, pointF.y);
                }
                pointF = this.points[0];
                path.lineTo(pointF.x, pointF.y);
                path.close();
            } else if (perSide == 2) {
                final int last = this.pointCount - 1;
                final PointF pointF = this.points[0];
                path.moveTo(pointF.x, pointF.y);
                for (int i = 1; i < last; i += 2) {
                    final PointF control = this.points[i];
                    final PointF end = this.points[i + 1];
                    path.quadTo(control.x, control.y, end.x, end.y);
                }
                final PointF control = this.points[last];
                final PointF end = this.points[0];
                path.quadTo(control.x, control.y, end.x, end.y);
                path.close();
            } else {
                final PointF pointF = this.points[0];
                path.moveTo(pointF.x, pointF.y);
                for (int side = 0; side < 4; ++side) {
                    final int start = side * perSide;
                    final int end = start + perSide;
                    final PointF a = this.points[start];
                    final PointF b = this.points[start + 1];
                    path.lineTo((a.x + b.x) / 2.0f, (a.y + b.y) / 2.0f);
                    for (int i = start + 1; i < end; ++i) {
                        final PointF current = this.points[i];
                        final PointF next = this.points[(i + 1) % this.pointCount];
                        path.quadTo(current.x, current.y, (next.x + current.x) / 2.0f, (next.y + current.y) / 2.0f);
                    }
                    final PointF corner = this.points[end % this.pointCount];
                    path.lineTo(corner.x, corner.y);
                }
                path.close();
            }
        } else if (curveType == 4) {
            // straight sides, curved corners
            final int perSide = this.pointCount / 4;
            final PointF first = this.points[0];
            final PointF second = this.points[1];
            path.moveTo((first.x + second.x) / 2.0f, (first.y + second.y) / 2.0f);
            for (int side = 0; side < 4; ++side) {
                final int start = side * perSide;
                final int end = start + perSide;
                for (int i = start + 1; i < end; ++i) {
                    final PointF pointF = this.points[i];
                    path.lineTo(pointF.x, pointF.y);
                }
                final int cornerIndex = end % this.pointCount;
                final PointF before = this.points[end - 1];
                final PointF corner = this.points[cornerIndex];
                path.lineTo((before.x + corner.x) / 2.0f, (before.y + corner.y) / 2.0f);
                final PointF control = this.points[cornerIndex];
                final PointF after = this.points[(end + 1) % this.pointCount];
                path.quadTo(control.x, control.y, (after.x + control.x) / 2.0f, (after.y + control.y) / 2.0f);
            }
            path.close();
        } else {
            PointF pointF = this.points[0];
            path.moveTo(pointF.x, pointF.y);
            for (int i = 1; i < this.pointCount; ++i) {
                pointF = this.points[i];
                path.lineTo(pointF.x, pointF.y);
            }
            pointF = this.points[0];
            path.lineTo(pointF.x, pointF.y);
            path.close();
        }
    }

    @Override
    public void getRotatedBounds(final RectF rectF) {
        // With no rotation the sorted bounds are the answer. Otherwise computeRotatedBounds
        // derives them from the control points about the bounds centre, taking the flips into
        // account.
        super.getSortedBounds(rectF);
        final float angle = super.getAngle();
        if (angle != 0.0f) {
            computeRotatedBounds(this.points, rectF.centerX(), rectF.centerY(), angle, super.isFlipXEnabled(), super.isFlipYEnabled(), rectF);
        }
    }

    @Override
    protected boolean isStateChangedFrom(final PreferenceStore preferenceStore) {
        // Reports no change only when the base state, curve type and point count all match and
        // every stored coordinate equals the current one exactly as a float. Missing type or count
        // keys default to the current values, so they count as unchanged.
        if (!super.isStateChangedFrom(preferenceStore)) {
            final int curveType = this.curveType;
            if (curveType == preferenceStore.getInt("curveType", curveType)) {
                final int pointCount = this.pointCount;
                if (pointCount == preferenceStore.getInt("numberOfPoints", pointCount)) {
                    // An absent "points" entry splits into a single empty string, which is too
                    // short for any count and so reports a change.
                    final String[] split = preferenceStore.getString("points", "").split(",");
                    if (split.length < this.pointCount * 2) {
                        return true;
                    }
                    for (int i = 0; i < this.pointCount; ++i) {
                        try {
                            if (this.points[i].x == Float.parseFloat(split[i * 2]) && this.points[i].y == Float.parseFloat(split[i * 2 + 1])) {
                                continue;
                            }
                            return true;
                        }
                        catch (Throwable t) {
                            // A coordinate that fails to parse is treated as a change.
                            return true;
                        }
                    }
                    return false;
                }
            }
        }
        return true;
    }

    @Override
    public void onLayoutChanged(final int left, final int top, final int right, final int bottom) {
        super.onLayoutChanged(left, top, right, bottom);
        // Resets the points to even spacing on the new bounds, discarding any dragged positions.
        this.updatePointPositions();
    }

    @Override
    public float getBaseCornerRadius() {
        return 1.0f;
    }

    /**
     * scale maps stored coordinates to canvas coordinates. The canvas is rotated and mirrored about
     * the scaled centre, so points are drawn in stored order. Only the straight control polygon is
     * outlined, and when hideHandles is true nothing else is drawn.
     */
    @Override
    protected boolean drawCustomContent(final Canvas canvas, final float scale, final boolean hideHandles) {
        super.getSortedBounds(this.bounds);
        final float pivotX = this.bounds.centerX() * scale;
        final float pivotY = this.bounds.centerY() * scale;
        canvas.rotate(super.getAngle(), pivotX, pivotY);
        int flipSignX;
        if (super.isFlipXEnabled()) {
            flipSignX = -1;
        } else {
            flipSignX = 1;
        }
        int flipSignY;
        if (super.isFlipYEnabled()) {
            flipSignY = -1;
        } else {
            flipSignY = 1;
        }
        if (flipSignX != 1 || flipSignY != 1) {
            canvas.scale(flipSignX, flipSignY, pivotX, pivotY);
        }
        this.polygonPath.reset();
        this.polygonPath.moveTo(this.points[0].x * scale, this.points[0].y * scale);
        for (int i = 1; i < this.pointCount; ++i) {
            this.polygonPath.lineTo(this.points[i].x * scale, this.points[i].y * scale);
        }
        this.polygonPath.lineTo(this.points[0].x * scale, this.points[0].y * scale);
        super.drawPathOutline(canvas, this.polygonPath);
        if (hideHandles) {
            return true;
        }
        if (super.allowsResize()) {
            for (int j = 0; j < this.pointCount; ++j) {
                super.drawPointHandle(canvas, this.points[j].x * scale, this.points[j].y * scale);
            }
        }
        // Places the menu handle a diagonal distance of two handle radii plus padding from the
        // anchor; dividing by 1.414 (about the square root of 2) gives each axis component.
        final float menuOffset = (super.getHandleRadiusAt(1.0f) * 2.0f + super.getPaddingAt(1.0f)) / 1.414f;
        float menuOffsetX;
        // The canvas is already mirrored, so the offset's sign is reversed per flip to keep the
        // handle up and to the left of the corner that appears at top-left on screen.
        if (super.isFlipXEnabled()) {
            menuOffsetX = -menuOffset;
        } else {
            menuOffsetX = menuOffset;
        }
        float menuOffsetY = menuOffset;
        if (super.isFlipYEnabled()) {
            menuOffsetY = -menuOffset;
        }
        super.drawAltHandle(canvas, this.points[this.anchorIndex].x * scale - menuOffsetX, this.points[this.anchorIndex].y * scale - menuOffsetY);
        return true;
    }

    @Override
    protected void loadState(final PreferenceStore preferenceStore) {
        super.loadState(preferenceStore);
        // Type 1 is read as 3, and any value other than 0, 2, 3 or 4 becomes 2.
        final int storedType = preferenceStore.getInt("curveType", this.curveType);
        this.curveType = storedType;
        if (storedType == 1) {
            this.curveType = 3;
        }
        final int curveType = this.curveType;
        if (curveType != 0 && curveType != 3 && curveType != 4 && curveType != 2) {
            this.curveType = 2;
        }
        // The arrays are reallocated, so points start at (0,0). If the list has fewer than 2 *
        // pointCount entries, every point stays at (0,0); a single entry that fails to parse
        // leaves only that point at (0,0).
        this.pointCount = this.roundPointCount(preferenceStore.getInt("numberOfPoints", this.pointCount));
        this.points = new PointF[this.pointCount];
        this.originalPoints = new PointF[this.pointCount];
        for (int i = 0; i < this.pointCount; ++i) {
            this.points[i] = new PointF();
            this.originalPoints[i] = new PointF();
        }
        final String[] split = preferenceStore.getString("points", "").split(",");
        if (split.length >= this.pointCount * 2) {
            for (int j = 0; j < this.pointCount; ++j) {
                try {
                    this.points[j].set(Float.parseFloat(split[j * 2]), Float.parseFloat(split[j * 2 + 1]));
                }
                catch (Throwable t) {}
            }
        }
        // Recomputed because both the point count and the flips may have changed.
        this.updateAnchor();
    }

    /**
     * Points are written as one flat list "x0,y0,x1,y1,...", the format that loadState and
     * isStateChangedFrom parse.
     */
    @Override
    protected void writeState(final PreferenceStore preferenceStore) {
        super.writeState(preferenceStore);
        preferenceStore.putInt("curveType", this.curveType);
        preferenceStore.putInt("numberOfPoints", this.pointCount);
        final StringBuilder sb = new StringBuilder();
        for (int i = 0; i < this.pointCount; ++i) {
            if (i > 0) {
                sb.append(",");
            }
            sb.append(this.points[i].x);
            sb.append(",");
            sb.append(this.points[i].y);
        }
        preferenceStore.putString("points", sb.toString());
    }

    @Override
    public EditableItem newInstance(final Context context) {
        final ShapeObject baseShape = new PolygonCurveShape(context);
        baseShape.copyFrom(this);
        return baseShape;
    }

    @Override
    public void reset() {
        // Drops any grab so that later moves do nothing.
        if (this.activePoint != -1) {
            this.activePoint = -1;
        }
    }

    public int getCurveType() {
        return this.curveType;
    }

    @Override
    public boolean containsPoint(final float scale, final float touchX, final float touchY) {
        // Uses the base bounds' centre as the pivot. The touch is rotated back by the angle and
        // mirrored into stored space, then tested against the straight control polygon rather than
        // the drawn curve. scale is not used.
        super.copyBounds(this.bounds);
        final float centerX = this.bounds.centerX();
        final float centerY = this.bounds.centerY();
        super.rotatePoint(touchX, touchY, centerX, centerY, -super.getAngle(), this.scratchPoint);
        this.mirrorPoint(centerX, centerY, this.scratchPoint);
        return PolygonUtil.containsPoint(this.scratchPoint.x, this.scratchPoint.y, this.points);
    }

    public int getPointCount() {
        return this.pointCount;
    }

    /**
     * scale is the scale used for handle sizes, (touchX, touchY) is the touch, and modifiers is a
     * mask: bit 1 tests handles, bit 2 tests the body. Returns true when something is grabbed. A
     * hit on the menu handle fires "ObjectMenu" and leaves activePoint at -1, so later moves change
     * nothing.
     */
    @Override
    public boolean beginDrag(final float scale, final float touchX, final float touchY, final float rawX, final float rawY, final int modifiers) {
        super.getSortedBounds(this.bounds);
        final float centerX = this.bounds.centerX();
        final float centerY = this.bounds.centerY();
        final float angle = super.getAngle();
        // The raw touch is kept because onTouchMove measures its deltas in screen space from here.
        this.dragStart.set(touchX, touchY);
        this.dragBounds.set(this.bounds);
        super.rotatePoint(touchX, touchY, centerX, centerY, -angle, this.scratchPoint);
        this.mirrorPoint(centerX, centerY, this.scratchPoint);
        final float x = this.scratchPoint.x;
        final float y = this.scratchPoint.y;
        this.activePoint = -1;
        final float handleRadiusAt = super.getHandleRadiusAt(scale);
        final float paddingAt = super.getPaddingAt(scale);
        if ((modifiers & 0x1) != 0x0) {
            final float menuOffset = (paddingAt + 2.0f * handleRadiusAt) / 1.414f;
            float menuOffsetX;
            if (super.isFlipXEnabled()) {
                menuOffsetX = -menuOffset;
            }
            else {
                menuOffsetX = menuOffset;
            }
            float menuOffsetY = menuOffset;
            if (super.isFlipYEnabled()) {
                menuOffsetY = -menuOffset;
            }
            // The menu handle is checked before the points, so it wins where the two overlap. Hits
            // use a square of half-width handleRadiusAt around each position.
            if (Math.abs(this.points[this.anchorIndex].x - menuOffsetX - x) < handleRadiusAt && Math.abs(this.points[this.anchorIndex].y - menuOffsetY - y) < handleRadiusAt) {
                super.fireTextListener(scale, touchX, touchY, rawX, rawY, "ObjectMenu");
                return true;
            }
            // Points are tested in index order, and the first one within range is taken.
            for (int i = 0; i < this.pointCount; ++i) {
                if (Math.abs(this.points[i].x - x) < handleRadiusAt && Math.abs(this.points[i].y - y) < handleRadiusAt) {
                    this.activePoint = i;
                    break;
                }
            }
            // When resizing is disallowed, point hits are dropped; the menu handle and the body
            // drag still work.
            if (!super.allowsResize()) {
                this.activePoint = -1;
            }
        }
        // 10000 marks a drag of the whole shape instead of a single point
        if ((modifiers & 0x2) != 0x0 && this.activePoint == -1 && PolygonUtil.containsPoint(x, y, this.points)) {
            this.activePoint = 10000;
        }
        if (this.activePoint != -1) {
            // Snapshot of the points at grab time, which onTouchMove offsets from.
            for (int j = 0; j < this.pointCount; ++j) {
                this.originalPoints[j].set(this.points[j]);
            }
            return true;
        }
        return false;
    }

    /**
     * The value is stored as given. Drawing treats unknown values as straight lines, and onRelease
     * saves them as "all".
     */
    public void setCurveType(final int curveType) {
        this.curveType = curveType;
    }

    public void setPointCount(final int pointCount) {
        final int roundPointCount = this.roundPointCount(pointCount);
        // Passing the current count leaves the points untouched. A new count reallocates the
        // arrays and resets the points to even spacing.
        if (roundPointCount != this.pointCount) {
            this.pointCount = roundPointCount;
            this.points = new PointF[this.pointCount];
            this.originalPoints = new PointF[this.pointCount];
            for (int i = 0; i < this.pointCount; ++i) {
                this.points[i] = new PointF();
                this.originalPoints[i] = new PointF();
            }
            this.updatePointPositions();
            this.updateAnchor();
        }
    }

    @Override
    public boolean onTouchMove(final float scale, final float touchX, final float touchY) {
        if (this.activePoint == 10000) {
            // A body drag moves the points and bounds by the raw screen delta, which needs no
            // rotation because translation is the same in both spaces.
            final float dx = touchX - this.dragStart.x;
            final float dy = touchY - this.dragStart.y;
            for (int i = 0; i < this.pointCount; ++i) {
                this.points[i].set(this.originalPoints[i].x + dx, this.originalPoints[i].y + dy);
            }
            this.bounds.set(this.dragBounds);
            this.bounds.offset(dx, dy);
            super.setBounds(this.bounds.left, this.bounds.top, this.bounds.right, this.bounds.bottom);
            final SnapGuides controller = super.getController();
            if (controller != null && controller.isEnabled()) {
                controller.snapCenter(this, scale, null);
            }
            return true;
        }
        if (this.activePoint != -1) {
            final float centerX = this.dragBounds.centerX();
            final float centerY = this.dragBounds.centerY();
            final float angle = super.getAngle();
            // For a point drag, the screen delta is rotated back by the angle about the origin.
            // Mirroring about (0,0) then negates each flipped component, turning it into a
            // stored-space delta. For example, with flip X on, a drag 10 to the right moves the
            // point by -10 in x.
            super.rotatePoint(touchX - this.dragStart.x, touchY - this.dragStart.y, 0.0f, 0.0f, -angle, this.scratchPoint);
            this.mirrorPoint(0.0f, 0.0f, this.scratchPoint);
            final float x = this.scratchPoint.x;
            final float y = this.scratchPoint.y;
            for (int j = 0; j < this.pointCount; ++j) {
                if (j == this.activePoint) {
                    this.points[j].set(this.originalPoints[j].x + x, this.originalPoints[j].y + y);
                }
                else {
                    this.points[j].set(this.originalPoints[j].x, this.originalPoints[j].y);
                }
            }
            // New unrotated bounds are the min and max over all points. The else-if is enough
            // because min and max both start at the first point.
            float minX = this.points[0].x;
            float maxX = minX;
            float minY = this.points[0].y;
            float maxY = minY;
            for (int k = 1; k < this.pointCount; ++k) {
                final float px = this.points[k].x;
                if (px < minX) {
                    minX = px;
                }
                else if (px > maxX) {
                    maxX = px;
                }
                final float py = this.points[k].y;
                if (py < minY) {
                    minY = py;
                }
                else if (py > maxY) {
                    maxY = py;
                }
            }
            this.bounds.left = minX;
            this.bounds.top = minY;
            this.bounds.right = maxX;
            this.bounds.bottom = maxY;
            // keep the rotation center fixed while the unrotated bounds change
            this.scratchPoint.set(this.bounds.centerX(), this.bounds.centerY());
            this.mirrorPoint(centerX, centerY, this.scratchPoint);
            super.rotatePoint(this.scratchPoint.x, this.scratchPoint.y, centerX, centerY, angle, this.scratchPoint);
            final float shiftX = this.scratchPoint.x - this.bounds.centerX();
            final float shiftY = this.scratchPoint.y - this.bounds.centerY();
            this.bounds.offset(shiftX, shiftY);
            super.setBounds(this.bounds.left, this.bounds.top, this.bounds.right, this.bounds.bottom);
            // Points receive the same shift as the bounds so that they stay inside the bounds and
            // keep their on-screen positions.
            for (int l = 0; l < this.pointCount; ++l) {
                this.points[l].x += shiftX;
                this.points[l].y += shiftY;
            }
            return true;
        }
        return false;
    }

    @Override
    public void moveBy(final float dx, final float dy) {
        super.moveBy(dx, dy);
        // Points follow the base bounds' translation.
        for (int i = 0; i < this.pointCount; ++i) {
            this.points[i].set(this.points[i].x + dx, this.points[i].y + dy);
        }
    }

    @Override
    public void onAttached() {
        super.onAttached();
        // Points are spread over the bounds once the shape is attached, because onSelected only
        // allocates them at (0,0).
        this.updatePointPositions();
    }

    @Override
    public void onCopy(final ShapeObject baseShape) {
        super.onCopy(baseShape);
        // Values are copied into fresh PointF objects, so the two shapes share no points.
        // originalPoints is left at zero until the next beginDrag.
        if (baseShape instanceof PolygonCurveShape) {
            final PolygonCurveShape polygonCurveShape = (PolygonCurveShape)baseShape;
            this.curveType = polygonCurveShape.curveType;
            this.pointCount = polygonCurveShape.pointCount;
            this.points = new PointF[this.pointCount];
            this.originalPoints = new PointF[this.pointCount];
            for (int i = 0; i < this.pointCount; ++i) {
                this.points[i] = new PointF();
                this.originalPoints[i] = new PointF();
            }
            for (int j = 0; j < this.pointCount; ++j) {
                this.points[j].set(polygonCurveShape.points[j]);
            }
            this.anchorIndex = polygonCurveShape.anchorIndex;
        }
    }

    @Override
    public boolean onTouchUp(final float scale, final float touchX, final float touchY) {
        // Returns true only when a drag was in progress.
        if (this.activePoint != -1) {
            this.activePoint = -1;
            return true;
        }
        return false;
    }

    @Override
    public void onSelected() {
        super.onSelected();
        final String shapeName = this.getShapeType();
        final StringBuilder curveTypeKey = new StringBuilder();
        curveTypeKey.append(shapeName);
        curveTypeKey.append(".CurveType");
        // Defaults to "all" and 8 points. Both "in" and "semi" map to type 3, and unknown names
        // map to 2.
        final String typeName = ShapeSettings.getString(curveTypeKey.toString(), "all");
        if ("none".equals(typeName)) {
            this.curveType = 0;
        }
        else if (!"in".equals(typeName) && !"semi".equals(typeName)) {
            if ("out".equals(typeName)) {
                this.curveType = 4;
            }
            else {
                this.curveType = 2;
            }
        }
        else {
            this.curveType = 3;
        }
        final StringBuilder pointsKey = new StringBuilder();
        pointsKey.append(shapeName);
        pointsKey.append(".NumberOfPoints");
        // Points are allocated at (0,0) and are not positioned here. anchorIndex is reset to 0
        // whatever the flips are, until updateAnchor runs again.
        this.pointCount = this.roundPointCount(ShapeSettings.getInt(pointsKey.toString(), 8));
        this.points = new PointF[this.pointCount];
        this.originalPoints = new PointF[this.pointCount];
        for (int i = 0; i < this.pointCount; ++i) {
            this.points[i] = new PointF();
            this.originalPoints[i] = new PointF();
        }
        this.anchorIndex = 0;
    }
}

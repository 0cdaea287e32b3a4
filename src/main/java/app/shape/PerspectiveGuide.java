/*
 * Edits a free quadrilateral guide whose four corners are dragged one at a time. Variant 0 adds a
 * centre handle that moves the whole shape; variant 1 enables cropping and draws three lines each
 * way between opposite edges. Corners are held in unscaled coordinates and multiplied by the scale
 * only when drawn. beginDrag picks a target and snapshots its start position. onTouchMove adds the
 * finger travel to that snapshot and refits the bounds to the corners. onTouchUp or reset clears
 * the selection. handle mirrors the last corner dragged and is reported as the offset.
 */
package app.shape;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Path;
import android.graphics.PointF;
import android.graphics.RectF;
import app.geometry.PolygonUtil;

/**
 * 透视.
 */
public class PerspectiveGuide extends ShapeObject {

    private final int variant;

    public PerspectiveGuide(Context context, int variant) {
        super(context);
        this.variant = variant;

        // The points are allocated once and later changed in place with set. Arrays returned by
        // getCorners therefore stay live.
        corners = new PointF[4];
        startCorners = new PointF[4];
        for (int i = 0; i < 4; i++) {
            corners[i] = new PointF();
            startCorners[i] = new PointF();
        }
        // Base handles are disabled because corner and centre handles are drawn and hit-tested
        // here.
        setRequestedHandles(0);
    }

    /**
     * Corners are placed clockwise on screen, starting at the top-left and ending at the
     * bottom-left; the grid and hit code rely on this order. The centre is reset only for variant
     * 0.
     */
    private void resetCorners() {
        getSortedBounds(sortedBounds);
        corners[0].x = sortedBounds.left;
        corners[0].y = sortedBounds.top;
        corners[1].x = sortedBounds.right;
        corners[1].y = sortedBounds.top;
        corners[2].x = sortedBounds.right;
        corners[2].y = sortedBounds.bottom;
        corners[3].x = sortedBounds.left;
        corners[3].y = sortedBounds.bottom;
        if (variant == 0) {
            center.set(sortedBounds.centerX(), sortedBounds.centerY());
        }
    }

    @Override
    public String getShapeType() {
        return variant == 0 ? "GuidePerspective" : "GuidePerspective2";
    }

    // ----------------------------- PATH -----------------------------

    @Override
    protected void addArcPath(Path path, RectF dst) {
        // The dst rectangle is ignored; the outline always follows the current corners.
        path.moveTo(corners[0].x, corners[0].y);
        for (int i = 1; i < 4; i++) {
            path.lineTo(corners[i].x, corners[i].y);
        }
        path.lineTo(corners[0].x, corners[0].y);
        path.close();
    }

    @Override
    public boolean isCropEnabled() {
        return variant == 1;
    }

    /**
     * handle changes only when a corner is picked or dragged. Centre drags and moveBy leave the
     * reported offset unchanged.
     */
    @Override
    public float getOffsetX() {
        return handle.x;
    }

    @Override
    public float getOffsetY() {
        return handle.y;
    }

    // ----------------------------- DRAWING -----------------------------

    @Override
    protected void drawContent(Canvas canvas, boolean fillEnabled, boolean strokeEnabled, int fillColor, float scale) {

    }

    /**
     * Bounds are reset to the whole grid and the corners are moved back to its corners, discarding
     * earlier edits.
     */
    @Override
    public void onLayoutChanged(int l, int t, int r, int b) {
        int w = getGridX();
        int h = getGridY();
        setBoundsRounded(0, 0, w, h);
        resetCorners();
    }

    private final Path path = new Path();

    @Override
    protected boolean drawCustomContent(Canvas canvas, float scale, boolean fillEnabled) {
        path.reset();
        path.moveTo(corners[0].x * scale, corners[0].y * scale);
        for (int i = 1; i < 4; i++) {
            path.lineTo(corners[i].x * scale, corners[i].y * scale);
        }
        path.lineTo(corners[0].x * scale, corners[0].y * scale);
        drawPathOutline(canvas, path);

        for (int i = 0; i < 4; i++) {
            float cx = corners[i].x * scale;
            float cy = corners[i].y * scale;
            // The corner being dragged has no handle drawn, but it still gets an exclusion
            // rectangle like the others.
            if (i != activeIndex) {
                drawPointHandle(canvas, cx, cy);
            }
            addExclusionRect(cx, cy);
        }
        if (variant == 0) {
            if (activeIndex != ACTIVE_CENTER) {
                drawPointHandle(canvas, center.x * scale, center.y * scale);
            }
        } else if (variant == 1) {
            // These are quarter steps along each edge: top from corner 0 to 1, right from 1 to 2,
            // bottom from 3 to 2, and left from 0 to 3.
            float dx0 = (corners[1].x - corners[0].x) / 4;
            float dy0 = (corners[1].y - corners[0].y) / 4;
            float dx1 = (corners[2].x - corners[1].x) / 4;
            float dy1 = (corners[2].y - corners[1].y) / 4;
            float dx2 = (corners[2].x - corners[3].x) / 4;
            float dy2 = (corners[2].y - corners[3].y) / 4;
            float dx3 = (corners[3].x - corners[0].x) / 4;
            float dy3 = (corners[3].y - corners[0].y) / 4;
            // Pass i joins the points i/4 along the top and bottom edges, and i/4 along the right
            // and left edges. For a 0–400 square, i = 1 draws (100,0)–(100,400) and
            // (400,100)–(0,100).
            for (int i = 1; i <= 3; i++) {
                float startX = corners[0].x;
                float startY = corners[0].y;
                float lineStartX = corners[3].x;
                float lineStartY = corners[3].y;

                float endX = corners[1].x;
                float endY = corners[1].y;
                float lineEndX = corners[0].x;
                float lineEndY = corners[0].y;

                path.reset();
                path.moveTo((startX + dx0 * i) * scale, (startY + dy0 * i) * scale);
                path.lineTo((lineStartX + dx2 * i) * scale, (lineStartY + dy2 * i) * scale);
                path.moveTo((endX + dx1 * i) * scale, (endY + dy1 * i) * scale);
                path.lineTo((lineEndX + dx3 * i) * scale, (lineEndY + dy3 * i) * scale);
                drawPathOutline(canvas, path);
            }
        }
        return true;
    }



    // ----------------------------- GUIDE -----------------------------
    private static final int ACTIVE_CENTER = 10000;

    private final PointF center = new PointF();
    private final PointF handle = new PointF();
    private final PointF[] corners;
    private int activeIndex = -1;
    private final PointF downPoint = new PointF();
    private final PointF[] startCorners;
    /**
     * Start positions are captured in beginDrag, so every move is measured from touch-down and
     * rounding errors cannot build up.
     */
    private final PointF startCenter = new PointF();
    private final RectF sortedBounds = new RectF();

    /**
     * Returns the internal point itself, so changing it moves the centre directly.
     */
    public PointF getCenter() {
        return center;
    }

    public PointF[] getCorners() {
        return corners;
    }

    @Override
    public EditableItem newInstance(Context context) {
        PerspectiveGuide shape = new PerspectiveGuide(context, variant);
        shape.copyFrom(this);
        return shape;
    }

    @Override
    public void reset() {
        if (activeIndex != -1) {
            activeIndex = -1;
        }
    }

    public void setCenter(float cx, float cy) {
        center.set(cx, cy);
    }

    /**
     * Copies values into the existing points. An array with fewer than four entries is ignored
     * without any change.
     */
    public void setCorners(PointF[] corners) {
        if (corners.length >= this.corners.length) {
            for (int i = 0; i < this.corners.length; i++) {
                this.corners[i].set(corners[i]);
            }
        }
    }

    /**
     * Hit-testing runs only when bit 1 of type is set. Corners use a square box of half-width
     * radius, and the lowest index wins. In variant 0, a miss then tries the centre, and then any
     * point inside the quad, which grabs the nearest corner by squared distance. Variant 1 accepts
     * only direct corner hits.
     */
    @Override
    public boolean beginDrag(float scale, float x, float y, float snapshotX, float snapshotY, int type) {
        downPoint.set(x, y);
        activeIndex = -1;
        float radius = getHandleRadiusAt(scale);
        if ((type & 1) != 0) {
            for (int i = 0; i < 4; i++) {
                if (Math.abs(corners[i].x - x) < radius && Math.abs(corners[i].y - y) < radius) {
                    activeIndex = i;
                    break;
                }
            }
            if (activeIndex == -1 && variant == 0) {
                if (Math.abs(center.x - x) < radius && Math.abs(center.y - y) < radius) {
                    activeIndex = ACTIVE_CENTER;
                } else // find nearest corner
                    if (PolygonUtil.containsPoint(x, y, corners)) {
                        float minSq = 0;
                        for (int i = 0; i < 4; i++) {
                            PointF corner = corners[i];
                            float dx = corner.x - x;
                            float dy = corner.y - y;
                            float sq = dx * dx + dy * dy;
                            // When i == 0, minSq is seeded, so the first corner is always a
                            // candidate.
                            if (i == 0 || sq < minSq) {
                                minSq = sq;
                                activeIndex = i;
                            }
                        }
                    }
            }
        }
        if (activeIndex != -1) {
            // A centre drag snapshots every corner and the centre. A corner drag snapshots only
            // that corner and starts handle at it.
            if (activeIndex == ACTIVE_CENTER) {
                for (int i = 0; i < 4; i++) {
                    startCorners[i].set(corners[i]);
                }
                startCenter.set(center);
            } else {
                startCorners[activeIndex].set(corners[activeIndex]);
                handle.set(startCorners[activeIndex]);
            }
            return true;
        }
        return false;
    }

    @Override
    public boolean onTouchMove(float scale, float x, float y) {
        if (activeIndex != -1) {

            float dx = x - downPoint.x;
            float dy = y - downPoint.y;

            if (activeIndex == ACTIVE_CENTER) {
                for (int i = 0; i < 4; i++) {
                    corners[i].set(startCorners[i].x + dx, startCorners[i].y + dy);
                }
                center.set(startCenter.x + dx, startCenter.y + dy);
            } else {
                corners[activeIndex].set(startCorners[activeIndex].x + dx, startCorners[activeIndex].y + dy);
                handle.set(corners[activeIndex]);
            }
            // Bounds are refitted to the corners' axis-aligned box. Corners (0,0), (400,0),
            // (450,380) and (0,400) give bounds 0, 0, 450, 400. A corner drag leaves the centre
            // where it was.
            float minX = corners[0].x;
            float maxX = corners[0].x;
            float minY = corners[0].y;
            float maxY = corners[0].y;
            for (int i = 1; i < 4; i++) {
                float x1 = corners[i].x;
                if (x1 < minX) {
                    minX = x1;
                } else if (x1 > maxX) {
                    maxX = x1;
                }
                float y1 = corners[i].y;
                if (y1 < minY) {
                    minY = y1;
                } else if (y1 > maxY) {
                    maxY = y1;
                }
            }
            setBounds(minX, minY, maxX, maxY);
            return true;
        }
        return false;
    }

    /**
     * Corners and centre are shifted together with the base bounds, so the outline stays aligned
     * with them.
     */
    @Override
    public void moveBy(float dx, float dy) {
        super.moveBy(dx, dy);
        for (int i = 0; i < 4; i++) {
            corners[i].set(corners[i].x + dx, corners[i].y + dy);
        }
        center.set(center.x + dx, center.y + dy);
    }

    /**
     * Corners are rebuilt from the bounds held at attach time.
     */
    @Override
    public void onAttached() {
        super.onAttached();
        resetCorners();
    }

    @Override
    public void onCopy(ShapeObject parent) {
        super.onCopy(parent);
        // The angle is forced to 0 and the corners and centre are copied from a perspective
        // parent, since the outline is drawn only from those points.
        setAngle(0);
        if (parent instanceof PerspectiveGuide) {
            for (int i = 0; i < 4; i++) {
                corners[i].set(((PerspectiveGuide) parent).corners[i]);
            }
            center.set(((PerspectiveGuide) parent).center);
        }
    }

    @Override
    public boolean onTouchUp(float scale, float x, float y) {
        if (activeIndex != -1) {
            activeIndex = -1;
            return true;
        }
        return false;
    }

}

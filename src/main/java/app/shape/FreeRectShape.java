/*
 * Implements a four-vertex free-form quadrilateral whose corners can be dragged one at a time or
 * moved together. Vertex positions live in cornerPoints in unrotated, unflipped coordinates.
 * Drawing, hit testing and dragging convert between canvas and that local space by rotating about
 * the bounds centre by the shape angle and mirroring according to the flip flags. beginDrag picks
 * a target and snapshots the corners, onTouchMove rebuilds corners and bounds from that snapshot,
 * and onTouchUp ends the drag. Corners persist as the "points" string and are rebuilt from the
 * bounds on attach and on layout change.
 */
package app.shape;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Path;
import android.graphics.PointF;
import android.graphics.RectF;

import app.geometry.PolygonUtil;

public class FreeRectShape extends ShapeObject {

    /**
     * Vertices 0 to 3 in local coordinates: by default the bounds' top-left, top-centre,
     * bottom-right and bottom-left, as set by updateCornerPoints.
     */
    private final PointF[] cornerPoints;

    // 编辑时需要的临时变量
    private final PointF tempPoint = new PointF();
    /**
     * Encodes the flip flags as set by updateOrientation: 0 none, 1 X only, 2 both, 3 Y only;
     * onCopy carries it across.
     */
    private int orientation = 0;
    private final Path outlinePath = new Path();
    /**
     * -1 means no drag is active; beginDrag sets it, and onTouchUp and reset clear it.
     */
    private int dragHandle = -1; // The index of the vertex being dragged (0-3), or 10000 for move
    private final PointF dragStartPoint = new PointF(); // The starting point of the drag in canvas coordinates
    private final RectF dragStartRect = new RectF(); // The bounding rectangle at the start of the drag
    /**
     * Snapshot taken by beginDrag; both onTouchMove branches recompute from it rather than adding
     * per-event deltas.
     */
    private final PointF[] dragStartPoints;
    /**
     * Scratch rectangle reused by many methods, so each caller overwrites it.
     */
    private final RectF tempBounds = new RectF();

    public FreeRectShape(Context context) {
        super(context);
        cornerPoints = new PointF[4];
        dragStartPoints = new PointF[4];
        for (int i = 0; i< 4; i++) {
            cornerPoints[i] = new PointF();
            dragStartPoints[i] = new PointF();
        }
        this.setRequestedHandles(0);
    }

    @Override
    public String getShapeType() {
        return "RectFree";
    }

    /**
     * Reflects p about the centre on each flipped axis: centre x 100 turns p.x 130 into 70.
     * Applying it twice restores p, so it serves both directions of the mapping.
     */
    private void mirrorPoint(float centerX, float centerY, PointF p) {
        if (isFlipXEnabled()) {
            p.x = 2 * centerX - p.x;
        }
        if (isFlipYEnabled()) {
            p.y = 2 * centerY - p.y;
        }
    }

    @Override
    public void setFlipContentX(boolean flipContentX) {
        super.setFlipContentX(flipContentX);
        updateOrientation();
    }

    @Override
    public void setFlipContentY(boolean flipContentY) {
        super.setFlipContentY(flipContentY);
        updateOrientation();
    }

    @Override
    protected void addFullPath(Path path, android.graphics.RectF bounds) {
        float x = bounds.left;
        float y = bounds.top;
        float w = bounds.width();
        float h = bounds.height();

        path.moveTo(x, y);
        path.lineTo(x + 0.5f * w, y);
        path.lineTo(x + w, y + h);
        path.lineTo(x, y + h);
        path.close();
    }

    @Override
    protected void addArcPath(Path path, android.graphics.RectF rectF) {
        PointF point = cornerPoints[0];
        path.moveTo(point.x, point.y);
        for (int i = 1; i < 4; i++) {
            point = cornerPoints[i];
            path.lineTo(point.x, point.y);
        }
        point = cornerPoints[0];
        path.lineTo(point.x, point.y);
        path.close();
    }

    @Override
    public void getRotatedBounds(android.graphics.RectF bounds) {
        getSortedBounds(bounds);
        var angle = getAngle();
        if (angle != 0) {
            computeRotatedBounds(cornerPoints, bounds.centerX(), bounds.centerY(), angle, isFlipXEnabled(), isFlipYEnabled(), bounds);
        }
    }

    @Override
    protected boolean isStateChangedFrom(PreferenceStore ps) {
        if (super.isStateChangedFrom(ps)) {
            return true;
        }
        var ss = ps.getString("points", "").split(",");
        if (ss.length < 8) {
            return true;
        }
        for (int i = 0; i < 4; i++) {
            try {
                if (cornerPoints[i].x != Float.parseFloat(ss[i*2])
                        || cornerPoints[i].y != Float.parseFloat(ss[i*2+1])) {
                    return true;
                }
            } catch (Throwable e) {
                return true;
            }
        }
        return false;
    }

    @Override
    public void onLayoutChanged(int oldWidth, int oldHeight, int newWidth, int newHeight) {
        super.onLayoutChanged(oldWidth, oldHeight, newWidth, newHeight);
        // Rebuilding from the new bounds replaces dragged vertex positions with the default
        // layout.
        updateCornerPoints();
    }

    @Override
    public float getBaseCornerRadius() {
        return 1f;
    }

    private void updateOrientation() {
        getSortedBounds(tempBounds);
        if (isFlipXEnabled()) {
            if (isFlipYEnabled()) {
                orientation = 2;
            } else {
                orientation = 1;
            }
        } else {
            if (isFlipYEnabled()) {
                orientation = 3;
            } else {
                orientation = 0;
            }
        }
    }

    /**
     * Rotates and mirrors the canvas about the scaled bounds centre, so local corners only need
     * multiplying by scale; these transforms are not undone here. Returns true in every case, and
     * with clipOnly it stops after the outline.
     */
    @Override
    protected boolean drawCustomContent(Canvas canvas, float scale, boolean clipOnly) {
        getSortedBounds(tempBounds);
        var centerX = tempBounds.centerX() * scale;
        var centerY = tempBounds.centerY() * scale;
        canvas.rotate(getAngle(), centerX, centerY);

        int scaleX = 1;
        int scaleY = 1;
        if (isFlipXEnabled()) {
            scaleX = -1;
        }
        if (isFlipYEnabled()) {
            scaleY = -1;
        }
        if (scaleX != 1 || scaleY != 1) {
            // A negative scale about the centre gives the same reflection that mirrorPoint applies
            // to touch points.
            canvas.scale(scaleX, scaleY, centerX, centerY);
        }

        outlinePath.reset();
        outlinePath.moveTo(cornerPoints[0].x * scale, cornerPoints[0].y * scale);
        for (int i = 1; i < 4; i++) {
            outlinePath.lineTo(cornerPoints[i].x * scale, cornerPoints[i].y * scale);
        }
        outlinePath.lineTo(cornerPoints[0].x * scale, cornerPoints[0].y * scale);
        drawPathOutline(canvas, outlinePath);

        if (clipOnly) {
            return true;
        }

        // Handles are drawn only for resizable shapes, matching beginDrag, which drops corner hits
        // when allowsResize is false.
        if (allowsResize()) {
            // Draw handles at the corner points
            for (int i = 0; i < 4; i++) {
                drawPointHandle(canvas, cornerPoints[i].x * scale, cornerPoints[i].y * scale);
            }
        }
        return true;
    }

    /**
     * Resets the vertices to the default layout taken from the sorted bounds.
     */
    private void updateCornerPoints() {
        getSortedBounds(tempBounds);
        android.graphics.RectF bounds = tempBounds;
        cornerPoints[0].x = bounds.left;
        cornerPoints[0].y = bounds.top;
        cornerPoints[1].x = bounds.centerX();
        cornerPoints[1].y = bounds.top;
        cornerPoints[2].x = bounds.right;
        cornerPoints[2].y = bounds.bottom;
        cornerPoints[3].x = bounds.left;
        cornerPoints[3].y = bounds.bottom;
    }

    /**
     * Restores each corner from its x,y pair in "points". A pair that fails to parse leaves that
     * corner unchanged, and fewer than eight fields leave all four. Orientation is then recomputed
     * from the loaded flips.
     */
    @Override
    protected void loadState(PreferenceStore ps) {
        super.loadState(ps);
        var ss = ps.getString("points", "").split(",");
        if (ss.length >= 8) {
            for (int i = 0; i < 4; i++) {
                try {
                    cornerPoints[i].set(Float.parseFloat(ss[i * 2]), Float.parseFloat(ss[i * 2 + 1]));
                } catch (Throwable e) {
                    // 忽略
                }
            }
        }
        updateOrientation();
    }

    @Override
    protected void writeState(PreferenceStore ps) {
        super.writeState(ps);
        // Eight comma-separated floats, x then y for corners 0 to 3, in the order loadState and
        // isStateChangedFrom read them.
        var sb = new StringBuilder();
        for (int i = 0; i < 4; i++) {
            if (i > 0) {
                sb.append(",");
            }
            sb.append(cornerPoints[i].x);
            sb.append(",");
            sb.append(cornerPoints[i].y);
        }
        ps.putString("points", sb.toString());
    }

    @Override
    public EditableItem newInstance(Context context) {
        var mask = new FreeRectShape(context);
        mask.copyFrom(this);
        return mask;
    }

    @Override
    public boolean canLockRatio() {
        return false;
    }

    /**
     * Abandons a drag without restoring the snapshot, so the corners keep their last moved
     * positions.
     */
    @Override
    public void reset() {
        if (dragHandle != -1) {
            dragHandle = -1;
        }
    }

    @Override
    public boolean isEditable() {
        return false;
    }

    /**
     * Maps the canvas point into local space about the copyBounds centre and tests it against the
     * vertex polygon. A point inside the bounds but outside the quadrilateral misses.
     */
    @Override
    public boolean containsPoint(float sceneX, float canvasX, float canvasY) {
        copyBounds(tempBounds);
        float centerX = tempBounds.centerX();
        float centerY = tempBounds.centerY();
        float angle = getAngle();
        // 将点反向旋转到边界框的局部坐标系中
        rotatePoint(canvasX, canvasY, centerX, centerY, -angle, tempPoint);
        mirrorPoint(centerX, centerY, tempPoint);
        float localX = tempPoint.x;
        float localY = tempPoint.y;
        return PolygonUtil.containsPoint(localX, localY, cornerPoints);
    }

    /**
     * hittedHandle is a bit set: bit 1 enables vertex hits, bit 2 enables a move started inside
     * the polygon, and a vertex hit wins. The corners are snapshotted and true returned only when
     * one applies.
     */
    @Override
    public boolean beginDrag(float sceneX, float startX, float startY, float posX, float posY, int hittedHandle) {
        getSortedBounds(tempBounds);
        float centerX = tempBounds.centerX();
        float centerY = tempBounds.centerY();
        float angle = getAngle();
        dragStartPoint.set(startX, startY);
        dragStartRect.set(tempBounds); // 缩放/移动的基准是原始的包围盒

        // 将开始拖动坐标反向旋转到局部坐标系中
        rotatePoint(startX, startY, centerX, centerY, -angle, tempPoint);
        mirrorPoint(centerX, centerY, tempPoint);
        float localStartX = tempPoint.x;
        float localStartY = tempPoint.y;

        dragHandle = -1;
        float handleRadius = getHandleRadiusAt(sceneX);

        // 1. 检查是否命中角点
        if ((hittedHandle & 1) != 0) {
            for (int i = 0; i < 4; i++) {
                // Square hit zone, and the first index wins: with radius 20, vertex (100,50) and
                // local point (110,45), |-10|<20 and |5|<20, so it hits.
                if (Math.abs(cornerPoints[i].x - localStartX) < handleRadius &&
                        Math.abs(cornerPoints[i].y - localStartY) < handleRadius) {
                    dragHandle = i;
                    break;
                }
            }
            // Dropping the vertex hit here still lets the inside test below start a move.
            if (!allowsResize()) {
                dragHandle = -1;
            }
        }

        // 2. 如果没有命中角点，检查是否点击在形状内部
        if ((hittedHandle & 2) != 0 && dragHandle == -1) {
            if (PolygonUtil.containsPoint(localStartX, localStartY, cornerPoints)) {
                dragHandle = 10000; // 使用 10000 标记为移动操作
            }
        }

        if (dragHandle != -1) {
            // 保存原始的顶点位置，用于缩放和移动计算
            for (int i = 0; i < 4; i++) {
                dragStartPoints[i].set(cornerPoints[i]);
            }
            return true;
        }

        return false;
    }

    @Override
    public boolean onTouchMove(float sceneX, float posX, float posY) {
        // The raw canvas delta shifts the corners and bounds alike. The rotation centre moves by
        // the same delta, so the drawn shape translates rigidly.
        if (dragHandle == 10000) {
            float dx = posX - dragStartPoint.x;
            float dy = posY - dragStartPoint.y;

            // 平移所有角点
            for (int i = 0; i < 4; i++) {
                cornerPoints[i].set(dragStartPoints[i].x + dx, dragStartPoints[i].y + dy);
            }

            // 更新包围盒
            tempBounds.set(dragStartRect);
            tempBounds.offset(dx, dy);
            setBounds(tempBounds.left, tempBounds.top, tempBounds.right, tempBounds.bottom);

            // Snapping runs after bounds and corners have taken the raw delta.
            SnapGuides guides = getController();
            if (guides != null && guides.isEnabled()) {
                // 对中心点进行吸附
                guides.snapCenter(this, sceneX, null);
            }
        } else if (dragHandle != -1) {
            // 1. 获取初始包围盒的中心点
            float centerX = dragStartRect.centerX();
            float centerY = dragStartRect.centerY();
            float angle = getAngle();

            // 2. 将画布上的拖动距离转换到局部坐标系
            rotatePoint(posX - dragStartPoint.x, posY - dragStartPoint.y, 0, 0, -angle, tempPoint);
            mirrorPoint(0, 0, tempPoint);
            float localDx = tempPoint.x;
            float localDy = tempPoint.y;

            // 3. 移动被拖动的顶点
            for (int i = 0; i < 4; i++) {
                if (i == dragHandle) {
                    cornerPoints[i].set(dragStartPoints[i].x + localDx, dragStartPoints[i].y + localDy);
                } else {
                    cornerPoints[i].set(dragStartPoints[i].x, dragStartPoints[i].y);
                }
            }

            // 4. 重新计算新的局部包围盒
            float minX = cornerPoints[0].x;
            float maxX = cornerPoints[0].x;
            float minY = cornerPoints[0].y;
            float maxY = cornerPoints[0].y;
            for (int i = 1; i < 4; i++) {
                if (cornerPoints[i].x < minX) {
                    minX = cornerPoints[i].x;
                } else if (cornerPoints[i].x > maxX) {
                    maxX = cornerPoints[i].x;
                }
                if (cornerPoints[i].y < minY) {
                    minY = cornerPoints[i].y;
                } else if (cornerPoints[i].y > maxY) {
                    maxY = cornerPoints[i].y;
                }
            }
            tempBounds.left = minX;
            tempBounds.top = minY;
            tempBounds.right = maxX;
            tempBounds.bottom = maxY;

            // 5. 计算新包围盒中心在局部坐标系中的偏移
            tempPoint.set(tempBounds.centerX(), tempBounds.centerY());
            mirrorPoint(centerX, centerY, tempPoint);
            rotatePoint(tempPoint.x, tempPoint.y, centerX, centerY, angle, tempPoint);
            float dbx = tempPoint.x - tempBounds.centerX();
            float dby = tempPoint.y - tempBounds.centerY();

            // 6. 调整所有点，使其中心回到最初的位置
            tempBounds.offset(dbx, dby);
            setBounds(tempBounds.left, tempBounds.top, tempBounds.right, tempBounds.bottom);
            for (int i = 0; i < 4; i++) {
                cornerPoints[i].x += dbx;
                cornerPoints[i].y += dby;
            }
        } else {
            return false;
        }
        return true;
    }

    @Override
    public boolean onTouchUp(float sceneX, float x, float y) {
        // Returns true only when this call ends an active drag.
        if (dragHandle != -1) {
            dragHandle = -1;
            return true;
        }
        return false;
    }

    @Override
    public void moveBy(float adjustX, float adjustY) {
        // Shifts the corners by the same offset so the vertices keep pace with the shape's
        // position.
        super.moveBy(adjustX, adjustY);
        // 移动所有角点
        for (int i = 0; i < 4; i++) {
            cornerPoints[i].set(cornerPoints[i].x + adjustX, cornerPoints[i].y + adjustY);
        }
    }

    @Override
    public void onAttached() {
        super.onAttached();
        // Replaces whatever vertices were set before with the default layout from the bounds.
        updateCornerPoints();
    }

    @Override
    public void onCopy(ShapeObject base) {
        super.onCopy(base);
        // Copies values into this shape's own PointF objects, so later edits to either shape stay
        // separate.
        if (base instanceof FreeRectShape) {
            FreeRectShape rs = (FreeRectShape) base;
            for (int i = 0; i < 4; i++) {
                cornerPoints[i].set(rs.cornerPoints[i]);
            }
            orientation = rs.orientation;
        }
    }

    @Override
    public void scaleBounds(float scaleX) {
        super.scaleBounds(scaleX);
        for (int i = 0; i < 4; i++) {
            cornerPoints[i].x *= scaleX;
            cornerPoints[i].y *= scaleX;
        }
    }
}

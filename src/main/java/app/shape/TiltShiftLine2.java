/*
 * Keeps a rotatable pair of parallel lines at outerLength above and below the shape's centre, and
 * supplies a gradient shader that fades across the band between them. onLayoutChanged seeds
 * outerLength from the laid-out height, then enlarges the bounds so the lines reach past the grid
 * at any angle. decideDragResult sorts a touch into dragMode, and hitTestHandle then applies each
 * move for that mode, either rotating or moving one line. writeState and loadState persist
 * outerLength, which drives both drawing and getShader's cached gradient.
 */
package app.shape;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.LinearGradient;
import android.graphics.Matrix;
import android.graphics.Path;
import android.graphics.PointF;
import android.graphics.RectF;
import android.graphics.Shader;

/**
 * Two parallel tilt lines at the same distance on either side of a center, with a center handle and one
 * rotation handle.
 */
public class TiltShiftLine2 extends ShapeObject {
    /**
     * Distance from the centre to each line, in unscaled units. Layout and dragging keep it at
     * least 1.
     */
    private float outerLength = 0;
    private final Path path = new Path();

    /**
     * -1 for none, 1 for the centre handle, 2 for the rotate handle, 10 for the line below the
     * centre, 20 for the line above it.
     */
    private int dragMode = -1;
    private float startAngle = 0;
    private final PointF anchorPoint = new PointF();
    /**
     * Gap between the grabbed point and the line, so the line keeps its offset from the finger
     * instead of jumping to it.
     */
    private final PointF handleOffset = new PointF();
    /**
     * Scratch output for rotatePoint, reused to avoid allocating on each touch.
     */
    private final PointF dragPoint = new PointF();

    public TiltShiftLine2(Context context) {
        super(context);
        setOutlineVisible(false);
        setRequestedHandles(0);
    }

    @Override
    public void scaleBounds(float scale) {
        super.scaleBounds(scale);
        // outerLength scales together with the bounds, so the line spacing stays in proportion.
        outerLength *= scale;
    }

    @Override
    public boolean isMovable() {
        return false;
    }

    @Override
    public boolean canLockRatio() {
        return false;
    }

    @Override
    public boolean isHoverable() {
        return false;
    }

    @Override
    public boolean isEditable() {
        return false;
    }

    @Override
    public String getShapeType() {
        return "TiltShiftLineOne";
    }

    @Override
    public boolean supportsShadow() {
        return true;
    }

    @Override
    protected void addFullPath(Path outPath, RectF bounds) {
        float x0 = bounds.left;
        float x1 = bounds.right;
        // The bottom line is dashed. Its width is split into five slices and only the first, third
        // and fifth are drawn; a width of 100 gives segments 0–20, 40–60 and 80–100.
        float slice = bounds.width() / 5;
        float y0 = bounds.centerY() - bounds.height() / 4;
        float y1 = bounds.centerY() + bounds.height() / 4;

        outPath.moveTo(x0, y0);
        outPath.lineTo(x1, y0);
        outPath.moveTo(x0, y1);
        outPath.lineTo(x0 + slice, y1);
        outPath.moveTo(x0 + 2 * slice, y1);
        outPath.lineTo(x0 + 3 * slice, y1);
        outPath.moveTo(x0 + 4 * slice, y1);
        outPath.lineTo(x1, y1);
    }

    @Override
    protected void addArcPath(Path outPath, RectF bounds) {
        outPath.addRect(bounds, Path.Direction.CW);
    }

    @Override
    protected void drawTransformInfo(Canvas canvas) {
        if (dragMode == 2) {
            // The angle label shows only while the rotate handle is being dragged.
            drawAngleLabel(canvas, getAngle());
        }
    }

    @Override
    protected boolean isStateChangedFrom(PreferenceStore state) {
        // The stored value defaults to the current one, so a missing key does not count as a
        // change.
        return super.isStateChangedFrom(state) || outerLength != state.getFloat("outerLength", outerLength);
    }

    @Override
    public void onLayoutChanged(int left, int top, int right, int bottom) {
        super.onLayoutChanged(left, top, right, bottom);
        // Read before the bounds are replaced below; a laid-out height of 300 gives outerLength
        // 150.
        outerLength = Math.max(getBoundsHeight() / 2f, 1f);

        float cx = getCenterX();
        float cy = getCenterY();
        float gx = getGridX();
        float gy = getGridY();
        // Half-side of a square set to twice the grid diagonal. A 300x400 grid has diagonal 500,
        // giving bounds 2000 across, so the lines cover the grid at any rotation.
        float radius = 2 * (float) Math.sqrt(gx * gx + gy * gy);
        setBoundsRounded(cx - radius, cy - radius, cx + radius, cy + radius);
    }

    @Override
    protected void drawExtra(Canvas canvas, float scale) {
        // Radius at scale 1. The positions below are multiplied by scale but the handle spacing is
        // not.
        float radius = getHandleRadiusAt(1);

        // Both lines at outerLength from the center
        path.reset();
        float cx = scale * getCenterX();
        float cy = scale * getCenterY();
        float cgax = scale * getBoundsWidth() / 2;
        float x0 = cx - cgax;
        float x1 = cx + cgax;
        float yTop = cy - outerLength * scale;
        path.moveTo(x0, yTop);
        path.lineTo(x1, yTop);
        float yBottom = cy + outerLength * scale;
        path.moveTo(x0, yBottom);
        path.lineTo(x1, yBottom);

        // Angle line to the rotate handle
        path.moveTo(cx + radius, cy);
        // Connector from just outside the centre handle to just before the rotate handle, which
        // sits at four radii.
        path.lineTo(cx + 3 * radius, cy);
        drawPathOutline(canvas, path);

        // Handle
        drawPointHandle(canvas, cx, cy);
        drawRotateHandle(canvas, cx + 4 * radius, cy);
    }

    @Override
    protected void loadState(PreferenceStore state) {
        super.loadState(state);
        outerLength = state.getFloat("outerLength", outerLength);
    }

    @Override
    protected void writeState(PreferenceStore state) {
        super.writeState(state);
        state.putFloat("outerLength", outerLength);
    }

    @Override
    public EditableItem newInstance(Context context) {
        ShapeObject item = new TiltShiftLine2(context);
        item.copyFrom(this);
        return item;
    }

    @Override
    protected int decideDragResult(float scale, float touchX, float touchY, float lastX, float lastY, int boundsXY) {
        float radius = getHandleRadiusAt(scale);
        float cx = getCenterX();
        float cy = getCenterY();
        // The centre test uses the raw touch, because rotation does not move the centre. The
        // centre returns 0, while the rotate and line handles return 1.
        if (Math.abs(touchX - cx) < radius && Math.abs(touchY - cy) < radius) {
            dragMode = 1;
            return 0;
        }

        // pick rotate handle location
        startAngle = getAngle();
        anchorPoint.set(touchX, touchY);
        // Rotating the touch by -angle brings it into the lines' unrotated frame. localTouchY is
        // measured from the centre, but localTouchX stays absolute, which is why the rotate test
        // subtracts cx.
        rotatePoint(touchX, touchY, cx, cy, -getAngle(), dragPoint);
        float localTouchX = dragPoint.x;
        float localTouchY = dragPoint.y - cy;
        if (Math.abs(localTouchY) < radius && Math.abs(localTouchX - cx - 4 * radius) < radius) {
            dragMode = 2;
            return 1;
        }

        // Positive local Y is below the centre, because Y grows downward. Example: outerLength
        // 100, grab at localY 105, so the stored offset is -5.
        if (Math.abs(localTouchY - outerLength) < radius) {
            dragMode = 10;
            handleOffset.set(0, outerLength - localTouchY);
            return 1;
        }
        if (Math.abs(localTouchY + outerLength) < radius) {
            dragMode = 20;
            // For the upper line the offset is outerLength plus localY; a grab at -98 with
            // outerLength 100 stores 2.
            handleOffset.set(0, outerLength + localTouchY);
            return 1;
        }

        dragMode = -1;
        return -1;
    }

    @Override
    public void clearExtras() {
        super.clearExtras();
        // Dropping the cached gradient makes the next getShader call rebuild it.
        gradient = null;
    }

    @Override
    protected int hitTestHandle(float scale, float touchX, float touchY) {
        if (dragMode == 1) {
            return 0;
        } else if (dragMode == 2) {
            // when we move away from the anchor
            // find current angle to handle
            float cx = getCenterX();
            float cy = getCenterY();
            final double dxTarget = (anchorPoint.x - cx);
            final double dyTarget = (anchorPoint.y - cy);
            final double startTouchAngle = Math.atan2(dyTarget, dxTarget);
            final double dxNow = (touchX - cx);
            final double dyNow = (touchY - cy);
            final double touchAngle = Math.atan2(dyNow, dxNow);
            // The rotation is the change in the touch's angle around the centre, added to the
            // angle at grab time. An anchor straight right of the centre and a touch straight
            // below it, in Y-down coordinates, add 90 degrees.
            float newAngle = startAngle + (float) (((touchAngle - startTouchAngle) * 180.) / Math.PI);
            setAngle(normalizeAngle(newAngle));
            return 1;
        }

        // these are in relation to the center
        float cx = getCenterX();
        float cy = getCenterY();
        rotatePoint(touchX, touchY, cx, cy, -getAngle(), dragPoint);
        float localX = dragPoint.x;
        float localY = dragPoint.y - cy;

        if (dragMode == 10) {
            // Continuing the example, offset -5 with the finger at localY 150 gives outerLength
            // 145. The floor of 1 keeps the two lines apart.
            outerLength = Math.max(Math.max(handleOffset.y + localY, 1), 0);
            return 1;
        } else if (dragMode == 20) {
            // Offset 2 with the finger at localY -150 gives 2+150 = 152.
            outerLength = Math.max(Math.max(handleOffset.y - localY, 1), 0);
            return 1;
        }

        return -1;
    }

    @Override
    public void onCopy(ShapeObject from) {
        super.onCopy(from);
        if (from instanceof TiltShiftLine2) {
            this.outerLength = ((TiltShiftLine2) from).outerLength;
        }
    }

    @Override
    protected void onDragCancel() {
        dragMode = -1;
    }

    private float cachedLength = 0;
    /**
     * Cache for the gradient: it is rebuilt only when alpha, inversion or outerLength differ from
     * the values it was built with.
     */
    private final float[] gradientPositions = {0, 1};
    private final int[] gradientColors = {0, 0xFF000000};
    private Shader gradient = null;
    private int cachedAlpha = 255;
    private boolean inverted = false;
    private final Matrix gradientMatrix = new Matrix();

    @Override
    public Shader getShader(int alpha, boolean inverted) {
        if (gradient == null || cachedAlpha != alpha || this.inverted != inverted || outerLength != cachedLength) {
            cachedLength = outerLength;
            cachedAlpha = alpha;
            this.inverted = inverted;

            // Alpha goes in the top byte with RGB left at zero, giving black at that opacity.
            final int maskColor = alpha << 24;

            if (inverted) {
                // Inverted runs from opaque at the upper line to transparent at the lower line;
                // the normal case is the reverse.
                gradientColors[0] = maskColor;
                gradientColors[1] = 0;
            } else {
                gradientColors[0] = 0;
                gradientColors[1] = maskColor;
            }
            // The gradient runs along local Y over the full band, 2*outerLength. CLAMP carries the
            // end colours beyond both lines.
            gradient = new LinearGradient(0, 0, 0, 2 * cachedLength, gradientColors, gradientPositions, Shader.TileMode.CLAMP);
        }

        // The matrix is rebuilt on every call, because the centre and angle can change without a
        // rebuild. The translation moves the gradient's start to the upper line, and the rotation
        // about the centre lines it up with the drawn lines.
        gradientMatrix.reset();
        float cx = getCenterX();
        float cy = getCenterY();
        gradientMatrix.postTranslate(cx, -outerLength + cy);
        gradientMatrix.postRotate(getAngle(), cx, cy);
        gradient.setLocalMatrix(gradientMatrix);

        return gradient;
    }
}

/*
 * Models a linear tilt-shift mask as a band across the shape center, rotated by the shape angle.
 * innerLength and outerLength are half-widths measured from the center line. onLayoutChanged seeds
 * both lengths and enlarges the bounds, and drawExtra draws the four edge lines with a center move
 * handle and a rotate handle. decideDragResult picks a drag mode from the touch, and hitTestHandle
 * applies each move in that mode. getShader turns the lengths and angle into a cached
 * LinearGradient, while hitTestHandle and loadState hold innerLength between 1 and outerLength.
 */
package app.shape;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.LinearGradient;
import android.graphics.Matrix;
import android.graphics.Path;
import android.graphics.PointF;
import android.graphics.RectF;
import android.graphics.Shader;

public class TiltShiftLine extends ShapeObject {
    
    private float innerLength = 0f;
    private float outerLength = 0f;
    
    private final Path path = new Path();

    // -1 none, 1 move, 2 rotate, 10/20 outer lines, 30/40 inner lines
    private int dragMode = -1;

    /**
     * Shape angle when a rotate drag began; hitTestHandle adds the swept angle to it.
     */
    private float startAngle = 0f;
    private final PointF dragStartPoint = new PointF();
    /**
     * Gap between the grabbed line and the touch at grab time, kept on y only because the lengths
     * are measured across the band.
     */
    private final PointF handleOffset = new PointF();
    private final PointF rotatedPoint = new PointF();

    /**
     * Lengths the current shader was built from.
     */
    private final float[] cachedLengths = new float[] { 0f, 0f };
    private final float[] cachedStops = new float[] { 0f, 0.5f, 0.5f, 1f };
    /**
     * Opaque, clear, clear, opaque; getShader rewrites the colors and the two middle stops on each
     * rebuild.
     */
    private final int[] cachedColors = new int[] { Color.BLACK, 0, 0, Color.BLACK };
    private Shader shader = null;
    private int cachedAlpha = 255;
    private boolean cachedInverted = false;
    private final Matrix shaderMatrix = new Matrix();

    public TiltShiftLine(Context context) {
        super(context);

        setOutlineVisible(false);
        setRequestedHandles(
                0);
    }

    @Override
    public void scaleBounds(float scale) {
        super.scaleBounds(scale);
        outerLength *= scale;
        innerLength *= scale;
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
        return "TiltShiftLine";
    }

    @Override
    public boolean supportsShadow() {
        return true;
    }

    @Override
    protected void addFullPath(Path path, RectF bounds) {
        float left = bounds.left;
        float right = bounds.right;
        float top = bounds.top;
        // These lines sit a fifth of the height above and below the center, independent of the
        // stored lengths.
        float middleBottom = bounds.centerY() - bounds.height() / 5;
        float middleTop = bounds.centerY() + bounds.height() / 5;
        float bottom = bounds.bottom;
        path.moveTo(left, top);
        path.lineTo(right, top);
        path.moveTo(left, middleBottom);
        path.lineTo(right, middleBottom);
        path.moveTo(left, middleTop);
        path.lineTo(right, middleTop);
        path.moveTo(left, bottom);
        path.lineTo(right, bottom);
    }

    @Override
    protected void addArcPath(Path path, RectF bounds) {
        // A rectangle across the full width and outerLength above and below the center, with no
        // rotation applied.
        path.addRect(bounds.left, bounds.centerY() - outerLength, bounds.right, bounds.centerY() + outerLength, Path.Direction.CW);
    }

    @Override
    protected void drawTransformInfo(Canvas canvas) {
        if (dragMode == 2) {
            // The angle label shows only while the rotate handle is dragged.
            drawAngleLabel(canvas, getAngle());
        }
    }

    @Override
    protected boolean isStateChangedFrom(PreferenceStore store) {
        // Missing keys default to the current values and so count as unchanged.
        return super.isStateChangedFrom(store) ||
                innerLength != store.getFloat("innerLength", innerLength) ||
                outerLength != store.getFloat("outerLength", outerLength);
    }

    @Override
    public void onLayoutChanged(int newWidth, int newHeight, int newScreenWidth, int newScreenHeight) {
        super.onLayoutChanged(newWidth, newHeight, newScreenWidth, newScreenHeight);
        // The lengths come from the bounds height before the bounds are replaced below. Height 200
        // gives inner 50 and outer 100, each at least 1.
        innerLength = Math.max(getBoundsHeight() / 4f, 1f);
        outerLength = Math.max(getBoundsHeight() / 2f, 1f);

        final float cx = getCenterX();
        final float cy = getCenterY();
        final float gx = getGridX();
        final float gy = getGridY();
        // The bounds become a square reaching twice the grid diagonal from the center each way. A
        // 300 x 400 grid gives d = 1000.
        final float d = (float) Math.sqrt(gx * gx + gy * gy) * 2f;
        setBoundsRounded(cx - d, cy - d, cx + d, cy + d);
    }

    @Override
    protected void drawExtra(Canvas canvas, float pixelsPerDpi) {
        final float handleRadius = getHandleRadiusAt(1f);
        path.reset();

        final float cx = pixelsPerDpi * getCenterX();
        final float cy = pixelsPerDpi * getCenterY();
        final float d = pixelsPerDpi * getBoundsWidth() / 2;
        final float left = cx - d;
        final float right = cx + d;

        final float outer = outerLength * pixelsPerDpi;
        final float inner = innerLength * pixelsPerDpi;

        // Lines are drawn horizontal around the center; getAngle is not applied in this method.
        path.moveTo(left, cy - outer);
        path.lineTo(right, cy - outer);
        path.moveTo(left, cy - inner);
        path.lineTo(right, cy - inner);
        path.moveTo(left, cy + inner);
        path.lineTo(right, cy + inner);
        path.moveTo(left, cy + outer);
        path.lineTo(right, cy + outer);

        // The stub runs from 1 to 3 handle radii right of the center, and the rotate handle sits
        // at 4 radii, the same spot decideDragResult tests.
        path.moveTo(cx + handleRadius, cy);
        path.lineTo(cx + 3 * handleRadius, cy);

        drawPathOutline(canvas, path);
        drawPointHandle(canvas, cx, cy);
        drawRotateHandle(canvas, cx + 4 * handleRadius, cy);
    }

    @Override
    protected void loadState(PreferenceStore store) {
        super.loadState(store);
        innerLength = store.getFloat("innerLength", innerLength);
        outerLength = store.getFloat("outerLength", outerLength);
        // Clamps inner into 1..outer, so a stored inner larger than outer loads as outer.
        innerLength = Math.max(Math.min(innerLength, outerLength), 1);
    }

    @Override
    protected void writeState(PreferenceStore store) {
        super.writeState(store);
        store.putFloat("innerLength", innerLength);
        store.putFloat("outerLength", outerLength);
    }

    @Override
    public EditableItem newInstance(Context context) {
        ShapeObject shape = new TiltShiftLine(context);
        shape.copyFrom(this);
        return shape;
    }

    // returns 1 when a handle is grabbed, 0 to start moving, -1 to pass
    @Override
    protected int decideDragResult(float pixelsPerDpi, float x, float y, float moveX, float moveY, int mode) {
        final float handleRadius = getHandleRadiusAt(pixelsPerDpi);

        // check for move handle
        float cx = getCenterX();
        float cy = getCenterY();
        float dx = x - cx;
        float dy = y - cy;
        // The move handle is a square of side twice the handle radius at the center, and it wins
        // over every other handle.
        if (Math.abs(dx) < handleRadius && Math.abs(dy) < handleRadius) {
            dragMode = 1;
            return 0;
        }

        // check for the rotate handle and the 4 line handles
        startAngle = getAngle();
        dragStartPoint.set(x, y);
        // rotatedPoint receives the touch transformed by -getAngle() about the center. The tests
        // below compare it against the unrotated layout that drawExtra draws, with dy measured
        // from the center line and dx left as an absolute x.
        rotatePoint(x, y, cx, cy, -getAngle(), rotatedPoint);
        dx = rotatedPoint.x;
        dy = rotatedPoint.y - cy;

        // Rotate handle: within one handle radius of the spot 4 handle radii right of the center.
        if (Math.abs(dy) < handleRadius && Math.abs(dx - cx - 4 * handleRadius) < handleRadius) {
            dragMode = 2;
            return 1;
        }

        // Outer lines are tested before inner ones, so when they lie within a handle radius of
        // each other the outer one is grabbed. Example: outer 100 and a touch at dy 97 give mode
        // 10 and offset 3.
        if (Math.abs(dy - outerLength) < handleRadius) {
            dragMode = 10;
            handleOffset.set(0, outerLength - dy);
            return 1;
        }

        if (Math.abs(dy + outerLength) < handleRadius) {
            dragMode = 20;
            // For the line on the negative side the offset is outerLength + dy; a touch at dy -97
            // with outer 100 gives offset 3.
            handleOffset.set(0, outerLength + dy);
            return 1;
        }

        if (Math.abs(dy - innerLength) < handleRadius) {
            dragMode = 30;
            handleOffset.set(0, innerLength - dy);
            return 1;
        }

        if (Math.abs(dy + innerLength) < handleRadius) {
            dragMode = 40;
            handleOffset.set(0, innerLength + dy);
            return 1;
        }

        dragMode = -1;
        return -1;
    }

    @Override
    public void clearExtras() {
        super.clearExtras();
        shader = null;
    }

    @Override
    protected int hitTestHandle(float pixelsPerDpi, float x, float y) {
        if (dragMode == 1) {
            return 0;
        }
        if (dragMode == 2) {
            float cx = getCenterX();
            float cy = getCenterY();
            // Both angles come from atan2 around the center, so the change is the angle swept from
            // the grab point to the finger. Example: grabbing directly right of the center and
            // moving directly below it, with y growing downward, adds 90 degrees to startAngle.
            double angle1 = Math.atan2(dragStartPoint.y - cy, dragStartPoint.x - cx);
            double angle2 = Math.atan2(y - cy, x - cx);
            float degOld = startAngle;
            float degNew = (float) ((angle2 - angle1) * 180 / Math.PI);
            setAngle(normalizeAngle(degOld + degNew));
            return 1;
        }

        float cx = getCenterX();
        float cy = getCenterY();
        // Line drags map the finger into the unrotated frame again, so dy is measured across the
        // band whatever the angle.
        rotatePoint(x, y, cx, cy, -getAngle(), rotatedPoint);
        float dx = rotatedPoint.x;
        float dy = rotatedPoint.y - cy;

        if (dragMode == 10) {
            // Continuing the grab at dy 97 with offset 3, a finger at dy 120 sets outer to 123.
            // Outer stays at least 1 and at least innerLength.
            outerLength = Math.max(Math.max(handleOffset.y + dy, 1f), innerLength);
            return 1;
        }
        if (dragMode == 20) {
            // With offset 3 from a grab at dy -97, a finger at dy -120 gives 3 + 120 = 123.
            outerLength = Math.max(Math.max(handleOffset.y - dy, 1f), innerLength);
            return 1;
        }
        if (dragMode == 30) {
            // Inner is held between 1 and outerLength.
            innerLength = Math.min(Math.max(handleOffset.y + dy, 1f), outerLength);
            return 1;
        }
        if (dragMode == 40) {
            innerLength = Math.min(Math.max(handleOffset.y - dy, 1f), outerLength);
            return 1;
        }

        // Mode -1, set when no handle matched or after onDragCancel, passes.
        return -1;
    }

    @Override
    public void onCopy(ShapeObject shape) {
        super.onCopy(shape);
        if (shape instanceof TiltShiftLine) {
            final TiltShiftLine src = (TiltShiftLine) shape;
            innerLength = src.innerLength;
            outerLength = src.outerLength;
        }
    }

    @Override
    protected void onDragCancel() {
        dragMode = -1;
    }

    @Override
    public Shader getShader(int alpha, boolean inverted) {
        if (shader == null ||
                cachedAlpha != alpha ||
                cachedInverted != inverted ||
                innerLength != cachedLengths[0] ||
                outerLength != cachedLengths[1]) {

            cachedLengths[0] = innerLength;
            cachedLengths[1] = outerLength;
            final float outerSpan = 2f * outerLength;
            // Stops are fractions of the full band width 2 * outerLength. Outer 100 and inner 50
            // give 50 / 200 = 0.25 and 150 / 200 = 0.75.
            cachedStops[1] = (outerLength - innerLength) / outerSpan;
            // These clamps keep the middle stops 0.01 away from the ends when inner nearly equals
            // outer.
            if (cachedStops[1] < 0.01f) {
                cachedStops[1] = 0.01f;
            }
            cachedStops[2] = (outerLength + innerLength) / outerSpan;
            if (1f - cachedStops[2] < 0.01f) {
                cachedStops[2] = 0.99f;
            }
            cachedAlpha = alpha;
            cachedInverted = inverted;

            // Alpha in the top byte with zero color channels is black at that opacity; 0 is fully
            // transparent.
            final int viewOpacity = alpha << 24;
            if (inverted) {
                cachedColors[0] = 0;
                cachedColors[1] = viewOpacity;
                cachedColors[2] = viewOpacity;
                cachedColors[3] = 0;
            } else {
                cachedColors[0] = viewOpacity;
                cachedColors[1] = 0;
                cachedColors[2] = 0;
                cachedColors[3] = viewOpacity;
            }
            // The gradient runs straight down from y 0 to the band width, and CLAMP extends the
            // end colors beyond the band.
            shader = new LinearGradient(0, 0, 0, 2f * outerLength, cachedColors, cachedStops, Shader.TileMode.CLAMP);
        }
        shaderMatrix.reset();
        final float cx = getCenterX();
        final float cy = getCenterY();
        // Translating moves y 0 to the top edge cy - outerLength, and rotating about the center
        // then turns the band to the shape angle. This runs on every call because position and
        // angle are not part of the cache check.
        shaderMatrix.postTranslate(cx, -outerLength + cy);
        shaderMatrix.postRotate(getAngle(), cx, cy);
        shader.setLocalMatrix(shaderMatrix);
        return shader;
    }
}

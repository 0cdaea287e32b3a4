/*
 * Models a radial tilt-shift mask as two rings around the shape center. The mask is transparent
 * inside innerRadius and shades to opaque at outerRadius, with both radii in the same units as the
 * bounds. onLayoutChanged seeds the radii and enlarges the bounds. decideDragResult picks a drag
 * mode from where the touch lands, hitTestHandle applies each move in that mode, and getShader
 * turns the radii into a cached RadialGradient. loadState and hitTestHandle hold innerRadius
 * between 1 and outerRadius.
 */
package app.shape;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Path;
import android.graphics.RadialGradient;
import android.graphics.RectF;
import android.graphics.Shader;

public class TiltShiftCircle extends ShapeObject {
    
    private float innerRadius = 0f;
    private float outerRadius = 0f;

    private final Path path = new Path();
    
    // -1 none, 1 outer edge, 2 inner edge, 3 move
    private int dragMode = -1;
    /**
     * Distance between the touch and the grabbed ring at grab time, subtracted during the drag so
     * the ring does not jump to the finger.
     */
    private float dragOffset = 0f;
    /**
     * Radii the current shader was built from; getShader rebuilds when either differs.
     */
    private final float[] cachedRadii = new float[] { 0f, 0f };

    private final float[] gradientPositions = new float[] { 0f, 0.5f, 1f };
    private final int[] gradientColors = new int[] { Color.TRANSPARENT, Color.TRANSPARENT, Color.BLACK };
    private Shader shader = null;
    private int cachedAlpha = 255;
    private boolean cachedInverted = false;
    private final Matrix shaderMatrix = new Matrix();

    public TiltShiftCircle(Context context) {
        super(context);

        setOutlineVisible(false);
        setRequestedHandles(
                0);
        setGuidesEnabled(false);
    }

    @Override
    public void scaleBounds(float scale) {
        super.scaleBounds(scale);
        // The radii scale with the bounds so the rings keep their size relative to the shape.
        outerRadius *= scale;
        innerRadius *= scale;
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
        return "TiltShiftCircle";
    }

    @Override
    public boolean supportsShadow() {
        return true;
    }

    @Override
    protected void addFullPath(Path path, RectF bounds) {
        float cx = bounds.centerX();
        float cy = bounds.centerY();
        float min = Math.min(bounds.width(), bounds.height());
        path.addCircle(cx, cy, min / 2f, Path.Direction.CW);
        // Uses a fixed half and quarter of the shorter side, not the stored radii.
        path.addCircle(cx, cy, min / 4f, Path.Direction.CW);
    }

    @Override
    protected void addArcPath(Path path, RectF bounds) {
        path.addCircle(bounds.centerX(), bounds.centerY(), outerRadius, Path.Direction.CW);
    }

    @Override
    protected boolean isStateChangedFrom(PreferenceStore store) {
        // Passing the current value as the default means a missing key counts as unchanged.
        return super.isStateChangedFrom(store) ||
                innerRadius != store.getFloat("innerRadius", innerRadius) ||
                outerRadius != store.getFloat("outerRadius", outerRadius);
    }

    @Override
    public void onLayoutChanged(int newWidth, int newHeight, int newScreenWidth, int newScreenHeight) {
        super.onLayoutChanged(newWidth, newHeight, newScreenWidth, newScreenHeight);
        // The radii come from the bounds before they are replaced below, and each is at least 1.
        // Example: bounds 200 x 300 give outer 100 and inner 50.
        outerRadius = Math.max(Math.min(getBoundsWidth(), getBoundsHeight()) / 2f, 1f);
        innerRadius = Math.max(outerRadius / 2f, 1f);

        final float cx = getCenterX();
        final float cy = getCenterY();
        final float gx = getGridX();
        final float gy = getGridY();
        // The new bounds are a square reaching twice the grid diagonal from the center in each
        // direction. A 300 x 400 grid has diagonal 500, so d = 1000 and the square is 2000 wide.
        final float d = (float) Math.sqrt(gx * gx + gy * gy) * 2f;
        setBoundsRounded(cx - d, cy - d, cx + d, cy + d);
    }

    @Override
    protected void drawExtra(Canvas canvas, float pixelsPerDpi) {
        path.reset();

        final float cx = pixelsPerDpi * getCenterX();
        final float cy = pixelsPerDpi * getCenterY();

        path.addCircle(cx, cy, innerRadius * pixelsPerDpi, Path.Direction.CW);
        path.addCircle(cx, cy, outerRadius * pixelsPerDpi, Path.Direction.CW);
        drawPathOutline(canvas, path);
    }

    @Override
    protected void loadState(PreferenceStore store) {
        super.loadState(store);

        innerRadius = store.getFloat("innerRadius", innerRadius);
        outerRadius = store.getFloat("outerRadius", outerRadius);
        // Clamps inner into 1..outer, so a stored inner larger than outer loads as outer.
        innerRadius = Math.max(Math.min(innerRadius, outerRadius), 1);
    }

    @Override
    protected void writeState(PreferenceStore store) {
        super.writeState(store);
        store.putFloat("innerRadius", innerRadius);
        store.putFloat("outerRadius", outerRadius);
    }

    @Override
    public EditableItem newInstance(Context context) {
        ShapeObject shape = new TiltShiftCircle(context);
        shape.copyFrom(this);
        return shape;
    }

    // returns 1 when a handle is grabbed, 0 to start moving, -1 to pass
    @Override
    protected int decideDragResult(float pixelsPerDpi, float x, float y, float moveX, float moveY, int mode) {
        float dx = x - getCenterX();
        float dy = y - getCenterY();
        float distance = (float) Math.sqrt(dx * dx + dy * dy);
        final float radius = getHandleRadiusAt(pixelsPerDpi);

        // The outer ring is tested first, so when both rings lie within one handle radius of the
        // touch, the outer one is grabbed. Example: outer 100, handle radius 20 and a touch at
        // distance 110 give mode 1 and dragOffset 10.
        if (Math.abs(distance - outerRadius) < radius) {
            dragOffset = distance - outerRadius;
            dragMode = 1;
            return 1;
        }
        if (Math.abs(distance - innerRadius) < radius) {
            dragOffset = distance - innerRadius;
            dragMode = 2;
            return 1;
        }
        // Anywhere else inside the outer ring starts a move of the whole shape.
        if (distance < outerRadius) {
            dragMode = 3;
            return 0;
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
            float dx = x - getCenterX();
            float dy = y - getCenterY();
            float distance = (float) Math.sqrt(dx * dx + dy * dy);
            // Continuing the example, a finger at distance 130 sets outer to 130 - 10 = 120. Outer
            // never drops below inner.
            outerRadius = Math.max(distance - dragOffset, innerRadius);
            return 1;
        } else if (dragMode == 2) {
            float dx = x - getCenterX();
            float dy = y - getCenterY();
            float distance = (float) Math.sqrt(dx * dx + dy * dy);
            innerRadius = Math.max(Math.min(distance - dragOffset, outerRadius), 1f);
            return 1;
        } else if (dragMode == 3) {
            // Move mode returns 0 and leaves the radii untouched.
            return 0;
        }
        return -1;
    }

    @Override
    public void onCopy(ShapeObject shape) {
        super.onCopy(shape);
        if (shape instanceof TiltShiftCircle) {
            final TiltShiftCircle src = (TiltShiftCircle) shape;
            innerRadius = src.innerRadius;
            outerRadius = src.outerRadius;
        }
    }

    @Override
    protected void onDragCancel() {
        // Clearing the mode makes later hitTestHandle calls return -1 until a new grab.
        dragMode = -1;
    }

    @Override
    public Shader getShader(int alpha, boolean inverted) {
        if (shader == null ||
                cachedAlpha != alpha ||
                cachedInverted != inverted ||
                cachedRadii[0] != innerRadius ||
                cachedRadii[1] != outerRadius) {

            cachedRadii[0] = innerRadius;
            cachedRadii[1] = outerRadius;
            // Example: inner 50 and outer 100 put the middle stop at 0.5. A ratio above 0.99 is
            // pulled back to 0.99 so the last two stops stay apart.
            gradientPositions[1] = innerRadius / outerRadius;
            if (1f - gradientPositions[1] < 0.01f) {
                gradientPositions[1] = 0.99f;
            }
            cachedAlpha = alpha;
            cachedInverted = inverted;

            // Alpha in the top byte with zero color channels gives black at that opacity;
            // Color.TRANSPARENT is 0.
            final int viewOpacity = alpha << 24;
            // Inverted shades the inside and leaves the area beyond the outer ring clear. CLAMP
            // extends the last color past outerRadius.
            if (inverted) {
                gradientColors[0] = viewOpacity;
                gradientColors[1] = viewOpacity;
                gradientColors[2] = Color.TRANSPARENT;
            } else {
                gradientColors[0] = Color.TRANSPARENT;
                gradientColors[1] = Color.TRANSPARENT;
                gradientColors[2] = viewOpacity;
            }
            shader = new RadialGradient(0, 0, outerRadius, gradientColors, gradientPositions, Shader.TileMode.CLAMP);
        }
        shaderMatrix.reset();
        // The gradient is built at the origin, so this translation runs on every call, cached or
        // not, because the center can move without changing the radii or alpha.
        shaderMatrix.postTranslate(getCenterX(), getCenterY());
        shader.setLocalMatrix(shaderMatrix);
        return shader;
    }
}

/*
 * Renders a shape outline into an ALPHA_8 mask bitmap and draws that mask tinted by a gradient
 * shader, with an optional border, inverted mode and blurred offset shadow. The outline comes from
 * a ShapeSnapshot of a text or shape item. setShape sizes the bitmap, createBitmap allocates it,
 * and drawContent calls rebuildMask lazily while maskDirty is set. rebuildMask redraws the path
 * and then refreshes the shadow copy through drawMask. Settings persist through PreferenceStore
 * keys, and restoreState rebuilds the source item to regenerate the snapshot. Until createBitmap
 * has run with a shape set, drawContent draws nothing.
 */
package app.shape;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.PathMeasure;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.Rect;
import android.graphics.RectF;

import lib.exception.LException;
import lib.image.bitmap.BitmapCanvasUtils;
import lib.image.bitmap.BitmapHolder;
import logging.Logger;

public class MaskView extends EditableItem {

    /**
     * Gradient applied to the mask when drawn; setFillStyle copies into this object, so the final
     * field keeps its identity.
     */
    private final GradientColor fillStyle;
    /**
     * Shared by drawMask and drawContent; drawContent resets its shader, blend mode, alpha and
     * filtering after each use so drawMask sees defaults.
     */
    private final Paint fillPaint;
    private final Paint strokePaint;
    /**
     * Holds the ALPHA_8 coverage bitmap; null bitmap means the item draws nothing.
     */
    private final BitmapHolder maskBitmap;
    private final ShadowRenderer maskRenderer;
    private final Path maskPath;
    private final PathMeasure pathMeasure;
    private final RectF shapeBounds;
    /**
     * The shape plus the current border, in bitmap pixels; drawing the mask at (-left, -top)
     * brings this sub-rectangle to the canvas origin.
     */
    private final Rect bitmapRect;
    /**
     * Pixel budget that setShape divides by the shape's area to choose the bitmap scale.
     */
    private final long area;
    private boolean inverted;
    private boolean keepAspectRatio;
    private int outlineSize;
    private ShapeSnapshot shape;

    /**
     * Factor from shape units to mask bitmap pixels, set by setShape.
     */
    private float scale;
    private int bitmapWidth;
    private int bitmapHeight;

    private boolean maskDirty;

    public MaskView(Context context) {
        super(context);
        outlineSize = 10;
        fillStyle = new GradientColor(Color.WHITE, Color.WHITE);
        keepAspectRatio = false;
        inverted = false;

        maskPath = new Path();
        pathMeasure = new PathMeasure();
        shapeBounds = new RectF();
        bitmapRect = new Rect();
        maskDirty = true;

        maskBitmap = new BitmapHolder(context);
        maskRenderer = new ShadowRenderer(context, "LGraphicMaskObject", maskBitmap);

        Paint fill = new Paint();
        fill.setAntiAlias(true);
        fill.setDither(false);
        fill.setFilterBitmap(true);
        fill.setColor(Color.WHITE);
        fill.setStyle(Paint.Style.FILL);
        fillPaint = fill;

        Paint stroke = new Paint();
        stroke.setAntiAlias(true);
        stroke.setDither(false);
        stroke.setFilterBitmap(true);
        stroke.setStrokeJoin(Paint.Join.ROUND);
        stroke.setStrokeCap(Paint.Cap.ROUND);
        stroke.setColor(Color.WHITE);
        // SRC makes each stroke replace the destination alpha instead of blending, so drawing
        // TRANSPARENT in inverted mode punches holes in the black rectangle.
        stroke.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SRC));
        strokePaint = stroke;

        area = GraphicSettings.getMaxPixels();
    }

    /**
     * Copies the mask into the shadow renderer and blurs it, or clears the renderer's bitmaps when
     * the item has no shadow. With clear set, the renderer is first resized to bitmapRect.
     */
    private void drawMask(boolean clear) {
        if (!hasShadow()) {
            clearMask();
            return;
        }
        if (clear) {
            maskRenderer.updateSize(bitmapRect.width(), bitmapRect.height(), true);
        }
        Canvas canvas = maskRenderer.getCanvas();
        if (canvas == null) return;
        if (!maskBitmap.hasBitmap()) return;
        Bitmap maskSrcBitmap = maskBitmap.getBitmap();
        // Offsetting by the bitmapRect origin copies only the shape-plus-border area to the
        // renderer's top-left.
        BitmapCanvasUtils.drawBitmap(canvas, maskSrcBitmap, -bitmapRect.left, -bitmapRect.top, fillPaint, false);
        maskRenderer.blurShadow(getShadowBlur());
    }

    private void clearMask() {
        maskRenderer.clearBitmaps();
    }

    /**
     * The flag is cleared before the null and bitmap checks, so a call made while no bitmap exists
     * is not retried until markDirty or setShape sets it again.
     */
    private void rebuildMask() {
        if (!maskDirty) return;
        maskDirty = false;
        if (shape == null) return;
        if (!maskBitmap.hasBitmap()) return;

        // outlineSize is a percentage of the snapshot's stroke width. With stroke 10 and the
        // default 10, the border is 1 unit wide and extends 0.5 on each side.
        float lineThickness = (shape.strokeWidth * outlineSize) / 100f;
        float halfLine = lineThickness / 2f;

        // Example: shapeBounds (5,5,105,55), halfLine 0.5, scale 8.165 gives left (4.5*8.165)=36,
        // top 36, right (105.5*8.165)=861, bottom (55.5*8.165)=453.
        bitmapRect.set((int) ((shapeBounds.left - halfLine) * scale), (int) ((shapeBounds.top - halfLine) * scale),
                (int) ((shapeBounds.right + halfLine) * scale), (int) ((shapeBounds.bottom + halfLine) * scale));

        Canvas canvas = new Canvas(maskBitmap.getBitmap());
        canvas.drawColor(Color.TRANSPARENT, PorterDuff.Mode.CLEAR);
        canvas.scale(scale, scale);

        // Inverted mode first makes the whole shape-plus-border box opaque, then the path below is
        // cleared out of it.
        if (inverted) {
            strokePaint.setColor(Color.BLACK);

            strokePaint.setStyle(Paint.Style.FILL);
            canvas.drawRect(shapeBounds.left - halfLine, shapeBounds.top - halfLine,
                    shapeBounds.right + halfLine, shapeBounds.bottom + halfLine, strokePaint);
        }
        // Moves the shape's own origin onto shapeBounds, which setShape offset by half the full
        // stroke width.
        canvas.translate(shapeBounds.left - shape.bounds.left,
                shapeBounds.top - shape.bounds.top);

        strokePaint.setColor(inverted ? Color.TRANSPARENT : Color.BLACK);
        strokePaint.setStyle(Paint.Style.FILL);
        canvas.drawPath(shape.path, strokePaint);

        // Same paint, now stroking every contour with the border thickness; in inverted mode the
        // border is also cleared.
        strokePaint.setStyle(Paint.Style.STROKE);
        strokePaint.setStrokeWidth(lineThickness);

        // Stroke every contour of the shape path separately.
        pathMeasure.setPath(shape.path, false);
        while (true) {
            maskPath.reset();
            // Reads the whole current contour; the first contour is handled before nextContour is
            // called.
            pathMeasure.getSegment(0f, pathMeasure.getLength(), maskPath, true);
            if (!maskPath.isEmpty()) {
                canvas.drawPath(maskPath, strokePaint);
            }
            if (!pathMeasure.nextContour()) break;
        }

        BitmapCanvasUtils.releaseCanvas(canvas);
        // After the mask changes, the shadow copy is resized to the new bitmapRect and rebuilt.
        drawMask(true);
    }

    public void markDirty() {
        // Only raises the flag; the redraw happens at the next drawContent.
        maskDirty = true;
    }

    public void setFillStyle(GradientColor style) {
        fillStyle.copyFrom(style);
    }

    public void setInverted(boolean invert) {
        // Does not mark the mask dirty; the change appears after markDirty or setShape.
        this.inverted = invert;
    }

    /**
     * Sizes the mask so (width+stroke)*(height+stroke)*scale² is about area. Example: area 440000,
     * shape 100×50, stroke 10 gives 110×60, scale sqrt(440000/6600)=8.165, bitmap 898×489,
     * shapeBounds (5,5,105,55). Uses the full stroke width, so every outlineSize up to 100 fits.
     * Null resets to an empty 0×0 mask.
     */
    public void setShape(ShapeSnapshot shape) {
        this.shape = shape;

        if (this.shape != null) {
            float shapeWidth = this.shape.bounds.width();
            float shapeHeight = this.shape.bounds.height();

            float lineThickness = shape.strokeWidth;
            float widthWithLine = shapeWidth + lineThickness;
            float heightWithLine = shapeHeight + lineThickness;
            float halfLine = lineThickness / 2f;

            scale = (float) Math.sqrt(area / (widthWithLine * heightWithLine));

            // The minimum of 1 keeps a degenerate shape from producing a zero-sized bitmap
            // request.
            bitmapWidth = Math.max((int) (widthWithLine * scale), 1);
            bitmapHeight = Math.max((int) (heightWithLine * scale), 1);

            shapeBounds.set(halfLine, halfLine, shapeWidth + halfLine, shapeHeight + halfLine);

        } else {
            scale = 1f;

            bitmapWidth = 0;
            bitmapHeight = 0;

            shapeBounds.set(0f, 0f, 0f, 0f);
        }

        maskDirty = true;
    }

    public void setOutlineSize(int value) {
        // Like setInverted, does not mark the mask dirty.
        outlineSize = value;
    }

    @Override
    public boolean canLockRatio() {
        return true;
    }

    /**
     * Redraws the shadow copy only when the flag actually changed and a shadow is shown.
     */
    @Override
    public void setFlipContentX(boolean flipX) {
        boolean oldFlipX = isFlipXEnabled();

        super.setFlipContentX(flipX);

        if (hasShadow() && (oldFlipX != flipX)) {
            drawMask(false);
        }
    }

    @Override
    public void setFlipContentY(boolean flipY) {
        boolean oldFlipY = isFlipYEnabled();

        super.setFlipContentY(flipY);

        if (hasShadow() && (oldFlipY != flipY)) {
            drawMask(false);
        }
    }

    /**
     * Switching the lock on calls onAttached, which resizes the bounds to the outline's aspect.
     */
    @Override
    public void setLockRatio(boolean lockRatio) {
        super.setLockRatio(lockRatio);

        if (lockRatio != this.keepAspectRatio) {
            this.keepAspectRatio = lockRatio;

            if (lockRatio) {
                onAttached();
            }
        }
    }

    @Override
    protected void drawContent(Canvas canvas, boolean filtered, boolean preview, int alpha, float selectionAlpha) {
        super.drawContent(canvas, filtered, preview, alpha, selectionAlpha);

        if (shape == null) {
            return;
        }

        if (!maskBitmap.hasBitmap()) return;

        rebuildMask();

        float width = getBoundsWidth();
        float height = getBoundsHeight();

        float lineThickness = (shape.strokeWidth * outlineSize) / 100f;
        float halfLine = lineThickness / 2f;

        int alphaColor = getEffectiveAlpha(alpha, selectionAlpha);
        boolean highQuality = isRotated();
        BlendModePicker blendMode = getBlendStateFor(alpha);

        canvas.save();
        // Maps bitmapRect pixels onto the item's bounds; the max with 1 avoids dividing by zero
        // for an empty rectangle.
        canvas.scale(width / Math.max(bitmapRect.width(), 1), height / Math.max(bitmapRect.height(), 1));

        int flipHorizontal = isFlipXEnabled() ? -1 : 1;
        int flipVertical = isFlipYEnabled() ? -1 : 1;
        // Mirrors around the centre of bitmapRect so a flipped mask stays in place.
        if ((flipHorizontal != 1) || (flipVertical != 1)) {
            float midX = bitmapRect.width() / 2f;
            float midY = bitmapRect.height() / 2f;
            canvas.scale(flipHorizontal, flipVertical, midX, midY);
        }

        if (!preview && hasShadow()) {
            // Shadow distance is a percentage of 20% of bitmapRect's diagonal. Example: 825×417
            // gives a diagonal of 924.4, so distance 50 yields an offset of 92.4 pixels.
            float dimension = (float) Math.sqrt(bitmapRect.width() * bitmapRect.width() + bitmapRect.height() * bitmapRect.height());
            float shadowDistance = dimension * 0.2f * getShadowDistance() / 100.0f;
            float shadowAngle = getShadowAngleRadians();

            float positionX = (float) (shadowDistance * Math.cos(shadowAngle));
            float positionY = (float) (shadowDistance * Math.sin(shadowAngle));

            // Rotate the shadow offset against the object's angle.
            if (getAngle() != 0.0f) {
                float radians = (float) (-getAngle() * Math.PI / 180.0);
                float sin = (float) Math.sin(radians);
                float cos = (float) Math.cos(radians);

                float tempX = positionX;
                float tempY = positionY;

                positionX = tempX * cos - tempY * sin;
                positionY = tempY * cos + tempX * sin;
            }

            // Each set flag negates the offset once, so two set flags on the same axis cancel. The
            // isFlipXEnabled and isFlipYEnabled negations undo the canvas mirroring applied above.
            if (isFlippedHorizontally()) {
                positionX = -positionX;
            }
            if (isFlippedVertically()) {
                positionY = -positionY;
            }
            if (isFlipXEnabled()) {
                positionX = -positionX;
            }
            if (isFlipYEnabled()) {
                positionY = -positionY;
            }

            // Skipped in preview mode, which draws only the filled mask.
            maskRenderer.drawInternal(canvas, getShadowBlur(), positionX, positionY, shadowColorWithAlpha(alphaColor), blendMode, highQuality,
                    -bitmapRect.left, -bitmapRect.top, false);
        }

        fillPaint.setAlpha(alphaColor);
        BlendModePicker.applyToPaintAlt(blendMode, fillPaint, false);
        // The gradient spans the shape without its border, starting halfLine pixels inside
        // bitmapRect's corner.
        fillPaint.setShader(fillStyle.createShader(bitmapRect.left + halfLine * scale, bitmapRect.top + halfLine * scale,
                shapeBounds.width() * scale, shapeBounds.height() * scale, fillStyle.getGradientAngle()));

        fillPaint.setFilterBitmap(filtered);
        BitmapCanvasUtils.drawBitmap(canvas, maskBitmap.getBitmap(), -bitmapRect.left, -bitmapRect.top, fillPaint, highQuality);
        // Restores the shared paint to the state drawMask expects.
        fillPaint.setFilterBitmap(true);
        fillPaint.setShader(null);
        BlendModePicker.applyToPaint(null, fillPaint);
        fillPaint.setAlpha(255);

        canvas.restore();
    }

    @Override
    protected boolean isStateChangedFrom(PreferenceStore stateManager) {
        // Defaults are the current values, so a missing key never counts as a change.
        if (super.isStateChangedFrom(stateManager)) return true;

        if (outlineSize != stateManager.getInt("outlineSize", outlineSize)) return true;
        if (!fillStyle.serialize().equals(stateManager.getString("fillColor", fillStyle.serialize()))) return true;
        if (keepAspectRatio != stateManager.getBoolean("keepAspectRatio", keepAspectRatio)) return true;
        if (inverted != stateManager.getBoolean("inverted", inverted)) return true;

        return false;
    }

    /**
     * Fits the shape plus border into 60% of the layout, centred. Example: layout 1000×800 and
     * outline 101×51 give ratio min(5.94, 9.41)=5.94, size 600×303, at left 200 and top 248.5.
     */
    @Override
    public void onLayoutChanged(int left, int top, int right, int bottom) {
        super.onLayoutChanged(left, top, right, bottom);

        if (shape == null) {
            return;
        }

        float lineThickness = (shape.strokeWidth * outlineSize) / 100f;

        float maxWidth = (shape.bounds.width() + lineThickness);
        float maxHeight = (shape.bounds.height() + lineThickness);
        float ratio = Math.min(((right - left) * 0.6f) / maxWidth, ((bottom - top) * 0.6f) / maxHeight);
        float width = maxWidth * ratio;
        float height = maxHeight * ratio;
        float leftPos = (left + right - width) / 2f;
        float topPos = (top + bottom - height) / 2f;
        setBoundsRounded(leftPos, topPos, leftPos + width, topPos + height);

    }

    @Override
    public boolean hasRatioLock() {
        return keepAspectRatio;
    }

    @Override
    protected void loadState(PreferenceStore state) {
        super.loadState(state);

        outlineSize = state.getInt("outlineSize", outlineSize);

        // A non-empty legacy "color" entry takes precedence over "fillColor" and becomes a
        // gradient with the same colour at both ends.
        String oldColor = state.getString("color", "");
        if ((oldColor == null) || oldColor.isEmpty()) {
            fillStyle.deserialize(state.getString("fillColor", fillStyle.serialize()));
        } else {
            int color = state.getInt("color", Color.WHITE);
            fillStyle.setColors("", color, color);
        }

        keepAspectRatio = state.getBoolean("keepAspectRatio", keepAspectRatio);
        inverted = state.getBoolean("inverted", inverted);

        // Allocates or frees the bitmap to match the saved flag. If allocation fails, the
        // exception is logged and the item stays without a mask.
        if (state.getBoolean("bitmapValid", maskBitmap.hasBitmap())) {
            if (!maskBitmap.hasBitmap()) {
                try {
                    createBitmap();
                } catch (LException e) {
                    Logger.logException(e);
                }
            }
        } else {
            if (maskBitmap.hasBitmap()) {
                maskBitmap.release();
                maskRenderer.clearBitmaps();
            }
        }

        markDirty();
    }

    @Override
    public float adjustForRatio(float width, float height, boolean keepWidth) {
        if (keepAspectRatio) {
            float shapeWidth = shape.bounds.width();
            float shapeHeight = shape.bounds.height();

            if ((shapeWidth <= 0) || (shapeHeight <= 0)) {
                return height;
            }
            if (keepWidth) {
                return (height * shapeHeight) / shapeWidth;
            } else {
                return (height * shapeWidth) / shapeHeight;
            }
        }
        return super.adjustForRatio(width, height, keepWidth);
    }

    /**
     * Rebuilds a throwaway text or shape item from "sourceState", takes its snapshot and frees its
     * extras. An unknown or missing source leaves the mask with no shape.
     */
    @Override
    protected void restoreState(PreferenceStore state) {
        Context context = getContext();
        ShapeSnapshot shape = null;
        String type = state.getString("sourceType", null);
        String stateValue = state.getString("sourceState", null);
        if ((type != null) && (stateValue != null)) {
            PreferenceStore stateObject = new PreferenceStore();
            stateObject.loadFrom(stateValue);
            EditableItem editor = null;
            if ("text".equals(type)) {
                editor = new TextObject(context);
            } else if ("shape".equals(type)) {
                String shapeName = stateObject.getString("shapeType", "");
                editor = ShapeFactory.getInstance(context).createShape(context, shapeName, null, true);
            }
            if (editor != null) {
                editor.restoreFromState(stateObject);
                shape = editor.createEditor();
                editor.clearExtras();
            }
        }
        setShape(shape);

        super.restoreState(state);
    }

    @Override
    protected void writeState(PreferenceStore state) {
        super.writeState(state);

        state.putInt("outlineSize", outlineSize);
        state.putString("fillColor", fillStyle.serialize());
        state.putBoolean("keepAspectRatio", keepAspectRatio);
        state.putBoolean("inverted", inverted);
        // Lets loadState decide whether to allocate or free the bitmap.
        state.putBoolean("bitmapValid", maskBitmap.hasBitmap());
    }

    /**
     * Turning the shadow on or off resizes or clears the renderer. A blur change alone only
     * redraws, and only when the renderer is enabled.
     */
    @Override
    public void setShadowBlur(int blur) {
        boolean oldShadow = hasShadow();
        int oldBlur = getShadowBlur();

        super.setShadowBlur(blur);

        if (hasShadow() != oldShadow) {
            drawMask(true);

        } else if (hasShadow() && maskRenderer.isEnabled() && (oldBlur != getShadowBlur())) {
            drawMask(false);
        }
    }

    @Override
    protected void createStateInto(PreferenceStore state) {
        super.createStateInto(state);

        // A snapshot from an item that is neither text nor shape has no kind, so no source is
        // stored and restoreState later yields no shape.
        if ((shape.kind != null) && (shape.state != null)) {
            state.putString("sourceType", shape.kind);
            state.putString("sourceState", shape.state.encode());
        }
    }

    @Override
    public EditableItem newInstance(Context context) {
        MaskView editor = new MaskView(context);
        editor.copyFrom(this);
        try {
            editor.createBitmap();
        } catch (LException e) {
            Logger.logException(e);
            editor = null;
        }
        return editor;
    }

    @Override
    public void setShadowDistance(int distance) {
        boolean oldShadow = hasShadow();

        super.setShadowDistance(distance);

        if (hasShadow() != oldShadow) {
            drawMask(true);
        }
    }

    @Override
    public ShapeSnapshot createEditor() {
        return shape;
    }

    @Override
    public void clearExtras() {
        super.clearExtras();

        maskBitmap.release();
        maskRenderer.clearBitmaps();
    }

    /**
     * With the ratio locked, resizes the bounds to the shape-plus-border aspect while keeping the
     * diagonal. Example: 300×300 (diagonal 424.3) and outline 101×51 (diagonal 113.1) give zoom
     * 3.75, size 378.7×191.2.
     */
    @Override
    public void onAttached() {
        super.onAttached();

        if ((shape == null) || !keepAspectRatio) {
            return;
        }

        float shapeWidth = shape.bounds.width();
        float shapeHeight = shape.bounds.height();
        float width = getBoundsWidth();
        float height = getBoundsHeight();

        if ((shapeWidth <= 0) || (shapeHeight <= 0) || (width <= 0) || (height <= 0)) {
            return;
        }

        float lineThickness = (shape.strokeWidth * outlineSize) / 100f;

        float maxWidth = (shapeWidth + lineThickness);
        float maxHeight = (shapeHeight + lineThickness);

        float dimension = (float) Math.sqrt(width * width + height * height);
        float maxDimension = (float) Math.sqrt(maxWidth * maxWidth + maxHeight * maxHeight);
        float zoom = dimension / maxDimension;

        setSizeKeepCenter(maxWidth * zoom, maxHeight * zoom);
    }

    @Override
    protected void applyRatioLock(RectF pressedBounds, RectF outBounds, int handleType) {
        if (!keepAspectRatio) {
            super.applyRatioLock(pressedBounds, outBounds, handleType);
            return;
        }

        if (shape == null) {
            return;
        }

        float shapeWidth = shape.bounds.width();
        float shapeHeight = shape.bounds.height();
        if ((shapeWidth <= 0) || (shapeHeight <= 0)) {
            return;
        }

        float lineThickness = (shape.strokeWidth * outlineSize) / 100f;

        float maxWidth = (shapeWidth + lineThickness);
        float maxHeight = (shapeHeight + lineThickness);
        applyRatioBounds(pressedBounds, outBounds, handleType, maxWidth, maxHeight);
    }

    public void copyFrom(MaskView src) {
        super.copyFrom(src);

        outlineSize = src.outlineSize;
        fillStyle.copyFrom(src.fillStyle);
        keepAspectRatio = src.keepAspectRatio;
        inverted = src.inverted;

        // Shares the source's ShapeSnapshot object rather than copying it; the bitmap is not
        // copied, so newInstance allocates one.
        setShape(src.shape);
    }

    /**
     * Releases any previous mask first, so a null shape or zero size leaves the item with no
     * bitmap. ALPHA_8 stores only coverage, which the fill shader colours at draw time.
     */
    public void createBitmap() throws LException {
        maskBitmap.release();
        maskRenderer.clearBitmaps();

        if (shape == null) {
            return;
        }

        if ((bitmapWidth > 0) && (bitmapHeight > 0)) {
            maskBitmap.setBitmap(BitmapCanvasUtils.createBitmap(bitmapWidth, bitmapHeight, Bitmap.Config.ALPHA_8));
        }
    }

    public GradientColor getFillStyle() {
        return fillStyle;
    }

    public boolean isInverted() {
        return inverted;
    }

    public int getOutlineSize() {
        return outlineSize;
    }
}

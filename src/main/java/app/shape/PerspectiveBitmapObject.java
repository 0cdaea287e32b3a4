/*
 * Places a bitmap on the canvas as an editable item that can be resized, flipped, given a drop
 * shadow and held to the bitmap's aspect ratio. drawContent scales the canvas from bitmap pixels
 * to the item bounds, then draws the shadow and then the bitmap with the item's alpha and blend
 * state. The shadow comes from a blurred offscreen copy of the bitmap. redraw rebuilds that copy
 * when the shadow turns on or off, when a flip changes, or when the blur changes. Shadow distance
 * and angle are applied only at draw time. The bitmap is kept through a weak reference and pushed
 * into the holder by reloadBitmap, and saved state records only whether a bitmap was present plus
 * the ratio flag.
 */
package app.shape;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;

import java.lang.ref.WeakReference;

import lib.image.bitmap.BitmapCanvasUtils;
import lib.image.bitmap.BitmapHolder;

public class PerspectiveBitmapObject extends EditableItem {
    private final BitmapHolder bitmap;
    private final Paint paint;
    private final MaskFilterCache shadow;
    private final ShadowRenderer offscreen;
    /**
     * Ratio lock flag that starts true and is saved under "keepAspectRatio". It decides the
     * behaviour of fitToRatio, onAttached, adjustForRatio and applyRatioLock.
     */
    private boolean keepAspectRatio;
    /**
     * Weak handle to the last bitmap given to setBitmap. reloadBitmap reads it back, so once the
     * referent is collected the holder cannot be refilled from here.
     */
    private WeakReference<Bitmap> bitmapRef;

    public PerspectiveBitmapObject(Context context) {
        super(context);
        this.keepAspectRatio = true;
        this.shadow = new MaskFilterCache("LGraphicBaseBitmapObject.Shadow");
        this.bitmap = new BitmapHolder(context);
        this.offscreen = new ShadowRenderer(context, "LGraphicBaseBitmapObject", null);
        // The shadow rebuild and drawContent share this one paint, so every path that changes its
        // color, mask filter or bitmap filtering sets them back afterwards.
        Paint pt = new Paint();
        pt.setAntiAlias(true);
        pt.setDither(false);
        pt.setFilterBitmap(true);
        pt.setColor(-1);
        pt.setStyle(Paint.Style.STROKE);
        pt.setStrokeJoin(Paint.Join.ROUND);
        pt.setStrokeCap(Paint.Cap.ROUND);
        pt.setStrokeWidth(0.0f);
        pt.setStyle(Paint.Style.FILL);
        this.paint = pt;
    }

    /**
     * Rebuilds the offscreen shadow source. With no shadow it only frees the offscreen bitmaps.
     * Otherwise it can resize the offscreen to the bitmap size, draws the bitmap at full opacity
     * with no blend mode and with the current flips, and blurs it by the shadow blur. It returns
     * early, without blurring, if the offscreen has no canvas or no bitmap is loaded.
     */
    private void redraw(boolean updateSize) {
        if (!hasShadow()) {
            clearOffscreen();
            return;
        }
        if (updateSize) {
            this.offscreen.updateSize(this.bitmap.getWidth(), this.bitmap.getHeight(), true);
        }
        Canvas canvas = this.offscreen.getCanvas();
        if (canvas == null) {
            return;
        }
        BitmapHolder bm = this.bitmap;
        if (!bm.hasBitmap()) {
            return;
        }
        this.paint.setAlpha(255);
        BlendModePicker.applyToPaint(null, this.paint);
        float fx = isFlipXEnabled() ? -1.0f : 1.0f;
        float fy = isFlipYEnabled() ? -1.0f : 1.0f;
        // Scaling by -1 around the bitmap centre maps x to width - x, so x = 10 in a 100-wide
        // bitmap lands at 90 and the flipped image stays inside the offscreen area.
        canvas.scale(fx, fy, this.bitmap.getWidth() / 2.0f, this.bitmap.getHeight() / 2.0f);
        BitmapCanvasUtils.drawBitmap(canvas, this.bitmap.getBitmap(), 0, 0, this.paint, true);
        this.paint.setColor(-1);
        BitmapCanvasUtils.restoreCanvas(canvas);
        this.offscreen.blurShadow(getShadowBlur());
    }

    /**
     * Acts only when the lock is on and both the bitmap and the bounds have positive sizes. It
     * picks the axis by comparing the two scale factors and resizes around the current centre.
     */
    private void fitToRatio() {
        float bitmapWidth = this.bitmap.getWidth();
        float bitmapHeight = this.bitmap.getHeight();
        float objectWidth = getBoundsWidth();
        float objectHeight = getBoundsHeight();
        if (!((bitmapWidth <= 0.0f) || (bitmapHeight <= 0.0f) || (objectWidth <= 0.0f) || (objectHeight <= 0.0f))) {
            if (this.keepAspectRatio) {
                if ((objectWidth / bitmapWidth) < (objectHeight / bitmapHeight)) {
                    float oldWidth = objectWidth;
                    objectWidth = (bitmapHeight * oldWidth) / bitmapWidth;
                    objectHeight = oldWidth;
                } else {
                    float oldHeight = objectHeight;
                    objectHeight = (bitmapWidth * oldHeight) / bitmapHeight;
                    objectWidth = oldHeight;
                }
                setSizeKeepCenter(objectHeight, objectWidth);
                return;
            }
        }
    }

    private void clearOffscreen() {
        this.offscreen.clearBitmaps();
    }

    /**
     * The offscreen shadow is cleared first because it was drawn from the previous bitmap.
     */
    private void reloadBitmap() {
        clearOffscreen();
        WeakReference<Bitmap> br = this.bitmapRef;
        if (br != null) {
            this.bitmap.setBitmap(br.get());
        }
    }

    private void unloadBitmap() {
        clearOffscreen();
        this.bitmap.release();
    }

    /**
     * Rebuilds the shadow with a resize. newInstance calls it after copying state so the copy gets
     * its own shadow source.
     */
    public void refresh() {
        redraw(true);
    }

    @Override
    public boolean isRotatable() {
        return getAlpha() < 255;
    }

    @Override
    public boolean canLockRatio() {
        return true;
    }

    @Override
    public void setFlipContentX(boolean flipX) {
        // The old flip is read before super changes it, so a call with the same value does not
        // rebuild the shadow. The offscreen size is unchanged, so redraw runs without a resize.
        boolean prev = isFlipXEnabled();
        super.setFlipContentX(flipX);
        if (hasShadow() && prev != flipX) {
            redraw(false);
        }
    }

    @Override
    public void setFlipContentY(boolean flipY) {
        // Same rule as setFlipContentX, applied to the vertical flip.
        boolean prev = isFlipYEnabled();
        super.setFlipContentY(flipY);
        if (hasShadow() && prev != flipY) {
            redraw(false);
        }
    }

    @Override
    public void setLockRatio(boolean lockRatio) {
        super.setLockRatio(lockRatio);
        // Only a real change is applied. Turning the lock on immediately refits the bounds to the
        // bitmap proportions; turning it off leaves the size as it is.
        if (lockRatio != this.keepAspectRatio) {
            this.keepAspectRatio = lockRatio;
            if (lockRatio) {
                fitToRatio();
            }
        }
    }

    @Override
    protected void drawContent(Canvas canvas, boolean highQuality, boolean preview, int parentFlags, float parentAlpha) {
        super.drawContent(canvas, highQuality, preview, parentFlags, parentAlpha);
        BitmapHolder bm = this.bitmap;
        if (!bm.hasBitmap()) {
            return;
        }
        float objectWidth = getBoundsWidth();
        float objectHeight = getBoundsHeight();
        int bmWidth = bm.getWidth();
        int bmHeight = this.bitmap.getHeight();
        float bitmapWidth = bmWidth;
        float bitmapHeight = bmHeight;
        int alpha = getEffectiveAlpha(parentFlags, parentAlpha);
        boolean useAA = isRotated();
        BlendModePicker blendState = getBlendStateFor(parentFlags);
        canvas.scale(objectWidth / bitmapWidth, objectHeight / bitmapHeight);
        if (!preview && hasShadow()) {
            // The shadow offset grows with the bitmap diagonal. A 300x400 bitmap has diagonal 500,
            // so a shadow distance of 50 gives 500 * 0.2 * 50 / 100 = 50 pixels, split into x and
            // y by the shadow angle.
            float distance = (float) Math.sqrt((bitmapWidth * bitmapWidth) + (bitmapHeight * bitmapHeight));
            float shadowOffset = (distance * 0.2f * ((float) getShadowDistance())) / 100.0f;
            float angle = getShadowAngleRadians();
            float adjustedOffsetX = (float) (Math.cos((double) angle) * ((double) shadowOffset));
            float adjustedY = (float) (((double) shadowOffset) * Math.sin((double) angle));
            float adjustedOffsetY = adjustedY;
            if (getAngle() != 0.0f) {
                // rotate the shadow offset against the object's rotation
                double objectAngleRad = (float) (-getAngle() * 3.141592653589793 / 180.0);
                float sinA = (float) Math.sin(objectAngleRad);
                float cosA = (float) Math.cos(objectAngleRad);
                float rotX = (adjustedOffsetX * cosA) - (adjustedY * sinA);
                float rotY = (adjustedY * cosA) + (adjustedOffsetX * sinA);
                adjustedOffsetX = rotX;
                adjustedOffsetY = rotY;
            }
            // The offset is negated per mirrored axis, after the rotation has been applied.
            if (isFlippedHorizontally()) {
                adjustedOffsetX = -adjustedOffsetX;
            }
            if (isFlippedVertically()) {
                adjustedOffsetY = -adjustedOffsetY;
            }
            // The offscreen renderer draws the blurred bitmap copy when it can and reports
            // success. On false, the shadow falls back to a blurred rectangle the size of the
            // bitmap at the same offset.
            boolean rotatedShadow = offscreen.draw(canvas, getShadowBlur(), adjustedOffsetX, adjustedOffsetY, shadowColorWithAlpha(alpha), blendState, useAA);
            if (!rotatedShadow) {
                paint.setMaskFilter(shadow.getMaskFilter(offscreen.getBlurRadius(getShadowBlur())));
                paint.setColor(shadowColorWithAlpha(alpha));
                BlendModePicker.applyToPaint(blendState, paint);
                canvas.drawRect(adjustedOffsetX, adjustedOffsetY, adjustedOffsetX + bitmapWidth, adjustedOffsetY + bitmapHeight, paint);
                // Color and mask filter are reset because the same paint draws the bitmap itself
                // right below.
                paint.setColor(-1);
                paint.setMaskFilter(null);
            }
        }
        paint.setAlpha(alpha);
        int fx = isFlipXEnabled() ? -1 : 1;
        int fy = isFlipYEnabled() ? -1 : 1;
        // The flip scale is applied only when at least one axis is mirrored, around the bitmap
        // centre as in redraw.
        if (!(fx == 1 && fy == 1)) {
            canvas.scale((float) fx, (float) fy, ((float) this.bitmap.getWidth()) / 2.0f, ((float) this.bitmap.getHeight()) / 2.0f);
        }
        BlendModePicker.applyToPaint(blendState, paint);
        // Bitmap filtering follows the quality flag for this draw only. It is switched back on
        // afterwards to match the constructor setting that redraw relies on.
        paint.setFilterBitmap(highQuality);
        BitmapCanvasUtils.drawBitmap(canvas, this.bitmap.getBitmap(), 0, 0, paint, useAA);
        paint.setFilterBitmap(true);
        paint.setColor(-1);
    }

    @Override
    protected boolean isStateChangedFrom(PreferenceStore s) {
        // Reports a change when the base state differs or the stored ratio flag differs. A missing
        // key defaults to the current flag and so counts as unchanged.
        if (!super.isStateChangedFrom(s)) {
            if (this.keepAspectRatio == s.getBoolean("keepAspectRatio", this.keepAspectRatio)) {
                return false;
            }
        }
        return true;
    }

    @Override
    public boolean hasRatioLock() {
        return this.keepAspectRatio;
    }

    @Override
    protected void loadState(PreferenceStore s) {
        super.loadState(s);
        this.keepAspectRatio = s.getBoolean("keepAspectRatio", this.keepAspectRatio);
        // Only presence is stored, not pixels. If the saved state had a bitmap and none is loaded,
        // it is refilled from bitmapRef; if the saved state had none, the loaded one is released.
        // A missing "bitmapValid" key defaults to the current presence and changes nothing.
        if (s.getBoolean("bitmapValid", this.bitmap.hasBitmap())) {
            BitmapHolder bm = this.bitmap;
            if (!bm.hasBitmap()) {
                reloadBitmap();
                return;
            }
            return;
        }
        if (this.bitmap.hasBitmap()) {
            unloadBitmap();
        }
    }

    @Override
    public float adjustForRatio(float fixedSize, float scaledSize, boolean adjustByHeight) {
        if (!this.keepAspectRatio) {
            return super.adjustForRatio(fixedSize, scaledSize, adjustByHeight);
        }
        float bitmapWidth = this.bitmap.getWidth();
        float bitmapHeight = this.bitmap.getHeight();
        if (!(bitmapWidth <= 0.0f) && !(bitmapHeight <= 0.0f)) {
            if (adjustByHeight) {
                return (bitmapHeight * scaledSize) / bitmapWidth;
            }
            return (bitmapWidth * scaledSize) / bitmapHeight;
        }
        return scaledSize;
    }

    @Override
    protected void writeState(PreferenceStore s) {
        super.writeState(s);
        s.putBoolean("keepAspectRatio", this.keepAspectRatio);
        s.putBoolean("bitmapValid", this.bitmap.hasBitmap());
    }

    @Override
    public void setShadowBlur(int value) {
        boolean prev = hasShadow();
        int prevValue = getShadowBlur();
        super.setShadowBlur(value);
        if (hasShadow() != prev) {
            redraw(true);
        } else if (hasShadow() && this.offscreen.isEnabled() && prevValue != getShadowBlur()) {
            redraw(false);
        }
    }

    @Override
    public EditableItem newInstance(Context context) {
        PerspectiveBitmapObject result = new PerspectiveBitmapObject(context);
        result.copyFrom(this);
        result.refresh();
        return result;
    }

    @Override
    public void setShadowDistance(int value) {
        boolean prev = hasShadow();
        super.setShadowDistance(value);
        if (hasShadow() != prev) {
            redraw(true);
        }
    }

    @Override
    public void clearExtras() {
        super.clearExtras();
        unloadBitmap();
    }

    @Override
    public void onAttached() {
        super.onAttached();
        float bitmapWidth = this.bitmap.getWidth();
        float bitmapHeight = this.bitmap.getHeight();
        float objectWidth = getBoundsWidth();
        float objectHeight = getBoundsHeight();
        if (!((bitmapWidth <= 0.0f) || (bitmapHeight <= 0.0f) || (objectWidth <= 0.0f) || (objectHeight <= 0.0f))) {
            if (this.keepAspectRatio) {
                float sizeRatio = ((float) Math.sqrt((objectWidth * objectWidth) + (objectHeight * objectHeight))) / ((float) Math.sqrt((bitmapWidth * bitmapWidth) + (bitmapHeight * bitmapHeight)));
                setSizeKeepCenter(bitmapWidth * sizeRatio, sizeRatio * bitmapHeight);
                return;
            }
        }
    }

    @Override
    protected void applyRatioLock(RectF oldBounds, RectF newBounds, int direction) {
        if (!this.keepAspectRatio) {
            super.applyRatioLock(oldBounds, newBounds, direction);
            return;
        }
        float bitmapWidth = this.bitmap.getWidth();
        float bitmapHeight = this.bitmap.getHeight();
        if (!((bitmapWidth <= 0.0f) || (bitmapHeight <= 0.0f))) {
            applyRatioBounds(oldBounds, newBounds, direction, bitmapWidth, bitmapHeight);
        }
    }

    /**
     * Takes the source's bitmap object and weak handle, so both items refer to the same Bitmap.
     * The offscreen shadow is not carried over and needs refresh.
     */
    public void copyFrom(PerspectiveBitmapObject obj) {
        super.copyFrom(obj);
        this.keepAspectRatio = obj.keepAspectRatio;
        this.bitmap.setBitmap(obj.bitmap.getBitmap());
        this.bitmapRef = obj.bitmapRef;
    }

    /**
     * Returns true if any of these hold: a blend mode other than "normal", a non-identity
     * perspective, bounds that are not exactly (0, 0) to the grid size, an angle that is not a
     * multiple of 360, alpha other than 255, or any flip. Only the plain case returns false.
     */
    public boolean needsOffscreen() {
        if (!"normal".equals(getBlendState().getModeName())) {
            return true;
        }
        if (!getPerspectiveState().isIdentity()) {
            return true;
        }
        RectF bounds = new RectF();
        copyBounds(bounds);
        if (!(bounds.left == 0.0f && bounds.top == 0.0f && bounds.right == getGridX() && bounds.bottom == getGridY())) {
            return true;
        }
        if (getAngle() % 360.0f != 0.0f) {
            return true;
        }
        if (getAlpha() != 255) {
            return true;
        }
        if (isFlipXEnabled() || isFlipYEnabled()) {
            return true;
        }
        return false;
    }

    /**
     * Only a weak reference is kept here. reloadBitmap then hands the bitmap to the holder and
     * drops the old shadow.
     */
    public void setBitmap(Bitmap newBitmap) {
        this.bitmapRef = new WeakReference<>(newBitmap);
        reloadBitmap();
    }
}

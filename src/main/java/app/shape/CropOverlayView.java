/*
 * Renders an editable item's preview scaled to fit inside the view, then overlays a dashed border,
 * a dashed quadrilateral through four corner points and a circular knob at each point. The points
 * are fractions (0 to 1) of the fitted rectangle, and onDraw reloads them from the item's
 * perspective state every frame. A touch that lands on a knob drags it relative to where the press
 * started, and moveKnob nudges a selected knob in density-scaled steps. Both paths clamp the point
 * and write all four points back to the perspective state. An optional background bitmap, loaded
 * asynchronously, is drawn with dimPaint over the preview.
 */
package app.shape;

import res.ColorIds;
import res.DimenRes;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.DashPathEffect;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.PointF;
import android.graphics.RectF;
import android.view.MotionEvent;
import android.view.View;

import app.drawing.PatternDrawable;
import app.render.BitmapProvider;
import util.DisplayUtils;
import lib.image.bitmap.BitmapCanvasUtils;
import lib.widget.ViewFactory;

public class CropOverlayView extends View {
    private final int frameColor;
    private final Paint framePaint;
    private final Path path;
    private final Paint dimPaint;
    private final int strokeWidth;
    private final int outlineWidth;
    private final int outlineColor;
    private final int knobRadius;
    private final int knobFillColor;
    private final Paint knobFillPaint;
    private final int knobStrokeColor;

    private final float density;
    /**
     * Corner positions as fractions of cropRect's width and height, in the order the quadrilateral
     * path connects them.
     */
    private final PointF[] knobPoints;
    private final RectF imageRect;
    private final RectF cropRect;
    /**
     * On-screen knob positions captured at press time, relative to the view, so a drag can add the
     * finger's total travel to them.
     */
    private final PointF[] startPoints;

    private BitmapProvider backgroundBitmapProvider;
    private boolean showBackground;
    private EditableItem target;
    private float scale;
    /**
     * Index of a knob that is moved by moveKnob and left undrawn in onDraw; -1 means none, and any
     * value outside 0..3 makes moveKnob do nothing.
     */
    private int moveKnobIndex;
    /**
     * Index of the knob grabbed by the current touch, or -1 when no drag is in progress.
     */
    private int touchIndex;
    private final PointF touchStart;

    public CropOverlayView(Context context) {
        super(context);
        this.path = new Path();
        this.imageRect = new RectF();
        this.cropRect = new RectF();
        this.scale = 1.0f;
        this.moveKnobIndex = -1;
        this.touchIndex = -1;
        this.touchStart = new PointF();
        setBackground(PatternDrawable.createPattern(context, 0));
        this.knobRadius = DisplayUtils.getDimensionPixelSize(context, DimenRes.knobRadius);
        this.knobFillColor = DisplayUtils.getColor(context, ColorIds.knobFill);
        this.knobStrokeColor = DisplayUtils.getColor(context, ColorIds.knobStroke);
        this.frameColor = DisplayUtils.getColor(context, ColorIds.frame);
        this.outlineColor = DisplayUtils.getColor(context, ColorIds.frameOutline);
        this.strokeWidth = DisplayUtils.getStrokeWidth(context);
        this.outlineWidth = DisplayUtils.getOutlineStrokeWidth(context);
        Paint paint = new Paint();
        this.knobFillPaint = paint;
        paint.setAntiAlias(true);
        paint.setDither(false);
        paint.setFilterBitmap(true);
        paint.setStyle(Paint.Style.FILL);
        paint.setStrokeJoin(Paint.Join.ROUND);
        paint.setStrokeCap(Paint.Cap.ROUND);
        paint.setStrokeWidth(0.0f);
        this.framePaint = new Paint();
        this.framePaint.setAntiAlias(true);
        this.framePaint.setDither(false);
        this.framePaint.setFilterBitmap(true);
        this.framePaint.setColor(-1);
        this.framePaint.setStyle(Paint.Style.STROKE);
        this.framePaint.setStrokeJoin(Paint.Join.ROUND);
        this.framePaint.setStrokeCap(Paint.Cap.ROUND);
        this.framePaint.setStrokeWidth(0.0f);
        // Dash and gap have the same length, so both frame paths draw as alternating 6dp segments.
        float dashLength = DisplayUtils.dpToPx(context, 6);
        this.framePaint.setPathEffect(new DashPathEffect(new float[]{dashLength, dashLength}, 0.0f));
        this.dimPaint = new Paint();
        this.dimPaint.setAntiAlias(true);
        this.dimPaint.setDither(false);
        this.dimPaint.setFilterBitmap(false);
        this.dimPaint.setColor(-2130706433);
        this.dimPaint.setStyle(Paint.Style.FILL);
        this.knobPoints = new PointF[4];
        this.startPoints = new PointF[4];
        for (int index = 0; index < 4; index++) {
            this.knobPoints[index] = new PointF();
            this.startPoints[index] = new PointF();
        }
        // Pixels per dp, used by moveKnob as the size of one step.
        this.density = DisplayUtils.dpToPxFloat(context, 1.0f);
    }

    /**
     * Requires a non-null target; onDraw calls it only after its null check. Fits imageRect into
     * the view minus a margin of knobRadius + 1 on every side, keeping the aspect ratio, and
     * centres it. Example: a 500x400 view with radius 20 leaves 458x358; a 1000x500 image gives
     * scale min(0.458, 0.716) = 0.458, a 458x229 rect, left 21 and top (358-229)/2+21 = 85.5.
     */
    private void computeCropRect() {
        int width = getWidth();
        int horizontalRadius = this.knobRadius;
        int height = getHeight();
        int verticalRadius = this.knobRadius;
        // Reloads the points from the item, so any point edits not written back to the perspective
        // state are replaced on the next draw.
        this.target.getPerspectiveState().copyPointsTo(this.knobPoints);
        this.target.getContentBounds(this.imageRect);
        float availableWidth = width - ((horizontalRadius + 1) * 2);
        float scaleX = availableWidth / this.imageRect.width();
        float availableHeight = height - ((verticalRadius + 1) * 2);
        float scaleY = availableHeight / this.imageRect.height();
        this.scale = Math.min(scaleX, scaleY);
        float cropWidth = this.imageRect.width() * this.scale;
        float cropHeight = this.imageRect.height() * this.scale;
        float offsetX = (availableWidth - cropWidth) / 2.0f;
        int radius = this.knobRadius;
        float left = offsetX + radius + 1.0f;
        float top = ((availableHeight - cropHeight) / 2.0f) + radius + 1.0f;
        this.cropRect.set(left, top, left + cropWidth, cropHeight + top);
    }

    /**
     * Each unit of dx or dy moves the knob by one dp, converted to a fraction of cropRect.
     * Example: density 2, dx 3 and a 458px-wide rect add 6/458 ≈ 0.013 to x before clamping to
     * 0..1.
     */
    public void moveKnob(int dx, int dy) {
        if (this.moveKnobIndex >= 0 && this.moveKnobIndex < 4) {
            PointF[] points = this.knobPoints;
            float x = points[this.moveKnobIndex].x;
            float step = this.density;
            float fractionX = Math.min(Math.max(x + ((dx * step) / this.cropRect.width()), 0.0f), 1.0f);
            float y = this.knobPoints[this.moveKnobIndex].y;
            float fractionY = Math.min(Math.max(y + ((dy * step) / this.cropRect.height()), 0.0f), 1.0f);
            this.knobPoints[this.moveKnobIndex].set(fractionX, fractionY);
            EditableItem editableObject = this.target;
            if (editableObject != null) {
                editableObject.getPerspectiveState().setPoints(this.knobPoints);
            }
            postInvalidate();
        }
    }

    public boolean finishDrag(float x, float y) {
        if (this.touchIndex != -1) {
            this.touchIndex = -1;
            return true;
        }
        return false;
    }

    /**
     * Hit-tests against cropRect and knobPoints as left by the latest onDraw, using a square of
     * side 2*knobRadius around each knob. The first knob in array order that matches wins, which
     * matters when knobs overlap.
     */
    public boolean pressKnob(float x, float y) {
        this.touchStart.set(x, y);
        this.touchIndex = -1;
        float left = this.cropRect.left;
        float top = this.cropRect.top;
        float width = this.cropRect.width();
        float height = this.cropRect.height();
        int index = 0;
        while (true) {
            PointF[] points = this.knobPoints;
            if (index < points.length) {
                PointF point = points[index];
                float knobX = left + (point.x * width);
                float knobY = top + (point.y * height);
                if (Math.abs(knobX - x) < this.knobRadius && Math.abs(knobY - y) < this.knobRadius) {
                    this.touchIndex = index;
                    this.startPoints[index].set(knobX, knobY);
                    return true;
                }
                index++;
            } else {
                return false;
            }
        }
    }

    /**
     * The knob's new screen position is its press-time position plus the finger's travel since the
     * press, converted back to a clamped fraction. Example: press at (100,100) on a knob at
     * (90,95), then move to (120,100): the knob goes to x 110, and with left 21 and width 458 that
     * gives (110-21)/458 ≈ 0.194.
     */
    public boolean dragKnob(float x, float y) {
        if (this.touchIndex == -1) {
            return false;
        }
        float startX = this.touchStart.x;
        float startY = this.touchStart.y;
        float knobX = this.startPoints[this.touchIndex].x;
        float knobY = this.startPoints[this.touchIndex].y;
        float fractionX = Math.min(Math.max(((knobX + (x - startX)) - this.cropRect.left) / this.cropRect.width(), 0.0f), 1.0f);
        float fractionY = Math.min(Math.max(((knobY + (y - startY)) - this.cropRect.top) / this.cropRect.height(), 0.0f), 1.0f);
        this.knobPoints[this.touchIndex].set(fractionX, fractionY);
        EditableItem editableObject = this.target;
        if (editableObject != null) {
            editableObject.getPerspectiveState().setPoints(this.knobPoints);
        }
        postInvalidate();
        return true;
    }

    /**
     * Same effect as finishDrag: only ends the drag, reporting whether one was active; the points
     * already written during the drag stay.
     */
    public boolean cancelDrag(float x, float y) {
        if (this.touchIndex != -1) {
            this.touchIndex = -1;
            return true;
        }
        return false;
    }

    @Override
    public void onAttachedToWindow() {
        super.onAttachedToWindow();
        ViewFactory.onViewAttached(this);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        synchronized (this) {
            super.onDraw(canvas);
            if (this.target == null) {
                return;
            }
            computeCropRect();
            float width = this.cropRect.width();
            float height = this.cropRect.height();
            // Applied before save(), so this offset survives restore() and the border,
            // quadrilateral and knobs below are drawn with cropRect's top-left corner as the
            // origin.
            canvas.translate(this.cropRect.left, this.cropRect.top);
            canvas.save();
            // Maps image units to view pixels so imageRect's top-left lands at cropRect's
            // top-left.
            canvas.scale(this.scale, this.scale);
            canvas.translate(-this.imageRect.left, -this.imageRect.top);
            float scaleX = this.target.isFlippedHorizontally() ? -1.0f : 1.0f;
            float scaleY = this.target.isFlippedVertically() ? -1.0f : 1.0f;
            // Flipping and rotation pivot on the image centre so the content stays within the same
            // fitted area.
            canvas.scale(scaleX, scaleY, this.imageRect.centerX(), this.imageRect.centerY());
            canvas.rotate(-this.target.getAngle(), this.imageRect.centerX(), this.imageRect.centerY());
            this.target.drawPreview(canvas, this.imageRect);
            if (this.showBackground) {
                BitmapProvider provider = this.backgroundBitmapProvider;
                if (provider != null && provider.isLoaded()) {
                    BitmapCanvasUtils.drawBitmap(canvas, this.backgroundBitmapProvider.getBitmap(), 0.0f, 0.0f, this.dimPaint, false);
                }
            }
            this.target.draw(canvas, false, true);
            canvas.restore();
            // Border path around the whole fitted rectangle, in unscaled pixels because restore()
            // undid the scale.
            this.path.reset();
            this.path.moveTo(0.0f, 0.0f);
            this.path.lineTo(width, 0.0f);
            this.path.lineTo(width, height);
            this.path.lineTo(0.0f, height);
            this.path.lineTo(0.0f, 0.0f);
            // Each path is stroked twice: first wider in the outline colour, then in the frame
            // colour on top, so the dashes stay visible on light and dark content.
            this.framePaint.setColor(this.outlineColor);
            this.framePaint.setStrokeWidth(this.outlineWidth);
            canvas.drawPath(this.path, this.framePaint);
            this.framePaint.setColor(this.frameColor);
            this.framePaint.setStrokeWidth(this.strokeWidth);
            canvas.drawPath(this.path, this.framePaint);
            this.path.reset();

            PointF ptFirst = this.knobPoints[0];
            this.path.moveTo(ptFirst.x * width, ptFirst.y * height);

            for (int i = 1; i < this.knobPoints.length; i++) {
                PointF pt = this.knobPoints[i];
                this.path.lineTo(pt.x * width, pt.y * height);
            }

            // Returns to the first point to close the four-sided shape.
            PointF ptLast = this.knobPoints[0];
            this.path.lineTo(ptLast.x * width, ptLast.y * height);

            this.framePaint.setColor(this.outlineColor);
            this.framePaint.setStrokeWidth(this.outlineWidth);
            canvas.drawPath(this.path, this.framePaint);
            this.framePaint.setColor(this.frameColor);
            this.framePaint.setStrokeWidth(this.strokeWidth);
            canvas.drawPath(this.path, this.framePaint);

            for (int i = 0; i < this.knobPoints.length; i++) {
                // The knob selected for moveKnob is left undrawn, leaving only the quadrilateral
                // corner at that point.
                if (i != this.moveKnobIndex) {
                    this.knobFillPaint.setColor(this.knobFillColor);
                    this.knobFillPaint.setStyle(Paint.Style.FILL);
                    PointF pt = this.knobPoints[i];
                    canvas.drawCircle(pt.x * width, pt.y * height, this.knobRadius, this.knobFillPaint);

                    // The shared paint is switched from fill to stroke for the ring, then back to
                    // fill by the next iteration's setup.
                    this.knobFillPaint.setColor(this.knobStrokeColor);
                    this.knobFillPaint.setStyle(Paint.Style.STROKE);
                    this.knobFillPaint.setStrokeWidth(this.strokeWidth);
                    PointF pt2 = this.knobPoints[i];
                    canvas.drawCircle(pt2.x * width, pt2.y * height, this.knobRadius, this.knobFillPaint);
                }
            }
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        float x = event.getX();
        float y = event.getY();
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                if (pressKnob(x, y)) {
                    return true;
                }
                break;
            case MotionEvent.ACTION_MOVE:
                if (dragKnob(x, y)) {
                    return true;
                }
                break;
            case MotionEvent.ACTION_UP:
                if (cancelDrag(x, y)) {
                    return true;
                }
                break;
            case MotionEvent.ACTION_CANCEL:
                if (finishDrag(x, y)) {
                    return true;
                }
                break;
            default:
                break;
        }
        return super.onTouchEvent(event);
    }

    public void setBackgroundBitmapProvider(BitmapProvider provider) {
        this.backgroundBitmapProvider = provider;
    }

    public void setMoveKnobIndex(int index) {
        this.moveKnobIndex = index;
        postInvalidate();
    }

    public void setObject(EditableItem editableObject) {
        this.target = editableObject;
    }

    /**
     * The load is requested only when the flag changes to true with a provider already set; the
     * callback redraws once the bitmap is ready, because onDraw skips the bitmap until isLoaded()
     * returns true.
     */
    public void setShowBackgroundImage(boolean show) {
        if (show != this.showBackground) {
            this.showBackground = show;
            if (show && this.backgroundBitmapProvider != null) {
                this.backgroundBitmapProvider.load(
                        getContext(),
                        new BitmapProvider.LoadCallback() {
                            @Override
                            public void onLoaded() {
                                postInvalidate();
                            }
                        }
                );
            }
        }
    }
}

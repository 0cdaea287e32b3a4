/*
 * Keeps an item on an editing canvas as a box in canvas units plus a rotation in degrees, and
 * turns touch gestures on its handles into moves, resizes and rotations. beginDrag hit-tests the
 * touch once and records the pivot, the touch point and the starting box. onTouchMove then
 * reshapes boundingRect from those records, and onTouchUp or reset clears the active handle bits
 * and calls onTransformEnd. draw places the content in the item's own rotated and mirrored frame,
 * while drawHandles paints the outline, handles and info labels at screen scale. Opacity, shadow,
 * blend and perspective settings travel through PreferenceStore snapshots, kept per integer key so
 * later calls can compare against them or roll back.
 */
package app.shape;

import res.ColorIds;
import res.DimenRes;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.DashPathEffect;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.PointF;
import android.graphics.RectF;
import android.util.SparseArray;

import app.packed.FormatUtils;
import lib.widget.ExclusionRects;
import logging.Logger;
import util.DisplayUtils;

import java.util.HashMap;

public abstract class EditableItem {

    // Handle bits: 0x1 top-left, 0x2 top-right, 0x4 bottom-right,
    // 0x8 bottom-left, 0x10 left, 0x20 top, 0x40 right, 0x80 bottom,
    // 0x100 rotate, 0x200 rotate by 90 degrees, 0x400 move.
    // Resize handles in the order they are preferred when several are hit.
    private static final int[] HANDLE_MASKS = { 4, 2, 8, 1, 64, 128, 32, 16 };

    /**
     * Aspect the box is held to while resizing, taken from the box size when the lock was set;
     * both zero means no lock, and hasLockedRatio needs both above zero.
     */
    private float lockRatioX = 0f;
    private float lockRatioY = 0f;
    private boolean flipContentX = false;
    private boolean flipContentY = false;
    /**
     * Handle bits hit by the current gesture, in the layout given above; zero when no gesture is
     * running.
     */
    private int activeHandles = 0;
    /**
     * Signed distances from the touch-down point to each edge of the centred, unrotated box, so a
     * resized edge keeps its offset from the finger instead of jumping under it.
     */
    private final RectF anchorRect = new RectF();
    /**
     * Offset from the touch-down point to the rotate handle's centre, in the item's unrotated
     * frame.
     */
    private final PointF snapPoint = new PointF();
    /**
     * Centre of the box at touch-down; every rotation during the gesture turns around this point.
     */
    private final PointF pivot = new PointF();
    private final PointF touchDown = new PointF();
    private final PointF touchCurrent = new PointF();
    /**
     * Copy of boundingRect at touch-down; resize and move always start again from it, so rounding
     * never adds up across move events.
     */
    private final RectF startBounds = new RectF();
    private boolean moved = false;
    /**
     * Set while a text listener handles an edit; onTouchMove then swallows events until onTouchUp
     * or reset clears it.
     */
    private boolean busy = false;
    /**
     * Whether the rotate-by-90 gesture has moved at least one handle radius from touch-down, which
     * turns the tap into a plain drag.
     */
    private boolean thresholdPassed = false;
    /**
     * Set once a resize step has run during the gesture and passed on to onTransformEnd.
     */
    private boolean touchInside = false;
    /**
     * Scratch box shared by hitTest, resize, snapResize, containsPoint and fireTextListener, so
     * none of them may run inside another.
     */
    private final RectF bounds = new RectF();
    private final PointF tmpPoint = new PointF();
    private boolean outlineVisible = true;
    /**
     * Handles that are both requested and not disabled; drawing and the rotate hit tests read
     * this, while findHandle and hitTest also mask with disabledHandles.
     */
    private int enabledHandles = 0;
    private int requestedHandles = 0;
    private int disabledHandles = 0;
    private boolean snapAngleEnabled = true;
    private boolean guidesEnabled = true;
    private final Context context;
    private int gridX = 0;
    private int gridY = 0;
    /**
     * The item's box in canvas units. A left larger than right, or a top larger than bottom,
     * stores a mirror flip rather than a negative size.
     */
    private final RectF boundingRect = new RectF();
    /**
     * Rotation in degrees about the box centre, clockwise on a y-down canvas; onTouchMove keeps it
     * in 0 up to 360.
     */
    private float angle = 0f;
    private SnapGuides controller;
    private TextListener textListener = null;
    private FilterRenderer shapeInfo;
    private ShapeStore owner = null;
    private String label = null;
    private ExclusionRects exclusionRects;
    private int alpha = 255;
    private int shadowDistance = 0, shadowAngle = 45, shadowBlur = 0,
        shadowColor = 0xFF000000;
    private int innerShadowDistance = 0, innerShadowAngle = 45,
        innerShadowBlur = 0, innerShadowColor = 0x80000000;
    private final BlendModePicker blendState = new BlendModePicker();
    private final PerspectiveState perspectiveState = new PerspectiveState();
    private boolean dirty = false;
    private String itemName = "";
    private boolean selected = false;
    private boolean visible = true;
    private boolean locked = false;
    /**
     * Loose key-value data; copyFrom copies the entries by reference, not the objects they point
     * to.
     */
    private final HashMap extras = new HashMap();
    private final int handleFill;
    private final int handleStroke;
    private final int rotateColor;
    private final int altFill;
    private final int altStroke;
    private final float handleRadius;
    private final Paint handlePaint;
    private final Paint outlinePaint;
    private final Paint labelPaint;
    private final int innerOutlineColor;
    private final int outerOutlineColor;
    private final int labelBackground;
    private final int labelTextColor;
    private final float snapThreshold;
    private final int rotateHandleOffset;
    /**
     * Snapshots written by saveState, keyed by the caller's integer.
     */
    private final SparseArray stateCache = new SparseArray();
    private final int handleStrokeWidth;
    private final int outerStrokeWidth;
    private final int arrowStrokeWidth;
    private final Path rotateIconPath = new Path();
    private final Path arrowPath = new Path();
    private final Path lockIconPath = new Path();

    /**
     * Reads sizes and colours from resources once, builds the paints and icon paths, and requests
     * every handle bit up to rotate-by-90. Handle radius, stroke widths and label text size are
     * screen pixels, not canvas units.
     */
    public EditableItem(Context context) {
        this.context = context;
        float handleRadiusLocal =
            DisplayUtils.getDimension(context, DimenRes.handleRadius);
        handleRadius = handleRadiusLocal;
        arrowStrokeWidth = DisplayUtils.dpToPx(context, 2);
        snapThreshold = DisplayUtils.dpToPx(context, 8);
        handleFill = DisplayUtils.getColor(context, ColorIds.handleFill);
        handleStroke = DisplayUtils.getColor(context, ColorIds.handleStroke);
        rotateColor = DisplayUtils.getColor(context, ColorIds.handleIcon);
        altFill = DisplayUtils.getColor(context, ColorIds.altHandleFill);
        altStroke = DisplayUtils.getColor(context, ColorIds.altHandleStroke);
        innerOutlineColor = DisplayUtils.getColor(context, ColorIds.outlineInner);
        outerOutlineColor = DisplayUtils.getColor(context, ColorIds.outlineOuter);
        labelBackground = DisplayUtils.getColor(context, ColorIds.labelBackground);
        labelTextColor = DisplayUtils.getColor(context, ColorIds.labelText);
        handleStrokeWidth = DisplayUtils.getStrokeWidth(context);
        outerStrokeWidth = DisplayUtils.getOutlineStrokeWidth(context);
        handlePaint = new Paint();
        handlePaint.setAntiAlias(true);
        handlePaint.setDither(false);
        handlePaint.setFilterBitmap(true);
        handlePaint.setStyle(Paint.Style.FILL);
        outlinePaint = new Paint();
        outlinePaint.setAntiAlias(true);
        outlinePaint.setDither(false);
        outlinePaint.setFilterBitmap(true);
        outlinePaint.setStyle(Paint.Style.STROKE);
        outlinePaint.setStrokeJoin(Paint.Join.ROUND);
        outlinePaint.setStrokeCap(Paint.Cap.ROUND);
        outlinePaint.setStrokeWidth(0f);
        // Both outline passes share one dash pattern, so the wide outer stroke shows as a border
        // around the thin inner stroke of the same dashes.
        float dashLength = DisplayUtils.dpToPx(context, 6);
        outlinePaint.setPathEffect(new DashPathEffect(
            new float[] { dashLength, dashLength }, 0f));
        labelPaint = new Paint();
        labelPaint.setAntiAlias(true);
        labelPaint.setDither(false);
        labelPaint.setFilterBitmap(true);
        labelPaint.setStyle(Paint.Style.FILL);
        labelPaint.setTextSize(DisplayUtils.dpToPx(context, 14));
        rotateHandleOffset = DisplayUtils.dpToPx(context, 4);
        // Icons are sized from the handle radius so they fit inside the handle circle: the rotate
        // arc uses half the radius, the bent arrow's short arm a third.
        float rotateSize = handleRadiusLocal / 2f;
        float lockSize = handleRadiusLocal / 3f;
        rotateIconPath.reset();
        RectF oval = new RectF();
        oval.set(-rotateSize, -rotateSize, rotateSize, rotateSize);
        // A 270-degree arc starting at the left; the two lines after it draw the arrowhead at the
        // arc's open end.
        rotateIconPath.addArc(oval, -180f, 270f);
        float arcRadius = rotateSize / 2f;
        rotateIconPath.moveTo(arcRadius * 0.59f,
            -arcRadius * 1.28f + rotateSize);
        rotateIconPath.lineTo(0f, rotateSize);
        rotateIconPath.lineTo(arcRadius * 1.28f,
            arcRadius * 0.59f + rotateSize);
        // A bent arrow running across the top and then down, with a two-stroke arrowhead at the
        // lower end.
        arrowPath.reset();
        arrowPath.moveTo(-rotateSize, -lockSize);
        arrowPath.lineTo(lockSize, -lockSize);
        arrowPath.lineTo(lockSize, rotateSize);
        arrowPath.moveTo(lockSize - arcRadius, rotateSize - arcRadius);
        arrowPath.lineTo(lockSize, rotateSize);
        arrowPath.lineTo(lockSize + arcRadius, rotateSize - arcRadius);
        // The lock icon is laid out in a 24 by 24 unit box that drawInfoLabel scales to the icon
        // width: a shackle ring made of two opposed half arcs, a rounded body, and a counter-wound
        // keyhole circle so the hole stays empty under the default winding fill.
        lockIconPath.reset();
        lockIconPath.moveTo(6f, 9f);
        lockIconPath.arcTo(6f, 0f, 18f, 12f, 180f, 180f, false);
        lockIconPath.lineTo(18f, 9f);
        lockIconPath.close();
        lockIconPath.moveTo(15f, 9f);
        lockIconPath.arcTo(9f, 3f, 15f, 9f, 0f, -180f, false);
        lockIconPath.lineTo(9f, 9f);
        lockIconPath.close();
        lockIconPath.addRoundRect(2f, 10f, 22f, 24f, 2f, 2f,
            Path.Direction.CW);
        lockIconPath.addCircle(12f, 17f, 2f, Path.Direction.CCW);
        // resize, rotate and rotate-by-90 handles
        setRequestedHandles(1023);
    }

    /**
     * Lets the snap controller pull the dragged edge or corner onto a guide. The moving sides are
     * picked from activeHandles: 0x19 is every handle on the left edge, 0x46 the right, 0x23 the
     * top and 0x8c the bottom; a side not being dragged falls back to the box centre. The chosen
     * point is turned into screen space, snapped, turned back and written into bounds, and the
     * ratio lock is applied again. Any false from the controller leaves bounds as resize left
     * them.
     */
    private void snapResize(float scale) {
        float fixedX;
        float fixedY;
        boolean hasX = false;
        boolean hasY = false;
        if ((activeHandles & 0x19) != 0) {
            hasX = true;
            fixedX = bounds.left;
        } else if ((activeHandles & 0x46) != 0) {
            hasX = true;
            fixedX = bounds.right;
        } else {
            fixedX = (bounds.left + bounds.right) / 2f;
        }
        if ((activeHandles & 0x23) != 0) {
            hasY = true;
            fixedY = bounds.top;
        } else if ((activeHandles & 0x8c) != 0) {
            hasY = true;
            fixedY = bounds.bottom;
        } else {
            fixedY = (bounds.top + bounds.bottom) / 2f;
        }
        if (!hasX && !hasY) {
            return;
        }
        int direction;
        // A corner: under a locked ratio the point snaps along the line from the old centre so the
        // aspect survives; otherwise both axes may snap on their own.
        if (hasX && hasY) {
            if (isRatioLocked()) {
                float centerX = bounds.centerX();
                float centerY = bounds.centerY();
                rotatePoint(centerX, centerY, pivot.x, pivot.y, angle, tmpPoint);
                float previousCenterX = tmpPoint.x;
                float previousCenterY = tmpPoint.y;
                rotatePoint(fixedX, fixedY, pivot.x, pivot.y, angle, tmpPoint);
                direction = 0;
                if (!controller.snapDraggedPoint(this, scale, tmpPoint,
                    previousCenterX, previousCenterY)) {
                    return;
                }
            } else {
                rotatePoint(fixedX, fixedY, pivot.x, pivot.y, angle, tmpPoint);
                direction = 0;
                if (!controller.snapAxes(this, scale, tmpPoint, true, true)) {
                    return;
                }
            }
        } else {
            // A single edge snaps only when the box is axis-aligned. At 90 or 270 degrees a left
            // or right edge lies horizontal on screen, so the two flags passed to snapAxes swap;
            // at 0 or 180 they stay as the handle implies.
            if (angle % 90f != 0f) {
                return;
            }
            boolean horizontal = hasX;
            if (angle % 180f != 0f) {
                horizontal = !hasX;
            }
            rotatePoint(fixedX, fixedY, pivot.x, pivot.y, angle, tmpPoint);
            if (!controller.snapAxes(this, scale, tmpPoint, horizontal,
                !horizontal)) {
                return;
            }
            // An edge drag keeps the dragged dimension when the ratio is reapplied: -1 keeps width
            // for a side handle, 1 keeps height for a top or bottom handle.
            if (hasX) {
                direction = -1;
            } else {
                direction = 1;
            }
        }
        // Turns the snapped point back by the angle so it is in the same unrotated frame as
        // bounds.
        rotatePoint(tmpPoint.x, tmpPoint.y, pivot.x, pivot.y, -angle, tmpPoint);
        if ((activeHandles & 0x19) != 0) {
            bounds.left = tmpPoint.x;
        } else if ((activeHandles & 0x46) != 0) {
            bounds.right = tmpPoint.x;
        }
        if ((activeHandles & 0x23) != 0) {
            bounds.top = tmpPoint.y;
        } else if ((activeHandles & 0x8c) != 0) {
            bounds.bottom = tmpPoint.y;
        }
        applyLockedRatio(direction);
        controller.refreshSegments();
    }

    /**
     * Reapplies the aspect lock, then shifts bounds so the edge opposite the dragged one is back
     * where it was at touch-down. Example: dragging the left handle of a 0..100 box to -20 under a
     * lock may resize about the centre, after which the offset puts right at 100 again, so only
     * the dragged side appears to move.
     */
    private void applyLockedRatio(int direction) {
        applyRatioLock(startBounds, bounds, direction);
        if ((activeHandles & 0x19) != 0) {
            bounds.offset(startBounds.right - bounds.right, 0f);
        } else if ((activeHandles & 0x46) != 0) {
            bounds.offset(startBounds.left - bounds.left, 0f);
        }
        if ((activeHandles & 0x23) != 0) {
            bounds.offset(0f, startBounds.bottom - bounds.bottom);
        } else if ((activeHandles & 0x8c) != 0) {
            bounds.offset(0f, startBounds.top - bounds.top);
        }
    }

    /**
     * Finds which handles lie under a touch. The touch is turned back by the item angle around the
     * pivot, so every test runs on an unrotated box centred at the origin; anchorRect then holds
     * the signed distance from the touch to each edge, which findHandle compares with the slop.
     * Sizes are divided by scale because handles keep a fixed screen size while the box is in
     * canvas units. The result goes to activeHandles with disabled bits removed.
     */
    private void hitTest(float scale, float touchX, float touchY) {
        rotatePoint(touchX, touchY, pivot.x, pivot.y, -angle, tmpPoint);
        float localX = tmpPoint.x - pivot.x;
        float localY = tmpPoint.y - pivot.y;
        float handleSize = handleRadius / scale;
        float rotateOffset = rotateHandleOffset / scale;
        // Width and height are negative for a flipped box, so left may exceed right here until the
        // sort below.
        bounds.set(-boundingRect.width() / 2f, -boundingRect.height() / 2f,
            boundingRect.width() / 2f, boundingRect.height() / 2f);
        anchorRect.set(bounds.left - localX, bounds.top - localY,
            bounds.right - localX, bounds.bottom - localY);
        activeHandles = findHandle(anchorRect, localX, localY, handleSize);
        if (guidesEnabled) {
            // The rotate handle sits on the horizontal centre line, two handle radii plus the
            // offset beyond the right-most edge, matching where drawHandles paints it. When rotate
            // is not enabled the same spot holds the rotate-by-90 handle.
            float rotateX = Math.max(bounds.left, bounds.right)
                + 2f * handleSize + rotateOffset - localX;
            float rotateY = 0f - localY;
            if (Math.abs(rotateX) < handleSize
                && Math.abs(rotateY) < handleSize) {
                if ((enabledHandles & 0x100) != 0) {
                    activeHandles |= 0x100;
                } else if ((enabledHandles & 0x200) != 0) {
                    activeHandles |= 0x200;
                }
                snapPoint.set(rotateX, rotateY);
            } else if (Math.abs(rotateX) < handleSize
                && Math.abs(0f - 3f * handleSize - localY) < handleSize
                && (enabledHandles & 0x100) != 0) {
                // Rotate-by-90 handle drawn three radii above the rotate handle, which exists only
                // while the rotate handle is enabled.
                activeHandles |= 0x200;
            }
        }
        // The move test needs an ordered rectangle; casting to int truncates the local point
        // toward zero before the contains check.
        bounds.sort();
        if (bounds.contains((int) localX, (int) localY)) {
            activeHandles |= 0x400;
        }
        // Disabled bits are stripped last so none of the tests above needs to know about them.
        activeHandles &= ~disabledHandles;
    }

    /**
     * Scales the colour's alpha byte by opacity with a shift by 8 rather than a division by 255,
     * keeping the RGB bytes. Full opacity keeps the alpha but caps it at 254. Example: alpha 128
     * with opacity 128 gives 128 * 128 >> 8 = 64; with opacity 255 an alpha of 255 becomes 254.
     */
    private int scaleShadowAlpha(int color, int opacity) {
        int newAlpha;
        if (opacity >= 255) {
            newAlpha = Math.min((color >> 24) & 0xFF, 254);
        } else {
            newAlpha = ((color >> 24) & 0xFF) * opacity >> 8;
        }
        return (newAlpha << 24) | (color & 0xFFFFFF);
    }

    /**
     * Moves the dragged edges with the finger in the item's unrotated frame and writes the result
     * into boundingRect. Each moved edge is the start centre plus the finger's offset from the
     * pivot plus the anchor distance recorded at touch-down, rounded to whole units. Example: a
     * 0..100 box touched on its left edge at local x -50 stores anchor 0; moving the finger to
     * local x -70 puts left at 50 - 70 + 0 = -20. Returns false when no resize bit (0xff) is
     * active.
     */
    private boolean resize(float scale, float touchX, float touchY) {
        if ((activeHandles & 0xff) == 0) {
            return false;
        }
        rotatePoint(touchX, touchY, pivot.x, pivot.y, -angle, tmpPoint);
        float deltaX = tmpPoint.x - pivot.x;
        float deltaY = tmpPoint.y - pivot.y;
        bounds.set(startBounds);
        if ((activeHandles & 0x19) != 0) {
            bounds.left = Math.round(startBounds.centerX() + deltaX
                + anchorRect.left);
        } else if ((activeHandles & 0x46) != 0) {
            bounds.right = Math.round(startBounds.centerX() + deltaX
                + anchorRect.right);
        }
        if ((activeHandles & 0x23) != 0) {
            bounds.top = Math.round(startBounds.centerY() + deltaY
                + anchorRect.top);
        } else if ((activeHandles & 0x8c) != 0) {
            bounds.bottom = Math.round(startBounds.centerY() + deltaY
                + anchorRect.bottom);
        }
        int direction = 0;
        // 0x50 is the two side handles and 0xa0 the top and bottom; a corner leaves zero so
        // applyRatioBounds picks the axis that grew more.
        if ((activeHandles & 0x50) != 0) {
            direction = -1;
        } else if ((activeHandles & 0xa0) != 0) {
            direction = 1;
        }
        applyLockedRatio(direction);
        if (controller != null && controller.isEnabled()) {
            snapResize(scale);
        }
        // The edges were moved in the unrotated frame around the old centre; turning the new
        // centre by the angle about the start centre and shifting bounds there keeps the untouched
        // edges fixed on screen for a rotated box.
        rotatePoint(bounds.centerX(), bounds.centerY(), startBounds.centerX(),
            startBounds.centerY(), angle, tmpPoint);
        bounds.offset(tmpPoint.x - bounds.centerX(),
            tmpPoint.y - bounds.centerY());
        if (bounds.left != boundingRect.left
            || bounds.top != boundingRect.top
            || bounds.right != boundingRect.right
            || bounds.bottom != boundingRect.bottom) {
            boundingRect.set(bounds);
        }
        return true;
    }

    /**
     * Shows the size as a formatted pair, with the lock icon appended when the ratio is locked.
     */
    protected void drawSizeLabel(Canvas canvas, float width, float height,
        boolean ratioLocked) {
        String label1 = FormatUtils.formatPair(width, height, 1, 1);
        Path icon = ratioLocked ? lockIconPath : null;
        drawInfoLabel(canvas, label1, icon);
    }

    public int shadowColorWithAlpha(int alpha) {
        return scaleShadowAlpha(shadowColor, alpha);
    }

    /**
     * Replaces rect with the axis-aligned box around its four corners turned by angle degrees
     * about its own centre. Example: a 100 by 50 box turned 90 degrees becomes 50 by 100 with the
     * same centre.
     */
    protected void rotateBounds(RectF rect, float angle) {
        float centerX = rect.centerX();
        float centerY = rect.centerY();
        double angleRad = angle * Math.PI / 180.0;
        float cosA = (float) Math.cos(angleRad);
        float sinA = (float) Math.sin(angleRad);
        float topLeftX = rect.left - centerX;
        float topLeftY = rect.top - centerY;
        float newTopLeftX = topLeftX * cosA - topLeftY * sinA + centerX;
        float newTopLeftY = topLeftX * sinA + topLeftY * cosA + centerY;
        float topRightX = rect.right - centerX;
        float topRightY = rect.top - centerY;
        float newTopRightX = topRightX * cosA - topRightY * sinA + centerX;
        float newTopRightY = topRightX * sinA + topRightY * cosA + centerY;
        float minX = Math.min(newTopLeftX, newTopRightX);
        float minY = Math.min(newTopLeftY, newTopRightY);
        float maxX = Math.max(newTopLeftX, newTopRightX);
        float maxY = Math.max(newTopLeftY, newTopRightY);
        float bottomRightX = rect.right - centerX;
        float bottomRightY = rect.bottom - centerY;
        float newBottomRightX = bottomRightX * cosA - bottomRightY * sinA
            + centerX;
        float newBottomRightY = bottomRightX * sinA + bottomRightY * cosA
            + centerY;
        minX = Math.min(minX, newBottomRightX);
        minY = Math.min(minY, newBottomRightY);
        maxX = Math.max(maxX, newBottomRightX);
        maxY = Math.max(maxY, newBottomRightY);
        float bottomLeftX = rect.left - centerX;
        float bottomLeftY = rect.bottom - centerY;
        float newBottomLeftX = bottomLeftX * cosA - bottomLeftY * sinA
            + centerX;
        float newBottomLeftY = bottomLeftX * sinA + bottomLeftY * cosA
            + centerY;
        minX = Math.min(minX, newBottomLeftX);
        minY = Math.min(minY, newBottomLeftY);
        maxX = Math.max(maxX, newBottomLeftX);
        maxY = Math.max(maxY, newBottomLeftY);
        rect.left = minX;
        rect.top = minY;
        rect.right = maxX;
        rect.bottom = maxY;
    }

    /**
     * Maps any angle into 0 up to but not including 360. Negatives first gain enough whole turns
     * to become non-negative: -30 gains 360 to give 330, -400 gains 720 to give 320, and 720 maps
     * to 0.
     */
    protected float normalizeAngle(float degrees) {
        float normalized = degrees;
        if (degrees < 0f) {
            normalized += (Math.abs((int) (degrees / 360f)) + 1) * 360;
        }
        return normalized % 360f;
    }

    /**
     * Converts the fixed screen-pixel snap distance into canvas units at the given zoom; at scale
     * 2 it halves.
     */
    public final float getSnapThreshold(float scale) {
        return snapThreshold / scale;
    }

    public void refresh() {
    }

    public boolean isTextItem() {
        return false;
    }

    /**
     * Absolute, since a flipped box has negative width.
     */
    public final float getBoundsWidth() {
        return Math.abs(boundingRect.width());
    }

    /**
     * Snapshots the current state under key, reusing and clearing an earlier store for that key so
     * entries from the previous snapshot cannot linger.
     */
    public void saveState(int key) {
        PreferenceStore state = (PreferenceStore) stateCache.get(key);
        if (state == null) {
            state = new PreferenceStore();
        } else {
            state.clear();
        }
        writeState(state);
        stateCache.put(key, state);
    }

    public SnapGuides getController() {
        return controller;
    }

    /**
     * Distance or blur alone is enough to count as a shadow; colour and angle are ignored.
     */
    public boolean hasInnerShadow() {
        return innerShadowDistance != 0 || innerShadowBlur != 0;
    }

    /**
     * Builds a fresh snapshot through createStateInto, which subclasses may widen.
     */
    public final PreferenceStore createState() {
        PreferenceStore store = new PreferenceStore();
        createStateInto(store);
        return store;
    }

    public int getAlpha() {
        return alpha;
    }

    public boolean hasShadow() {
        return shadowDistance != 0 || shadowBlur != 0;
    }

    /**
     * Multiplies every coordinate, so the box scales about the canvas origin rather than its own
     * centre: (10,10,20,20) by 2 becomes (20,20,40,40). Flip direction is kept.
     */
    public void scaleBounds(float factor) {
        boundingRect.set(boundingRect.left * factor, boundingRect.top * factor,
            boundingRect.right * factor, boundingRect.bottom * factor);
    }

    /**
     * Flag bit 1 lifts a faint item to at least 0x40, then dimFactor scales the result. Example:
     * alpha 20 with flag 1 and dimFactor 0.5 gives 64, then 32.
     */
    protected int getEffectiveAlpha(int flags, float dimFactor) {
        int effectiveAlpha = alpha;
        if ((flags & 1) != 0 && effectiveAlpha < 0x40) {
            effectiveAlpha = 0x40;
        }
        if (dimFactor != 1f) {
            effectiveAlpha = (int) (effectiveAlpha * dimFactor);
        }
        return effectiveAlpha;
    }

    public boolean isRatioFixed() {
        return false;
    }

    public void setTextListener(TextListener listener) {
        textListener = listener;
    }

    public final float getAngle() {
        return angle;
    }

    public boolean canFlipContent() {
        return true;
    }

    public void setController(SnapGuides snapGuides) {
        controller = snapGuides;
    }

    public float getRotation() {
        return angle;
    }

    public boolean hasNaturalRatio() {
        return false;
    }

    public void setAlpha(int alphaValue) {
        alpha = alphaValue;
    }

    /**
     * Only angles that are not a multiple of 90 count as rotated, since multiples of 90 keep the
     * box axis-aligned.
     */
    public boolean isRotated() {
        return angle % 90f != 0f;
    }

    /**
     * Bit 0x800 is set only by the resize token in setDisabledHandles, together with all eight
     * resize handles.
     */
    protected boolean allowsResize() {
        return (disabledHandles & 0x800) == 0;
    }

    public final void setAngle(float rotation) {
        angle = rotation;
    }

    public FilterRenderer getPreference() {
        return shapeInfo;
    }

    public boolean canLockRatio() {
        return true;
    }

    public void setRotation(float rotation) {
        angle = rotation;
    }

    public BlendModePicker getBlendState() {
        return blendState;
    }

    public boolean isLocked() {
        return locked;
    }

    public void setPreference(FilterRenderer preview) {
        shapeInfo = preview;
    }

    /**
     * Flag bit 2 suppresses the blend mode and yields null, which callers must handle.
     */
    protected BlendModePicker getBlendStateFor(int flags) {
        if ((flags & 2) == 0) {
            return blendState;
        }
        return null;
    }

    public boolean isSelectable() {
        return true;
    }

    public void setOwner(ShapeStore owner) {
        this.owner = owner;
    }

    /**
     * Sorting removes the flip encoding, so callers get left below right and top below bottom.
     */
    public final RectF getSortedBounds(RectF target) {
        target.set(boundingRect);
        target.sort();
        return target;
    }

    public boolean isMovable() {
        return true;
    }

    /**
     * Rebuilds the disabled set from a comma-separated list, starting from nothing disabled and
     * angle snapping on, so each call replaces rather than adds. Tokens are compared exactly with
     * no trimming, so a space after a comma makes that token unknown; unknown tokens are ignored
     * and null disables nothing. enabledHandles is recomputed at the end.
     */
    public void setDisabledHandles(String disabledSpec) {
        disabledHandles = 0;
        snapAngleEnabled = true;
        if (disabledSpec != null) {
            String[] parts = disabledSpec.split(",");
            for (int index = 0; index < parts.length; index++) {
                String part = parts[index];
                if (part.equals("rotate")) {
                    disabledHandles |= 0x100;
                } else if (part.equals("rotate90")) {
                    disabledHandles |= 0x200;
                } else if (part.equals("resize")) {
                    // 0x8ff is the eight resize handles plus 0x800, which allowsResize reads.
                    disabledHandles |= 0x8ff;
                } else if (part.equals("resize-tl")) {
                    disabledHandles |= 1;
                } else if (part.equals("resize-tr")) {
                    disabledHandles |= 2;
                } else if (part.equals("resize-br")) {
                    disabledHandles |= 4;
                } else if (part.equals("resize-bl")) {
                    disabledHandles |= 8;
                } else if (part.equals("resize-l")) {
                    disabledHandles |= 0x10;
                } else if (part.equals("resize-t")) {
                    disabledHandles |= 0x20;
                } else if (part.equals("resize-r")) {
                    disabledHandles |= 0x40;
                } else if (part.equals("resize-b")) {
                    disabledHandles |= 0x80;
                } else if (part.equals("snapAngle")) {
                    snapAngleEnabled = false;
                }
            }
        }
        enabledHandles = requestedHandles & ~disabledHandles;
    }

    /**
     * Writes the axis-aligned box around the given points after optional mirroring about the
     * centre and rotation by angle degrees. The first point seeds the extremes; an empty array
     * leaves target at 0,0,0,0.
     */
    protected void computeRotatedBounds(PointF[] corners, float centerX,
        float centerY, float angle, boolean flipX, boolean flipY,
        RectF target) {
        double angleRad = angle * Math.PI / 180.0;
        float cosA = (float) Math.cos(angleRad);
        float sinA = (float) Math.sin(angleRad);
        float minX = 0f;
        float minY = 0f;
        float maxX = 0f;
        float maxY = 0f;
        for (int index = 0; index < corners.length; index++) {
            PointF corner = corners[index];
            float x = corner.x - centerX;
            float y = corner.y - centerY;
            if (flipX) {
                x = -x;
            }
            if (flipY) {
                y = -y;
            }
            float outX = x * cosA - y * sinA + centerX;
            float outY = x * sinA + y * cosA + centerY;
            if (index == 0) {
                minX = outX;
                minY = outY;
                maxX = outX;
                maxY = outY;
            } else {
                minX = Math.min(minX, outX);
                minY = Math.min(minY, outY);
                maxX = Math.max(maxX, outX);
                maxY = Math.max(maxY, outY);
            }
        }
        target.left = minX;
        target.top = minY;
        target.right = maxX;
        target.bottom = maxY;
    }

    public boolean isDirty() {
        return dirty;
    }

    public void setFlipContentX(boolean flip) {
        flipContentX = flip;
    }

    public final float getCenterX() {
        return boundingRect.centerX();
    }

    /**
     * Three sources lock the aspect: a subclass's natural ratio when hasRatioLock says so, a
     * stored lock ratio when locking is allowed, or a fixed ratio.
     */
    public final boolean isRatioLocked() {
        return (hasNaturalRatio() && hasRatioLock())
            || (canLockRatio() && hasLockedRatio()) || isRatioFixed();
    }

    public void setFlipContentY(boolean flip) {
        flipContentY = flip;
    }

    public final float getCenterY() {
        return boundingRect.centerY();
    }

    public boolean isGuidesEnabled() {
        return guidesEnabled;
    }

    protected void setOutlineVisible(boolean visible) {
        outlineVisible = visible;
    }

    public ShapeStore getOwner() {
        return owner;
    }

    public boolean isSelected() {
        return selected;
    }

    public void setExclusionRects(ExclusionRects rects) {
        exclusionRects = rects;
    }

    protected final Context getContext() {
        return context;
    }

    protected boolean isAngleSnapEnabled() {
        return snapAngleEnabled;
    }

    public void setInnerShadowAngle(int value) {
        innerShadowAngle = value;
    }

    public boolean isFlipXEnabled() {
        return canFlipContent() && flipContentX;
    }

    /**
     * No snapshot under key counts as unchanged.
     */
    public boolean hasStateChanged(int key) {
        PreferenceStore state = (PreferenceStore) stateCache.get(key);
        return state != null && isStateChangedFrom(state);
    }

    public void setInnerShadowBlur(int value) {
        innerShadowBlur = value;
    }

    public boolean isFlipYEnabled() {
        return canFlipContent() && flipContentY;
    }

    public boolean hasContentChanged(int key) {
        PreferenceStore state = (PreferenceStore) stateCache.get(key);
        return state != null && isContentChangedFrom(state);
    }

    public void setInnerShadowColor(int value) {
        innerShadowColor = value;
    }

    /**
     * Flips are stored as reversed edges of boundingRect, not as a separate flag.
     */
    public final boolean isFlippedHorizontally() {
        return boundingRect.left > boundingRect.right;
    }

    public boolean isVisible() {
        return visible;
    }

    public void setInnerShadowDistance(int value) {
        innerShadowDistance = value;
    }

    public final boolean isFlippedVertically() {
        return boundingRect.top > boundingRect.bottom;
    }

    public boolean isPinned() {
        return false;
    }

    /**
     * Keeping the natural ratio drops any stored lock ratio; passing false leaves the lock as it
     * is.
     */
    public void setNaturalRatio(boolean keep) {
        if (keep && hasNaturalRatio()) {
            lockRatioX = 0f;
            lockRatioY = 0f;
        }
    }

    /**
     * Gives the on-screen extent of the box: sorted to remove flips, then expanded to enclose the
     * rotated corners.
     */
    public void getRotatedBounds(RectF target) {
        target.set(boundingRect);
        target.sort();
        if (angle != 0f) {
            rotateBounds(target, angle);
        }
    }

    public float getOffsetX() {
        return 0f;
    }

    /**
     * Subclasses choose which handles they want; the disabled set from setDisabledHandles still
     * wins.
     */
    protected void setRequestedHandles(int handles) {
        requestedHandles = handles;
        enabledHandles = handles & ~disabledHandles;
    }

    public void getVisualBounds(RectF target) {
        getRotatedBounds(target);
    }

    public float getOffsetY() {
        return 0f;
    }

    /**
     * Locking records the current absolute width and height as the ratio, so a 200 by 100 box
     * stores 200:100. A zero height clears the lock, and a zero width stores 0, which keeps
     * hasLockedRatio false.
     */
    public void setLockRatio(boolean lock) {
        if (lock) {
            float w = getBoundsWidth();
            float h = getBoundsHeight();
            if (h > 0f) {
                lockRatioX = w;
                lockRatioY = h;
            } else {
                lockRatioX = 0f;
                lockRatioY = 0f;
            }
        } else {
            lockRatioX = 0f;
            lockRatioY = 0f;
        }
    }

    public final float getBoundsHeight() {
        return Math.abs(boundingRect.height());
    }

    public void updateContent() {
    }

    public void setLocked(boolean value) {
        locked = value;
    }

    public float getEffectiveBorderSize() {
        return getBorderSize();
    }

    public void onScaleChanged(float scale) {
    }

    /**
     * After resizing about the centre, shifts the box so left and top become whole numbers without
     * changing the size; the cast truncates toward zero, so a left of -3.5 moves to -3.
     */
    public void setSizeAligned(int width, int height) {
        setSizeKeepCenter(width, height);
        boundingRect.offset((int) boundingRect.left - boundingRect.left,
            (int) boundingRect.top - boundingRect.top);
    }

    public int getInnerShadowAngle() {
        return innerShadowAngle;
    }

    protected void drawContent(Canvas canvas, boolean selection,
        boolean skipEffects, int flags, float scale) {
    }

    public void setGridPosition(int col, int row) {
        gridX = col;
        gridY = row;
    }

    /**
     * Converts (90 - angle) degrees to radians: 45 gives pi/4 and 0 gives pi/2.
     */
    protected float getInnerShadowAngleRadians() {
        return (float) ((90 - innerShadowAngle) * Math.PI / 180.0);
    }

    /**
     * The angle label shows only while the rotate handle is being dragged.
     */
    protected void drawTransformInfo(Canvas canvas) {
        if ((activeHandles & 0x100) != 0) {
            drawAngleLabel(canvas, angle);
        }
    }

    /**
     * Trims and stores the name, treating null as empty; the return value tells whether it
     * changed.
     */
    public boolean setName(String value) {
        String trimmed = value != null ? value.trim() : "";
        if (trimmed.equals(itemName)) {
            return false;
        }
        itemName = trimmed;
        return true;
    }

    public int getInnerShadowBlur() {
        return innerShadowBlur;
    }

    /**
     * Compares live fields with a snapshot from writeState. Box edges may drift by less than one
     * unit without counting; every other field must match exactly. Missing number and flag keys
     * default to the live value and so never count as a change, but a missing name compares as
     * empty and a missing box always counts. selected and locked are written to snapshots but not
     * compared here.
     */
    protected boolean isStateChangedFrom(PreferenceStore state) {
        String desiredName = state.getString("name", "");
        if (!desiredName.equals(itemName)) {
            return true;
        }
        RectF desiredBounds = state.getRectF("boundingRect", null);
        if (desiredBounds == null) {
            return true;
        }
        if (Math.abs(boundingRect.left - desiredBounds.left) >= 1f
            || Math.abs(boundingRect.top - desiredBounds.top) >= 1f
            || Math.abs(boundingRect.right - desiredBounds.right) >= 1f
            || Math.abs(boundingRect.bottom - desiredBounds.bottom) >= 1f
            || angle != state.getFloat("angle", angle)
            || lockRatioX != state.getFloat("lockRatioX", lockRatioX)
            || lockRatioY != state.getFloat("lockRatioY", lockRatioY)
            || flipContentX != state.getBoolean("flipContentX", flipContentX)
            || flipContentY != state.getBoolean("flipContentY", flipContentY)
            || visible != state.getBoolean("visible", visible)
            || alpha != state.getInt("alpha", alpha)
            || shadowDistance != state.getInt("shadowDistance", shadowDistance)
            || shadowAngle != state.getInt("shadowAngle", shadowAngle)
            || shadowBlur != state.getInt("shadowBlur", shadowBlur)
            || shadowColor != state.getInt("shadowColor", shadowColor)
            || innerShadowDistance != state.getInt("innerShadowDistance",
                innerShadowDistance)
            || innerShadowAngle != state.getInt("innerShadowAngle",
                innerShadowAngle)
            || innerShadowBlur != state.getInt("innerShadowBlur",
                innerShadowBlur)
            || innerShadowColor != state.getInt("innerShadowColor",
                innerShadowColor)
            || !blendState.serialize().equals(state.getString("blendMode", ""))) {
            return true;
        }
        return !perspectiveState.encode().equals(
            state.getString("perspective", ""));
    }

    public void setLabel(String value) {
        label = value;
    }

    public int getInnerShadowColor() {
        return innerShadowColor;
    }

    protected boolean isContentChangedFrom(PreferenceStore state) {
        return false;
    }

    public void drawPreview(Canvas canvas, RectF bounds) {
    }

    public int getInnerShadowDistance() {
        return innerShadowDistance;
    }

    public void setMaskStyle(int maskColor, int strokeColor, int strokeWidth,
        int flags) {
    }

    public void setDirty(boolean value) {
        dirty = value;
    }

    /**
     * Reserves a square one handle radius around the point in the exclusion list, in screen pixels
     * since handleRadius is not divided by scale.
     */
    protected void addExclusionRect(float x, float y) {
        if (exclusionRects != null) {
            float hs = handleRadius;
            exclusionRects.addRect(x - hs, y - hs, x + hs, y + hs);
        }
    }

    public int getInnerShadowColorWithAlpha(int alpha) {
        return scaleShadowAlpha(innerShadowColor, alpha);
    }

    protected void drawExtra(Canvas canvas, float scale) {
    }

    public void putExtra(String key, Object value) {
        extras.put(key, value);
    }

    // Adjusts resultBounds to the ratioX:ratioY aspect; a negative direction
    // keeps the width, a positive one keeps the height, zero picks one.
    protected void applyRatioBounds(RectF originalBounds, RectF resultBounds,
        int direction, float ratioX, float ratioY) {
        // With no direction given, the axis that changed more against the ratio wins. Example:
        // ratio 2:1, original 200 by 100, result 260 by 110: the width change 60 times 1 is 60,
        // the height change 10 times 2 is 20, so width is kept and height becomes 260 * 1 / 2 =
        // 130 around the centre. A tie keeps width.
        int anchor = direction;
        if (direction == 0) {
            anchor = (resultBounds.width() - originalBounds.width()) * ratioY
                >= (resultBounds.height() - originalBounds.height()) * ratioX
                    ? -1 : 1;
        }
        // Both branches resize about the current centre; the caller shifts the box back onto its
        // anchored edge.
        if (anchor < 0) {
            float fixedHeight = resultBounds.width() * ratioY / ratioX;
            float centerY = resultBounds.centerY();
            resultBounds.top = centerY - fixedHeight / 2f;
            resultBounds.bottom = centerY + fixedHeight / 2f;
        } else if (anchor > 0) {
            float fixedWidth = resultBounds.height() * ratioX / ratioY;
            float centerX = resultBounds.centerX();
            resultBounds.left = centerX - fixedWidth / 2f;
            resultBounds.right = centerX + fixedWidth / 2f;
        }
    }

    public float getBorderSize() {
        return 0f;
    }

    protected boolean drawCustomContent(Canvas canvas, float scale,
        boolean hideHandles) {
        return false;
    }

    public void setGuidesEnabled(boolean visible) {
        guidesEnabled = visible;
    }

    /**
     * Scales the alpha byte by opacity / 255 and keeps RGB; opacity 255 returns the colour
     * unchanged. Example: alpha 128 at opacity 128 gives 16384 / 255 = 64.
     */
    public final int applyAlpha(int color, int opacity) {
        int colorAlpha = (color >> 24) & 0xFF;
        int newAlpha = opacity != 255 ? (colorAlpha * opacity) / 255 : colorAlpha;
        return (newAlpha << 24) | (color & 0xFFFFFF);
    }

    public boolean hasRatioLock() {
        return false;
    }

    /**
     * Reads a snapshot back. A missing box resets to 0,0,100,100, a missing name to empty, and
     * other missing keys keep the live value. Alpha is clamped to 0..255 and shadow distances and
     * blurs to 0..100; angles and colours are taken as stored.
     */
    protected void loadState(PreferenceStore state) {
        itemName = state.getString("name", "");
        RectF desiredBounds = state.getRectF("boundingRect", null);
        if (desiredBounds != null) {
            boundingRect.set(desiredBounds);
        } else {
            boundingRect.set(0f, 0f, 100f, 100f);
        }
        angle = state.getFloat("angle", angle);
        lockRatioX = state.getFloat("lockRatioX", lockRatioX);
        lockRatioY = state.getFloat("lockRatioY", lockRatioY);
        flipContentX = state.getBoolean("flipContentX", flipContentX);
        flipContentY = state.getBoolean("flipContentY", flipContentY);
        selected = state.getBoolean("selected", selected);
        visible = state.getBoolean("visible", visible);
        locked = state.getBoolean("locked", locked);
        alpha = Math.min(Math.max(state.getInt("alpha", alpha), 0), 255);
        shadowDistance = Math.min(
            Math.max(state.getInt("shadowDistance", shadowDistance), 0), 100);
        shadowAngle = state.getInt("shadowAngle", shadowAngle);
        shadowBlur = Math.min(Math.max(state.getInt("shadowBlur", shadowBlur),
            0), 100);
        shadowColor = state.getInt("shadowColor", shadowColor);
        innerShadowDistance = Math.min(
            Math.max(state.getInt("innerShadowDistance", innerShadowDistance),
                0), 100);
        innerShadowAngle = state.getInt("innerShadowAngle", innerShadowAngle);
        innerShadowBlur = Math.min(
            Math.max(state.getInt("innerShadowBlur", innerShadowBlur), 0), 100);
        innerShadowColor = state.getInt("innerShadowColor", innerShadowColor);
        blendState.setFromString(state.getString("blendMode", ""));
        perspectiveState.decode(state.getString("perspective", ""));
    }

    public void setSelected(boolean selected) {
        this.selected = selected;
    }

    /**
     * Without a usable lock the width passes through; otherwise the result is derived from height
     * and the stored ratio, for example height 50 with lock 200:100 and lockWidth false gives 50 *
     * 200 / 100 = 100.
     */
    public float adjustForRatio(float width, float height, boolean lockWidth) {
        if (!canLockRatio() || lockRatioX <= 0f || lockRatioY <= 0f) {
            return width;
        }
        if (lockWidth) {
            return (height * lockRatioY) / lockRatioX;
        }
        return (height * lockRatioX) / lockRatioY;
    }

    protected int getEnabledHandles() {
        return enabledHandles;
    }

    protected void restoreState(PreferenceStore state) {
        loadState(state);
    }

    public void setShadowAngle(int value) {
        shadowAngle = value;
    }

    /**
     * Hands an in-place text edit to the listener. busy is set first so touch moves are swallowed
     * while the edit runs. The listener gets the bottom centre of the visual bounds measured from
     * the anchor less the offset, in screen pixels: offsets are divided by scale into canvas units
     * and the difference is multiplied back. Anything the listener throws is logged, not passed
     * on.
     */
    protected void fireTextListener(float scale, float anchorX, float anchorY,
        float offsetX, float offsetY, String initialValue) {
        if (textListener != null) {
            busy = true;
            getVisualBounds(bounds);
            float localOffsetX = offsetX / scale;
            float localOffsetY = offsetY / scale;
            float localAnchorX = bounds.centerX();
            float localAnchorY = bounds.bottom;
            try {
                textListener.onTextEdit(this,
                    (localAnchorX - (anchorX - localOffsetX)) * scale,
                    (localAnchorY - (anchorY - localOffsetY)) * scale,
                    initialValue);
            } catch (Throwable error) {
                Logger.error(error);
            }
        }
    }

    public final float getPaddingAt(float scale) {
        return rotateHandleOffset / scale;
    }

    /**
     * Writes every shared field under the keys that isStateChangedFrom and loadState read; a new
     * field needs all three, and copyFrom, kept in step.
     */
    protected void writeState(PreferenceStore state) {
        state.putString("name", itemName);
        state.putRectF("boundingRect", boundingRect);
        state.putFloat("angle", angle);
        state.putFloat("lockRatioX", lockRatioX);
        state.putFloat("lockRatioY", lockRatioY);
        state.putBoolean("flipContentX", flipContentX);
        state.putBoolean("flipContentY", flipContentY);
        state.putBoolean("selected", selected);
        state.putBoolean("visible", visible);
        state.putBoolean("locked", locked);
        state.putInt("alpha", alpha);
        state.putInt("shadowDistance", shadowDistance);
        state.putInt("shadowAngle", shadowAngle);
        state.putInt("shadowBlur", shadowBlur);
        state.putInt("shadowColor", shadowColor);
        state.putInt("innerShadowDistance", innerShadowDistance);
        state.putInt("innerShadowAngle", innerShadowAngle);
        state.putInt("innerShadowBlur", innerShadowBlur);
        state.putInt("innerShadowColor", innerShadowColor);
        state.putString("blendMode", blendState.serialize());
        state.putString("perspective", perspectiveState.encode());
    }

    public void setShadowBlur(int value) {
        shadowBlur = value;
    }

    protected boolean labelContains(String value) {
        if (label != null) {
            return label.contains(value);
        }
        return false;
    }

    public final float getHandleRadiusAt(float scale) {
        return handleRadius / scale;
    }

    protected void createStateInto(PreferenceStore state) {
        writeState(state);
    }

    public void setShadowColor(int value) {
        shadowColor = value;
    }

    public abstract EditableItem newInstance(Context context);

    public final boolean hasLockedRatio() {
        return lockRatioX > 0f && lockRatioY > 0f;
    }

    /**
     * Ends any running gesture from outside the touch flow: a move gets onDragCancel, and
     * onTransformEnd runs only when a gesture was active, so a second call fires nothing.
     */
    public void reset() {
        moved = false;
        busy = false;
        if (activeHandles != 0) {
            if ((activeHandles & 0x400) != 0) {
                onDragCancel();
            }
            activeHandles = 0;
            onTransformEnd(touchInside);
        }
    }

    public void setShadowDistance(int value) {
        shadowDistance = value;
    }

    /**
     * Turns the point back by the angle about the box centre and tests it against the sorted,
     * centred box, so rotated and flipped items hit-test by their true shape. The offset is cast
     * to int, truncating toward zero.
     */
    public boolean containsPoint(float scale, float x, float y) {
        rotatePoint(x, y, boundingRect.centerX(), boundingRect.centerY(),
            -angle, tmpPoint);
        float px = tmpPoint.x;
        float centerX = boundingRect.centerX();
        float py = tmpPoint.y;
        float centerY = boundingRect.centerY();
        bounds.set(-boundingRect.width() / 2f, -boundingRect.height() / 2f,
            boundingRect.width() / 2f, boundingRect.height() / 2f);
        bounds.sort();
        return bounds.contains((int) (px - centerX), (int) (py - centerY));
    }

    public ShapeSnapshot createEditor() {
        return null;
    }

    /**
     * Passes modifiers 3, which sets both bits checked in beginDrag and decideDragResult.
     */
    public boolean beginDrag(float scale, float touchX, float touchY,
        float rawX, float rawY) {
        return beginDrag(scale, touchX, touchY, rawX, rawY, 3);
    }

    /**
     * Sets width and height around the current centre while keeping any flip: a reversed rect gets
     * its larger coordinate on the left or top again. Example: centre 50 with width 40 gives
     * 30..70, or 70..30 when flipped.
     */
    public void setSizeKeepCenter(float width, float height) {
        float centerX = boundingRect.centerX();
        float centerY = boundingRect.centerY();
        float left = centerX - width / 2f;
        float top = centerY - height / 2f;
        float right = centerX + width / 2f;
        float bottom = centerY + height / 2f;
        if (boundingRect.left > boundingRect.right) {
            left = centerX + width / 2f;
            right = centerX - width / 2f;
        }
        if (boundingRect.top > boundingRect.bottom) {
            top = centerY + height / 2f;
            bottom = centerY - height / 2f;
        }
        boundingRect.set(left, top, right, bottom);
    }

    /**
     * Copies shared state from another item. enabledHandles is rebuilt from this item's own
     * requested handles and the copied disabled set; the listener, owner and extras entries are
     * shared with the source, while controller, label and exclusion list stay as they are.
     */
    public void copyFrom(EditableItem item) {
        gridX = item.gridX;
        gridY = item.gridY;
        itemName = item.itemName;
        boundingRect.set(item.boundingRect);
        angle = item.angle;
        lockRatioX = item.lockRatioX;
        lockRatioY = item.lockRatioY;
        flipContentX = item.flipContentX;
        flipContentY = item.flipContentY;
        disabledHandles = item.disabledHandles;
        enabledHandles = requestedHandles & ~disabledHandles;
        snapAngleEnabled = item.snapAngleEnabled;
        guidesEnabled = item.guidesEnabled;
        textListener = item.textListener;
        owner = item.owner;
        selected = item.selected;
        visible = item.visible;
        locked = item.locked;
        alpha = item.alpha;
        shadowDistance = item.shadowDistance;
        shadowAngle = item.shadowAngle;
        shadowBlur = item.shadowBlur;
        shadowColor = item.shadowColor;
        innerShadowDistance = item.innerShadowDistance;
        innerShadowAngle = item.innerShadowAngle;
        innerShadowBlur = item.innerShadowBlur;
        innerShadowColor = item.innerShadowColor;
        blendState.copyFrom(item.blendState);
        perspectiveState.copyFrom(item.perspectiveState);
        extras.clear();
        extras.putAll(item.extras);
    }

    public final int getGridY() {
        return gridY;
    }

    /**
     * Starts a gesture: records the pivot, the touch and the starting box, and clears the gesture
     * flags before hitTest fills activeHandles. With modifier bit 1, any hit among the enabled
     * handles starts a handle gesture with all hit bits kept. Otherwise a hit inside the box
     * narrows activeHandles to move only and defers to decideDragResult: 1 accepts, -1 rejects and
     * clears, anything else accepts and marks moved. No hit returns false.
     */
    public boolean beginDrag(float scale, float touchX, float touchY,
        float rawX, float rawY, int modifiers) {
        pivot.set(boundingRect.centerX(), boundingRect.centerY());
        touchDown.set(touchX, touchY);
        touchCurrent.set(rawX, rawY);
        startBounds.set(boundingRect);
        moved = false;
        busy = false;
        thresholdPassed = false;
        touchInside = false;
        hitTest(scale, touchX, touchY);
        // With the default requested mask 1023 the move bit 0x400 is not enabled, so a touch
        // inside the box alone fails this check and falls through to the move branch.
        if ((modifiers & 1) != 0 && (activeHandles & enabledHandles) != 0) {
            return true;
        }
        if ((activeHandles & 0x400) != 0) {
            activeHandles = 0x400;
            int result = decideDragResult(scale, touchX, touchY, rawX, rawY,
                modifiers);
            if (result == 1) {
                return true;
            }
            if (result == -1) {
                activeHandles = 0;
                return false;
            }
            moved = true;
            return true;
        }
        activeHandles = 0;
        return false;
    }

    public void setBounds(float left, float top, float right, float bottom) {
        boundingRect.set(left, top, right, bottom);
    }

    /**
     * Turns edge distances into one handle bit. A corner needs both of its edges within slop; a
     * side handle needs its edge within slop and the touch near the perpendicular centre line.
     * When several match, HANDLE_MASKS decides, skipping disabled bits. Example: on a tiny box
     * where the touch is within slop of every edge and both centre lines, bottom-right (4) wins.
     */
    protected int findHandle(RectF anchorBounds, float axisX, float axisY,
        float slop) {
        boolean nearLeft = Math.abs(anchorBounds.left) < slop;
        boolean nearRight = Math.abs(anchorBounds.right) < slop;
        boolean nearTop = Math.abs(anchorBounds.top) < slop;
        boolean nearBottom = Math.abs(anchorBounds.bottom) < slop;
        boolean nearAxisX = Math.abs(axisX) < slop;
        boolean nearAxisY = Math.abs(axisY) < slop;
        int mask = 0;
        if (nearLeft) {
            if (nearTop) {
                mask |= 1;
            }
            if (nearBottom) {
                mask |= 8;
            }
        }
        if (nearRight) {
            if (nearTop) {
                mask |= 2;
            }
            if (nearBottom) {
                mask |= 4;
            }
        }
        if (nearAxisX) {
            if (nearTop) {
                mask |= 0x20;
            }
            if (nearBottom) {
                mask |= 0x80;
            }
        }
        if (nearAxisY) {
            if (nearLeft) {
                mask |= 0x10;
            }
            if (nearRight) {
                mask |= 0x40;
            }
        }
        int disabled = disabledHandles;
        for (int handle : HANDLE_MASKS) {
            if ((handle & ~disabled & mask) != 0) {
                return handle;
            }
        }
        return 0;
    }

    public final int getGridX() {
        return gridX;
    }

    /**
     * Default policy: a move drag starts only when modifier bit 2 is set; 0 accepts, -1 rejects.
     */
    protected int decideDragResult(float scale, float touchX, float touchY,
        float rawX, float rawY, int modifiers) {
        if ((modifiers & 2) != 0) {
            return 0;
        }
        return -1;
    }

    public void setBoundsRounded(float left, float top, float right,
        float bottom) {
        boundingRect.set(Math.round(left), Math.round(top),
            Math.round(right), Math.round(bottom));
    }

    public void clearExtras() {
        extras.clear();
    }

    public String getName() {
        return itemName;
    }

    protected void onTransformEnd(boolean resized) {
    }

    public void setVisible(boolean visible) {
        this.visible = visible;
    }

    /**
     * Draws with no flags at scale 1.
     */
    public final void draw(Canvas canvas, boolean selection,
        boolean skipEffects) {
        draw(canvas, selection, skipEffects, 0, 1f);
    }

    public PerspectiveState getPerspectiveState() {
        return perspectiveState;
    }

    /**
     * Applies one move event to the gesture chosen in beginDrag, checked in the order rotate,
     * rotate-by-90, resize, move; the first that applies consumes the event. Returns false when
     * nothing is active or a subclass hit test declines the move.
     */
    public boolean onTouchMove(float scale, float touchX, float touchY) {
        if (busy) {
            return true;
        }
        if ((activeHandles & 0x100) != 0) {
            float cx = pivot.x;
            float cy = pivot.y;
            // snapPoint is the touch-to-handle offset in the unrotated frame; turning it by the
            // current angle and adding the touch gives where the handle centre should be, so
            // grabbing the handle off-centre causes no jump.
            rotatePoint(snapPoint.x, snapPoint.y, 0f, 0f, angle, tmpPoint);
            float targetX = touchX + tmpPoint.x;
            float targetY = touchY + tmpPoint.y;
            // Being near the vertical line through the pivot snaps first, locking 90 or 270
            // degrees; otherwise being near the horizontal line locks 0 or 180.
            if (snapAngleEnabled) {
                float tolerance = snapThreshold / scale;
                if (Math.abs(targetX - cx) < tolerance) {
                    targetX = cx;
                } else if (Math.abs(targetY - cy) < tolerance) {
                    targetY = cy;
                }
            }
            // The handle sits on the box's positive x axis, so its direction from the pivot is the
            // item angle. Example: a target straight below the pivot on a y-down canvas gives 90
            // degrees.
            float newAngle = normalizeAngle((float) (Math.atan2(targetY - cy,
                targetX - cx) * 180.0 / Math.PI));
            setAngle(newAngle);
            return true;
        }
        if ((activeHandles & 0x200) != 0) {
            // Rotate-by-90 does nothing while moving; it only notes whether the finger travelled a
            // handle radius, which onTouchUp uses to tell a tap from a drag.
            if (!thresholdPassed) {
                float hs = handleRadius / scale;
                if (Math.abs(touchX - touchDown.x) >= hs
                    || Math.abs(touchY - touchDown.y) >= hs) {
                    thresholdPassed = true;
                }
            }
            return true;
        }
        if (resize(scale, touchX, touchY)) {
            touchInside = true;
            return true;
        }
        // Subclasses may claim the move with 1, refuse it with -1, or let 0 fall through to the
        // default move.
        if ((activeHandles & 0x400) != 0) {
            int result = hitTestHandle(scale, touchX, touchY);
            if (result == 1) {
                return true;
            }
            if (result == -1) {
                return false;
            }
            float startX = touchDown.x;
            float startY = touchDown.y;
            float left = startBounds.left;
            float top = startBounds.top;
            // Moves from the start box by the total finger travel, rounded to whole units; size
            // and flip are kept because right and bottom are rebuilt from the start box's signed
            // width and height.
            float nx = Math.round(left + (touchX - startX));
            float ny = Math.round(top + (touchY - startY));
            boundingRect.set(nx, ny, startBounds.right + nx
                - startBounds.left, startBounds.bottom + ny
                - startBounds.top);
            // snapCenter may then pull boundingRect onto a guide after the raw move.
            if (controller != null && controller.isEnabled()) {
                controller.snapCenter(this, scale, null);
            }
            return true;
        }
        return false;
    }

    public void moveBy(float dx, float dy) {
        boundingRect.offset(dx, dy);
    }

    /**
     * Sets up the item frame before drawContent: origin at left and top, rotation about the box
     * centre, then a -1 scale on flipped axes so content always draws in positive coordinates up
     * to its absolute size. Flag bit 4 skips the perspective transform. IllegalArgumentException
     * from drawContent is logged so one item cannot break the whole canvas draw. The canvas matrix
     * is left changed; nothing here restores it.
     */
    public final void draw(Canvas canvas, boolean selection,
        boolean skipEffects, int flags, float scale) {
        canvas.translate(boundingRect.left, boundingRect.top);
        // width()/2 comes from the unsorted box; for a flipped box it is negative from the larger
        // left, which still lands on the centre, e.g. left 100 and right 0 give 100 - 50 = 50.
        canvas.rotate(angle, boundingRect.width() / 2f,
            boundingRect.height() / 2f);
        float scaleX = boundingRect.left <= boundingRect.right ? 1f : -1f;
        float scaleY = boundingRect.top <= boundingRect.bottom ? 1f : -1f;
        canvas.scale(scaleX, scaleY);
        if ((flags & 4) == 0 && !perspectiveState.isIdentity()) {
            canvas.concat(getPerspectiveMatrix());
        }
        try {
            drawContent(canvas, selection, skipEffects, flags, scale);
        } catch (IllegalArgumentException exception) {
            Logger.error(exception);
        }
    }

    /**
     * Built over 0..width by 0..height, the same unflipped frame that draw sets up.
     */
    protected Matrix getPerspectiveMatrix() {
        return perspectiveState.getMatrix(0f, 0f, getBoundsWidth(), getBoundsHeight());
    }

    protected int hitTestHandle(float scale, float touchX, float touchY) {
        return 0;
    }

    public void prepare() {
    }

    /**
     * Called by the canvas with the box the item is laid out in (the image, in canvas units),
     * when the item is added and whenever that box changes. Subclasses place or fit themselves
     * here.
     */
    public void onLayoutChanged(int left, int top, int right, int bottom) {
    }

    /**
     * Called by the canvas once the item was added to it and laid out.
     */
    public void onAttached() {
    }

    /**
     * Called when the item is made for the canvas; subclasses take the settings remembered for
     * their type here.
     */
    public void onSelected() {
    }

    /**
     * Called when the item stops being the canvas's current item; subclasses remember their
     * settings for their type here.
     */
    public void onRelease() {
    }

    /**
     * Whether the item's content can be edited in place; the default is true.
     */
    public boolean isEditable() {
        return true;
    }

    /**
     * Whether the item reacts to a hovering pointer; the default is true.
     */
    public boolean isHoverable() {
        return true;
    }

    /**
     * Whether the item can be turned; the default is true.
     */
    public boolean isRotatable() {
        return true;
    }

    /**
     * Whether the item's quad also crops the image; the default is false.
     */
    public boolean isCropEnabled() {
        return false;
    }

    /**
     * Angles above 180 show as negative, so 270 reads -90.
     */
    protected void drawAngleLabel(Canvas canvas, float angle) {
        float shownAngle = angle;
        if (angle > 180f) {
            shownAngle = angle - 360f;
        }
        String angleLabel = FormatUtils.formatNumber(shownAngle, 1, 1) + "°";
        drawInfoLabel(canvas, angleLabel, null);
    }

    public RectF getContentBounds(RectF target) {
        return getSortedBounds(target);
    }

    /**
     * Does nothing unless locking is allowed and both lock ratios are positive.
     */
    protected void applyRatioLock(RectF anchorBounds, RectF currentBounds,
        int direction) {
        if (!canLockRatio() || lockRatioX <= 0f || lockRatioY <= 0f) {
            return;
        }
        applyRatioBounds(anchorBounds, currentBounds, direction, lockRatioX,
            lockRatioY);
    }

    /**
     * Same two-pass stroke as the box outline: the wide outer colour first, then the thin inner
     * colour on top.
     */
    protected void drawPathOutline(Canvas canvas, Path path) {
        outlinePaint.setColor(outerOutlineColor);
        outlinePaint.setStrokeWidth(outerStrokeWidth);
        canvas.drawPath(path, outlinePaint);
        outlinePaint.setColor(innerOutlineColor);
        outlinePaint.setStrokeWidth(handleStrokeWidth);
        canvas.drawPath(path, outlinePaint);
    }

    public Object getExtra(String key) {
        return extras.get(key);
    }

    /**
     * Ends the gesture. A rotate-by-90 tap that never passed the threshold advances the angle to
     * the next multiple of 90: 45 gives 90, 90 gives 180. A move gesture gets onDragCancel.
     * Returns false when no gesture was active, and then skips onTransformEnd.
     */
    public boolean onTouchUp(float scale, float touchX, float touchY) {
        moved = false;
        busy = false;
        if (activeHandles == 0) {
            return false;
        }
        if ((activeHandles & 0x200) != 0) {
            if (!thresholdPassed) {
                setAngle((((int) (getAngle() / 90f)) + 1) * 90);
            }
        } else if ((activeHandles & 0x400) != 0) {
            onDragCancel();
        }
        activeHandles = 0;
        onTransformEnd(touchInside);
        return true;
    }

    /**
     * Paints labels, outline and handles in screen pixels: box coordinates are multiplied by scale
     * while handle radius and strokes are not, which keeps handles the same size at any zoom and
     * matches the divisions by scale in hitTest. The canvas is saved first and restored on both
     * paths.
     */
    public final void drawHandles(Canvas canvas, float scale, float offsetX,
        float offsetY, boolean hideHandles) {
        canvas.save();
        // Labels draw before the offset translate, so they sit at the top centre of the canvas
        // itself.
        drawTransformInfo(canvas);
        if ((activeHandles & 0xff) != 0) {
            drawSizeLabel(canvas, getBoundsWidth(), getBoundsHeight(), isRatioLocked());
        }
        canvas.translate(offsetX, offsetY);
        if (exclusionRects != null) {
            exclusionRects.setOffset(offsetX, offsetY);
        }
        // A subclass that returns true has drawn its own outline and handles, and the default ones
        // are skipped.
        if (drawCustomContent(canvas, scale, hideHandles)) {
            canvas.restore();
        } else {
            float left = boundingRect.left * scale;
            float top = boundingRect.top * scale;
            float right = boundingRect.right * scale;
            float bottom = boundingRect.bottom * scale;
            float centerX = boundingRect.centerX() * scale;
            float centerY = boundingRect.centerY() * scale;
            // Rotating about the scaled centre lines the outline up with the content that draw
            // rotated the same way.
            canvas.rotate(angle, centerX, centerY);
            if (outlineVisible) {
                float outlineLeft = left;
                float outlineRight = right;
                if (left > right) {
                    outlineLeft = right;
                    outlineRight = left;
                }
                float outlineTop = top;
                float outlineBottom = bottom;
                if (top > bottom) {
                    outlineTop = bottom;
                    outlineBottom = top;
                }
                outlinePaint.setColor(outerOutlineColor);
                outlinePaint.setStrokeWidth(outerStrokeWidth);
                canvas.drawRect(outlineLeft, outlineTop, outlineRight,
                    outlineBottom, outlinePaint);
                outlinePaint.setColor(innerOutlineColor);
                outlinePaint.setStrokeWidth(handleStrokeWidth);
                canvas.drawRect(outlineLeft, outlineTop, outlineRight,
                    outlineBottom, outlinePaint);
            }
            if (!hideHandles) {
                if ((enabledHandles & 1) != 0) {
                    drawPointHandle(canvas, left, top);
                }
                if ((enabledHandles & 2) != 0) {
                    drawPointHandle(canvas, right, top);
                }
                if ((enabledHandles & 4) != 0) {
                    drawPointHandle(canvas, right, bottom);
                }
                if ((enabledHandles & 8) != 0) {
                    drawPointHandle(canvas, left, bottom);
                }
                if ((enabledHandles & 0x10) != 0) {
                    drawPointHandle(canvas, left, (top + bottom) / 2f);
                }
                if ((enabledHandles & 0x20) != 0) {
                    drawPointHandle(canvas, (left + right) / 2f, top);
                }
                if ((enabledHandles & 0x40) != 0) {
                    drawPointHandle(canvas, right, (top + bottom) / 2f);
                }
                if ((enabledHandles & 0x80) != 0) {
                    drawPointHandle(canvas, (left + right) / 2f, bottom);
                }
                // With rotate enabled, the rotate handle sits on the centre line and the
                // rotate-by-90 handle three radii above it; with only rotate-by-90 enabled, that
                // handle takes the rotate handle's place. hitTest uses the same layout.
                if (guidesEnabled && (enabledHandles & 0x100) != 0) {
                    float rotateX = Math.max(left, right) + handleRadius * 2f
                        + rotateHandleOffset;
                    float rotateY = centerY;
                    outlinePaint.setColor(outerOutlineColor);
                    outlinePaint.setStrokeWidth(outerStrokeWidth);
                    // The connector runs from the right-most edge to the handle's rim, drawn twice
                    // for the two-tone stroke.
                    canvas.drawLine(Math.max(left, right), rotateY,
                        rotateX - handleRadius, rotateY, outlinePaint);
                    outlinePaint.setColor(innerOutlineColor);
                    outlinePaint.setStrokeWidth(handleStrokeWidth);
                    canvas.drawLine(Math.max(left, right), rotateY,
                        rotateX - handleRadius, rotateY, outlinePaint);
                    drawRotateHandle(canvas, rotateX, rotateY);
                    if ((enabledHandles & 0x200) != 0) {
                        float rotateX90 = Math.max(left, right) + handleRadius * 2f
                            + rotateHandleOffset;
                        float rotateY90 = rotateY - handleRadius * 3f;
                        outlinePaint.setColor(outerOutlineColor);
                        outlinePaint.setStrokeWidth(outerStrokeWidth);
                        canvas.drawLine(rotateX90, rotateY - handleRadius,
                            rotateX90, rotateY90 + handleRadius, outlinePaint);
                        outlinePaint.setColor(innerOutlineColor);
                        outlinePaint.setStrokeWidth(handleStrokeWidth);
                        canvas.drawLine(rotateX90, rotateY - handleRadius,
                            rotateX90, rotateY90 + handleRadius, outlinePaint);
                        drawRotate90Handle(canvas, rotateX90, rotateY90);
                    }
                } else if (guidesEnabled && (enabledHandles & 0x200) != 0) {
                    float rotateX = Math.max(left, right) + handleRadius * 2f
                        + rotateHandleOffset;
                    float rotateY = centerY;
                    outlinePaint.setColor(outerOutlineColor);
                    outlinePaint.setStrokeWidth(outerStrokeWidth);
                    canvas.drawLine(Math.max(left, right), rotateY,
                        rotateX - handleRadius, rotateY, outlinePaint);
                    outlinePaint.setColor(innerOutlineColor);
                    outlinePaint.setStrokeWidth(handleStrokeWidth);
                    canvas.drawLine(Math.max(left, right), rotateY,
                        rotateX - handleRadius, rotateY, outlinePaint);
                    drawRotate90Handle(canvas, rotateX, rotateY);
                }
                drawExtra(canvas, scale);
            }
            canvas.restore();
        }
    }

    public final RectF copyBounds(RectF target) {
        target.set(boundingRect);
        return target;
    }

    protected void onDragCancel() {
    }

    /**
     * Draws a filled box centred at the top of the canvas holding the text and an optional icon.
     * Padding is a fifth of the text height and the icon 0.9 of it. Example: text height 20 gives
     * padding 4, icon width 18 and icon scale 18 / 24 = 0.75, fitting the 24-unit box the lock
     * path is drawn in.
     */
    protected void drawInfoLabel(Canvas canvas, String text, Path icon) {
        float textWidth = labelPaint.measureText(text);
        float metricsTop = labelPaint.ascent();
        float metricsHeight = labelPaint.descent() - metricsTop;
        float paddingScalar = 0.2f;
        float iconSize = 0.9f;
        float padding = metricsHeight * paddingScalar;
        float iconWidth = metricsHeight * iconSize;
        float contentWidth = textWidth + padding * 2f + (icon != null
            ? iconWidth + padding : 0f);
        float centerX = (canvas.getWidth() - contentWidth) / 2f;
        labelPaint.setColor(labelBackground);
        canvas.drawRect(centerX, 0f, centerX + contentWidth,
            metricsHeight + padding * 2f, labelPaint);
        labelPaint.setColor(labelTextColor);
        // The baseline at padding minus ascent puts the text top one padding below the box top,
        // since ascent is negative.
        canvas.drawText(text, centerX + padding, padding - metricsTop,
            labelPaint);
        if (icon != null) {
            canvas.save();
            canvas.translate(centerX + contentWidth - iconWidth - padding,
                padding);
            float iconScale = iconWidth / 24f;
            canvas.scale(iconScale, iconScale);
            canvas.drawPath(icon, labelPaint);
            canvas.restore();
        }
    }

    public int getShadowAngle() {
        return shadowAngle;
    }

    /**
     * Re-reads the ratio from the current size, but only when a lock is already set.
     */
    public void updateLockRatio() {
        if (canLockRatio() && hasLockedRatio()) {
            setLockRatio(true);
        }
    }

    /**
     * Fill, then stroke, with one paint; the style is set each time because the other handle
     * painters leave it on stroke.
     */
    protected void drawPointHandle(Canvas canvas, float x, float y) {
        handlePaint.setColor(handleFill);
        handlePaint.setStyle(Paint.Style.FILL);
        canvas.drawCircle(x, y, handleRadius, handlePaint);
        handlePaint.setColor(handleStroke);
        handlePaint.setStyle(Paint.Style.STROKE);
        handlePaint.setStrokeWidth(handleStrokeWidth);
        canvas.drawCircle(x, y, handleRadius, handlePaint);
    }

    protected float getShadowAngleRadians() {
        return (float) ((90 - shadowAngle) * Math.PI / 180.0);
    }

    public void finishEdit() {
    }

    /**
     * Translates and translates back instead of saving and restoring; the arrow path is drawn with
     * the stroke style left by the ring.
     */
    protected void drawRotate90Handle(Canvas canvas, float x, float y) {
        handlePaint.setColor(handleFill);
        handlePaint.setStyle(Paint.Style.FILL);
        canvas.drawCircle(x, y, handleRadius, handlePaint);
        handlePaint.setColor(handleStroke);
        handlePaint.setStyle(Paint.Style.STROKE);
        handlePaint.setStrokeWidth(handleStrokeWidth);
        canvas.drawCircle(x, y, handleRadius, handlePaint);
        handlePaint.setColor(rotateColor);
        handlePaint.setStrokeWidth(arrowStrokeWidth);
        canvas.translate(x, y);
        canvas.drawPath(arrowPath, handlePaint);
        canvas.translate(-x, -y);
    }

    public int getShadowBlur() {
        return shadowBlur;
    }

    /**
     * A missing key leaves the item untouched.
     */
    public void restoreSavedState(int key) {
        PreferenceStore state = (PreferenceStore) stateCache.get(key);
        if (state != null) {
            loadState(state);
        }
    }

    protected void drawAltHandle(Canvas canvas, float x, float y) {
        handlePaint.setColor(altFill);
        handlePaint.setStyle(Paint.Style.FILL);
        canvas.drawCircle(x, y, handleRadius, handlePaint);
        handlePaint.setColor(altStroke);
        handlePaint.setStyle(Paint.Style.STROKE);
        handlePaint.setStrokeWidth(handleStrokeWidth);
        canvas.drawCircle(x, y, handleRadius, handlePaint);
    }

    public int getShadowColor() {
        return shadowColor;
    }

    public final void restoreFromState(PreferenceStore state) {
        restoreState(state);
    }

    protected void drawRotateHandle(Canvas canvas, float x, float y) {
        handlePaint.setColor(handleFill);
        handlePaint.setStyle(Paint.Style.FILL);
        canvas.drawCircle(x, y, handleRadius, handlePaint);
        handlePaint.setColor(handleStroke);
        handlePaint.setStyle(Paint.Style.STROKE);
        handlePaint.setStrokeWidth(handleStrokeWidth);
        canvas.drawCircle(x, y, handleRadius, handlePaint);
        handlePaint.setColor(rotateColor);
        handlePaint.setStrokeWidth(arrowStrokeWidth);
        canvas.translate(x, y);
        canvas.drawPath(rotateIconPath, handlePaint);
        canvas.translate(-x, -y);
    }

    public int getShadowDistance() {
        return shadowDistance;
    }

    /**
     * Turns a point by angle degrees about a centre into result; the inputs are plain floats read
     * into locals first, so result may be the same object the coordinates came from. Example:
     * (10,0) about the origin by 90 gives about (0,10).
     */
    protected void rotatePoint(float pointX, float pointY, float centerX,
        float centerY, float angle, PointF result) {
        float tx = pointX - centerX;
        float ty = pointY - centerY;
        double rad = angle * Math.PI / 180.0;
        float cosA = (float) Math.cos(rad);
        float sinA = (float) Math.sin(rad);
        result.x = centerX + tx * cosA - ty * sinA;
        result.y = centerY + tx * sinA + ty * cosA;
    }

    /**
     * Receives in-place edit requests from fireTextListener, with x and y in screen pixels.
     */
    public interface TextListener {

        public void onTextEdit(EditableItem item, float x, float y, String str);
    }
}

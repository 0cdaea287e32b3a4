/*
 * Builds the filled outline of an arrow shape and the small preview icons for its head and tail
 * choices. The static icon builders trace one Android Path per style and return it as a
 * black-filled VectorPathDrawable. Each instance keeps a head type, a head style, two head-size
 * flags and a tail thickness. onSelected loads them from ShapeSettings under keys prefixed by
 * getShapeType, onRelease stores them back, and loadState, writeState and isStateChangedFrom
 * mirror them in a PreferenceStore. addArcPath lays the arrow out horizontally along the bounds
 * diagonal, picks per-style head geometry (reusing cached trigonometry while style and ratios stay
 * the same), cuts the shaft into dashes, adds an optional back head, and finally maps the result
 * through buildTransform.
 */
package app.shape;

import android.content.Context;
import android.graphics.Matrix;
import android.graphics.Path;
import android.graphics.RectF;
import android.graphics.drawable.Drawable;
import app.drawing.VectorPathDrawable;
import util.DisplayUtils;

/**
 * Keeps the arrow settings plus scratch state that only addArcPath uses. The cache fields are not
 * copied or saved, because addArcPath recomputes them whenever the style or head ratios differ
 * from the cached ones.
 */
public class ArrowShape extends AbstractLineShape {

    /** Head ratios indexed by style [0-9], ratios are [length/pen, width/pen] for each style. */
    private static final float[][] headRatios
            = new float[][] { { 4.5f, 4.0f },
                              { 4.5f, 4.0f },
                              { 4.5f, 6.0f },
                              { 4.0f, 6.0f },
                              { 4.0f, 6.0f },
                              { 4.0f, 6.0f },
                              { 4.0f, 4.0f },
                              { 3.5f, 4.0f },
                              { 4.0f, 4.0f },
                              { 4.0f, 4.0f } };

    /** Divisors of the bounds diagonal that limit the pen size, indexed by style [0-9];
        [0] for single heads, [1] for heads on both ends. */
    private static final float[][] headSizes
            = new float[][] { { 8.0f, 12.0f }, { 8.0f, 12.0f }, { 8.0f, 12.0f }, { 8.0f, 14.0f }, { 8.0f, 12.0f },
                              { 8.0f, 12.0f }, { 8.0f, 12.0f }, { 8.0f, 12.0f }, { 8.0f, 14.0f }, { 8.0f, 14.0f } };

    /** Arrow head shape styles: default triangle = 0, 10 styles in total. */
    public static final int MAX_HEAD_STYLE = 9;

    /** Returns true for the arrow types with a head on both ends. */
    public static boolean isSymmetricHead (int headType) {
        // Any other value, including 0, 2, negatives and values above 3, counts as a single head.
        return (headType == 1 || headType == 3);
    }

    /**
     * Builds a 30x20 dp icon that shows the upper half of one head style pointing right. The tip
     * is at the bottom-right corner, the arrow axis runs along the bottom edge and the barb lies
     * toward the top-left. Most styles also include a 2 dp shaft strip along the bottom.
     */
    public static Drawable createHeadIcon (Context context, int headStyle) {
        final int p = DisplayUtils.dpToPx(context, 1);
        final int drawableWidth = DisplayUtils.dpToPx(context, 30);
        final int drawableHeight = DisplayUtils.dpToPx(context, 20);
        // The 1 dp margin p is the same on both axes, so left doubles as the top edge in the path
        // coordinates below, as in (left, left) for the top-left barb.
        final float left = p;
        final float right = drawableWidth - p;
        final float bottom = drawableHeight - p;
        final float dimension = DisplayUtils.dpToPx(context, 6);
        final float halfSize = 0.5f * dimension;
        // The height of the shaft strip drawn along the bottom edge in the styles that have one.
        final float terminationLength = DisplayUtils.dpToPx(context, 2);

        final Path path = new Path();
        // Each branch starts at the tip, runs left along the axis, and closes back to the tip, so
        // the final closing segment is always the outer edge of the head.
        if (headStyle == 2) {
            path.moveTo(right, bottom);
            path.lineTo(left, bottom);
            path.lineTo(left, bottom - terminationLength);
            path.lineTo(left + 2.359f * dimension, bottom - terminationLength);
            path.lineTo(left, left + 1.15f * dimension);
            path.lineTo(left, left);
            path.close();
        } else if (headStyle == 3) {
            path.moveTo(right, bottom);
            path.lineTo(left, bottom);
            path.lineTo(left, bottom - terminationLength);
            path.lineTo(left + 2.948f * dimension, bottom - terminationLength);
            path.lineTo(left, left);
            path.lineTo(left + 1.35f * dimension, left);
            path.close();
        } else if (headStyle == 4) {
            path.moveTo(right, bottom);
            path.lineTo(left, bottom);
            path.lineTo(left, bottom - terminationLength);
            path.lineTo(right - 1.929f * dimension, bottom - terminationLength);
            path.lineTo(left, left + 0.695f * dimension);
            path.lineTo(left + halfSize, left);
            path.close();
        } else if (headStyle == 5) {
            RectF rect = new RectF();
            path.moveTo(right, bottom);
            path.lineTo(left, bottom);
            path.lineTo(left, bottom - terminationLength);
            path.lineTo(left + 2.79f * dimension, bottom - terminationLength);
            rect.set(left, left, left + dimension, left + dimension);
            path.arcTo(rect, 124.294f, 180.0f);
            rect.set(right - dimension, bottom - halfSize, right, bottom + halfSize);
            path.arcTo(rect, -55.706f, 55.706f);
            path.close();
        } else if (headStyle == 6) {
            // Plain right triangle with no shaft strip: a solid head with a flat back.
            path.moveTo(right, bottom);
            path.lineTo(left, bottom);
            path.lineTo(left, left);
            path.close();
        } else if (headStyle == 7) {
            // Rounded barb and rounded tip. Each arcTo first draws a straight line from the
            // current point to the start of its arc.
            RectF rect = new RectF();
            path.moveTo(right, bottom);
            path.lineTo(left, bottom);
            rect.set(left, left, left + dimension, left + dimension);
            path.arcTo(rect, 180.0f, 124.294f);
            rect.set(right - dimension, bottom - halfSize, right, bottom + halfSize);
            path.arcTo(rect, 304.294f, 55.706f);
            path.close();
        } else if (headStyle == 8) {
            // The inner edge runs from the top of the strip, at the left margin, straight up to
            // the barb at one quarter of the width.
            path.moveTo(right, bottom);
            path.lineTo(left, bottom);
            path.lineTo(left, bottom - terminationLength);
            path.lineTo(left + 0.25f * (right - left), left);
            path.close();
        } else if (headStyle == 9) {
            RectF r = new RectF();
            path.moveTo(right, bottom);
            path.lineTo(left, bottom);
            path.lineTo(left, bottom - terminationLength);
            float cx = 0.25f * (right - left) + 0.327f * dimension;
            r.set(cx - halfSize, left, cx + halfSize, left + dimension);
            path.arcTo(r, 246.373f, 61.865f);
            r.set(right - dimension, bottom - halfSize, right, bottom + halfSize);
            path.arcTo(r, -51.762f, 51.762f);
            path.close();
        } else if (headStyle == 1) {
            // Like the default style, but the notch sits at half the width, which gives a deeper
            // cut-out behind the barb.
            path.moveTo(right, bottom);
            path.lineTo(left, bottom);
            path.lineTo(left, bottom - terminationLength);
            path.lineTo(left + 0.5f * (right - left), bottom - terminationLength);
            path.lineTo(left, left);
            path.close();
        } else {    // Any other style
            // Style 0 and any unknown value share this shape, with the notch at one quarter of the
            // width.
            path.moveTo(right, bottom);
            path.lineTo(left, bottom);
            path.lineTo(left, bottom - terminationLength);
            path.lineTo(left + 0.25f * (right - left), bottom - terminationLength);
            path.lineTo(left, left);
            path.close();
        }
        // The drawable is sized in pixels from the same dp values, so the path coordinates map one
        // to one onto it.
        VectorPathDrawable drawable = new VectorPathDrawable(drawableWidth, drawableHeight);
        drawable.addBlackFill(path);
        return drawable;
    }

    /**
     * Builds a 30x20 dp icon for each tail choice. Styles 1 and 3 show a head on both ends, styles
     * 2 and 3 add a gap-wide bar at an arrow end, and any other value shows a single
     * right-pointing head. Every style uses a shaft whose thickness is the drawable height less
     * the margins and twice height.
     */
    public static Drawable createTailIcon (Context context, int tailStyle) {
        final int p = DisplayUtils.dpToPx(context, 1);
        final int drawableWidth = DisplayUtils.dpToPx(context, 30);
        final int drawableHeight = DisplayUtils.dpToPx(context, 20);
        // innerWidth and innerHeight are the far edges after subtracting the 1 dp margin; the near
        // edges are at p.
        final int innerWidth = drawableWidth - p;
        final int innerHeight = drawableHeight - p;
        final float centerY = 0.5f * drawableHeight;

        // width is the length of each head along the axis, height is how far each barb reaches
        // past the shaft, and gap is the width of an end bar.
        final float width = DisplayUtils.dpToPx(context, 8);
        final float height = DisplayUtils.dpToPx(context, 6);
        final float gap = DisplayUtils.dpToPx(context, 2);

        final Path path = new Path();
        // Two heads, tips at the left and right margins, joined by the shaft between p + width and
        // innerWidth - width.
        if (tailStyle == 1) {
            path.moveTo(innerWidth, centerY);
            path.lineTo(innerWidth - width, innerHeight);
            path.lineTo(innerWidth - width, innerHeight - height);
            path.lineTo(p + width, innerHeight - height);
            path.lineTo(p + width, innerHeight);
            path.lineTo(p, centerY);
            path.lineTo(p + width, p);
            path.lineTo(p + width, p + height);
            path.lineTo(innerWidth - width, p + height);
            path.lineTo(innerWidth - width, p);
            path.close();
        } else if (tailStyle == 3) {
            // Walks the right bar, the right head and the shaft, then the left head and the left
            // bar, returning to the right bar before closing. The heads are inset by gap so the
            // bars fit inside the margins.
            path.moveTo(innerWidth - gap, centerY);
            path.lineTo(innerWidth - gap, p);
            path.lineTo(innerWidth, p);
            path.lineTo(innerWidth, innerHeight);
            path.lineTo(innerWidth - gap, innerHeight);
            path.lineTo(innerWidth - gap, centerY);
            path.lineTo(innerWidth - gap - width, innerHeight);
            path.lineTo(innerWidth - gap - width, innerHeight - height);
            path.lineTo(p + gap + width, innerHeight - height);
            path.lineTo(p + gap + width, innerHeight);
            path.lineTo(p + gap, centerY);
            path.lineTo(p + gap, innerHeight);
            path.lineTo(p, innerHeight);
            path.lineTo(p, p);
            path.lineTo(p + gap, p);
            path.lineTo(p + gap, centerY);
            path.lineTo(p + gap + width, p);
            path.lineTo(p + gap + width, p + height);
            path.lineTo(innerWidth - gap - width, p + height);
            path.lineTo(innerWidth - gap - width, p);
            path.close();
        } else if (tailStyle == 2) {
            // A single right head behind a right bar; the shaft runs flat to the left margin.
            path.moveTo(innerWidth - gap, centerY);
            path.lineTo(innerWidth - gap, p);
            path.lineTo(innerWidth, p);
            path.lineTo(innerWidth, innerHeight);
            path.lineTo(innerWidth - gap, innerHeight);
            path.lineTo(innerWidth - gap, centerY);
            path.lineTo(innerWidth - gap - width, innerHeight);
            path.lineTo(innerWidth - gap - width, innerHeight - height);
            path.lineTo(p, innerHeight - height);
            path.lineTo(p, p + height);
            path.lineTo(innerWidth - gap - width, p + height);
            path.lineTo(innerWidth - gap - width, p);
            path.close();
        } else {    // Any other style
            // The shaft starts flat at the left margin and the tip reaches innerWidth at the
            // vertical center.
            path.moveTo(innerWidth, centerY);
            path.lineTo(innerWidth - width, innerHeight);
            path.lineTo(innerWidth - width, innerHeight - height);
            path.lineTo(p, innerHeight - height);
            path.lineTo(p, p + height);
            path.lineTo(innerWidth - width, p + height);
            path.lineTo(innerWidth - width, p);
            path.close();
        }
        VectorPathDrawable drawable = new VectorPathDrawable(drawableWidth, drawableHeight);
        drawable.addBlackFill(path);
        return drawable;
    }

    /** The arrow type: 1 and 3 add a head on the other end, 2 and 3 add end bars. */
    private int headType;

    /** The style of arrow head (filled and open); value in range [0, 9]. */
    private int headStyle;

    /** Head width; true = narrow 80% width, false = full head width. */
    private boolean headWidthSmall;

    /** Head height; true = 80% height, false = full head height. */
    private boolean headHeightSmall;

    /** The thickness of the tail end as % (0-100%) of the line thickness. */
    private int tailThickness;

    /** Temporary variable for arc path. */
    private final RectF arcBounds = new RectF();

    /** Cached arc parameters, valid when style and shape are unchanged. Temporary data, not saved. */
    private float cachedStyle = -1;
    /**
     * cachedA and cachedB record the headWidth and headHeight ratios the cached values were
     * computed for. Since cachedStyle starts at -1, no real style matches on the first call, so
     * that call always computes the values.
     */
    private float cachedA = 0;
    private float cachedB = 0;
    private float cachedAngle;
    private float cachedBackAngle;
    private float cachedSin;
    private float cachedCos;
    private float cachedRatio;
    private float cachedNotchRatio;

    public ArrowShape (Context context) {
        super(context);
    }

    /**
     * Keeps headStyle a valid row index for headRatios and headSizes; setHeadStyle and onSelected
     * both route through it. For example, 12 and -1 both become 0.
     */
    private int clampHeadStyle (int newStyle) {
        // An out of range style is translated to style 0.
        if (newStyle >= 0 && newStyle <= MAX_HEAD_STYLE) {
            return newStyle;
        }
        return 0;
    }

    @Override
    public EditableItem newInstance (Context context) {
        // The copy gets this shape's settings through copyFrom; the arc cache of the new shape
        // starts empty.
        ArrowShape shape = new ArrowShape(context);
        shape.copyFrom(this);
        return shape;
    }

    @Override
    public void onCopy (ShapeObject source) {
        super.onCopy(source);
        if (source instanceof ArrowShape) {
            ArrowShape original = (ArrowShape)source;
            headType = original.headType;
            headStyle = original.headStyle;
            headWidthSmall = original.headWidthSmall;
            headHeightSmall = original.headHeightSmall;
            tailThickness = original.tailThickness;
        }
    }

    @Override
    public void onSelected () {
        // Loads the last used arrow settings, keyed per shape type, for example "Arrow.HeadStyle".
        // The defaults are type 0, style 0, full-size head and a 10% tail.
        super.onSelected();
        String name = getShapeType();
        headType = ShapeSettings.getInt(name + ".HeadType", 0);
        headStyle = clampHeadStyle(ShapeSettings.getInt(name + ".HeadStyle", 0));
        headWidthSmall = ShapeSettings.getBoolean(name + ".HeadWidthSmall", false);
        headHeightSmall = ShapeSettings.getBoolean(name + ".HeadHeightSmall", false);
        // Clamps to 0..100, the same rule setTailThickness applies, so an out-of-range stored
        // value cannot widen or invert the taper.
        tailThickness = Math.min(Math.max(ShapeSettings.getInt(name + ".TailThickness", 10), 0), 100);
    }

    @Override
    public void onRelease () {
        super.onRelease();
        String name = getShapeType();
        ShapeSettings.putInt(name + ".HeadType", headType);
        ShapeSettings.putInt(name + ".HeadStyle", headStyle);
        ShapeSettings.putBoolean(name + ".HeadWidthSmall", headWidthSmall);
        ShapeSettings.putBoolean(name + ".HeadHeightSmall", headHeightSmall);
        ShapeSettings.putInt(name + ".TailThickness", tailThickness);
    }

    /** Returns false for a head on both ends when the line pattern is not valid. */
    public boolean hasValidHeadBounds () {
        // Only a head on both ends depends on the line pattern; a single head always counts as
        // valid.
        return (!isSymmetricHead(headType) || DashPattern.isValidPattern(getLinePattern()));
    }

    /**
     * Returns the full head width, not the pen width. The pen is first capped at the bounds
     * diagonal divided by the style's headSizes divisor, then scaled by the width ratio. For
     * example, 300x400 bounds give a diagonal of 500; style 0 with one head gives 500 / 8 = 62.5,
     * so a 10 px pen stays 10 and the result is 10 * 4.0 = 40, or 32 with headHeightSmall.
     */
    @Override
    protected float getThickness () {
        // Get actual head width including adjustments for size and high line thickness.
        // Note, in arrow the line thickness depends on the bounds size!
        final float w = getBoundsWidth();
        final float h = getBoundsHeight();
        final float diagonal = (float)Math.sqrt(w * w + h * h);
        final float penWidth = getLineThickness();
        final float sizePen = diagonal / headSizes[headStyle][isSymmetricHead(headType) ? 1 : 0];
        final float penThickness = (sizePen < penWidth) ? sizePen : penWidth;
        final float sizeAdjust = (headHeightSmall ? 0.8f : 1);
        return penThickness * headRatios[headStyle][1] * sizeAdjust;
    }

    /**
     * Stored without clamping, unlike setHeadStyle. Values other than 1 and 3 draw one head, and
     * only 2 and 3 add end bars.
     */
    public void setHeadType (int headType) {
        this.headType = headType;
    }

    @Override
    public String getShapeType () {
        return "Arrow";
    }

    /**
     * Reports a change if the base state changed or any arrow field differs from the stored value.
     * Each lookup defaults to the current value, so a key missing from the node counts as
     * unchanged.
     */
    @Override
    protected boolean isStateChangedFrom (PreferenceStore node) {
        return !(!super.isStateChangedFrom(node)
                && headType == node.getInt("headType", headType)
                && headStyle == node.getInt("headStyle", headStyle)
                && headWidthSmall == node.getBoolean("headWidthSmall", headWidthSmall)
                && headHeightSmall == node.getBoolean("headHeightSmall", headHeightSmall)
                && tailThickness == node.getInt("tailThickness", tailThickness));
    }

    @Override
    protected void loadState (PreferenceStore node) {
        // Goes through the setters so a stored head style or tail thickness out of range is
        // clamped on load. A missing key keeps the current value.
        super.loadState(node);
        setHeadType(node.getInt("headType", headType));
        setHeadStyle(node.getInt("headStyle", headStyle));
        setHeadWidthSmall(node.getBoolean("headWidthSmall", headWidthSmall));
        setHeadHeightSmall(node.getBoolean("headHeightSmall", headHeightSmall));
        setTailThickness(node.getInt("tailThickness", tailThickness));
    }

    @Override
    protected void writeState (PreferenceStore node) {
        // The key names must match those read in loadState and isStateChangedFrom.
        super.writeState(node);
        node.putInt("headType", headType);
        node.putInt("headStyle", headStyle);
        node.putBoolean("headWidthSmall", headWidthSmall);
        node.putBoolean("headHeightSmall", headHeightSmall);
        node.putInt("tailThickness", tailThickness);
    }

    public void setHeadStyle (int headStyle) {
        this.headStyle = clampHeadStyle(headStyle);
    }

    public int getHeadStyle () {
        return headStyle;
    }

    public int getHeadType () {
        return headType;
    }

    public boolean isHeadWidthSmall () {
        return headWidthSmall;
    }

    public void setHeadWidthSmall (boolean headWidthSmall) {
        this.headWidthSmall = headWidthSmall;
    }

    public boolean getHeadHeightSmall () {
        return headHeightSmall;
    }

    public void setHeadHeightSmall (boolean headHeightSmall) {
        this.headHeightSmall = headHeightSmall;
    }

    public int getTailThickness () {
        return tailThickness;
    }

    public void setTailThickness (int tailThickness) {
        this.tailThickness = Math.min(Math.max(tailThickness, 0), 100);
    }

    /**
     * Draws a simple open stroke for the full path: a horizontal line through the bounds center
     * with two barbs. Each barb reaches back half the width and up or down one third of the height
     * from the tip. The tip is revisited so both barbs start there, and the path is left open.
     */
    @Override
    protected void addFullPath (Path dst, RectF bounds) {
        final float left = bounds.left;
        final float right = bounds.right;
        final float top = bounds.centerY();
        final float halfWidth = 0.5f * bounds.width();
        final float halfHeight = bounds.height() / 3.0f;

        dst.moveTo(left, top);
        dst.lineTo(right, top);
        dst.lineTo(right - halfWidth, top - halfHeight);
        dst.lineTo(right, top);
        dst.lineTo(right - halfWidth, top + halfHeight);
    }

    public boolean isAsymmetricHead () {
        return !isSymmetricHead(headType);
    }

    /**
     * Builds the closed arrow outline in a horizontal frame. The x axis runs along a length equal
     * to the bounds diagonal, centered on the bounds center, with the front tip on the right. The
     * per-style branch sets where the shaft joins the head (joinLength), the inner notch
     * (notchLength) and the barb shapes. The shaft is then drawn as one outline with the front
     * head, plus further dash pieces and a back head walking rearwards. Finally, buildTransform
     * maps the frame onto the bounds.
     */
    @Override
    protected void addArcPath (Path dst, RectF bounds) {
        // Calculate size-adjusted head size with size limits based on the bounds diagonal.
        final float w = bounds.width();
        final float h = bounds.height();
        final float diagonal = (float)Math.sqrt(w * w + h * h);
        final float penWidth = getLineThickness();
        // A long diagonal lets the full pen width through, while a short diagonal shrinks it, so
        // the head never outgrows the shape. Heads on both ends use a larger divisor, for example
        // 12 instead of 8.
        final float sizePen = diagonal / headSizes[headStyle][isSymmetricHead(headType) ? 1 : 0];
        final float penThickness = (sizePen < penWidth) ? sizePen : penWidth;

        final float half = 0.5f * penThickness;
        final boolean hasHead = isSymmetricHead(headType);
        // With end bars, the bar is half a pen wide and lies outside the head tip. The tip is
        // therefore pulled in by half so the bar ends at the diagonal's end.
        final boolean isSingleProtrusion = (headType == 2 || headType == 3);
        final float headWidth = headRatios[headStyle][0] * (headWidthSmall ? 0.8f : 1);
        // headWidth holds the length ratio (index 0) and headHeight half of the width ratio (index
        // 1). So barbOffset below is the distance of each barb from the axis.
        final float headHeight = headRatios[headStyle][1] * (headHeightSmall ? 0.8f : 1) * 0.5f;

        final float halfDiagonal = 0.5f * diagonal;
        final float centerX = bounds.centerX();
        final float centerY = bounds.centerY();

        // The arrow is drawn horizontally with the front tip at maxHeadX and the rear at headEndX.
        final float headEndX = centerX - halfDiagonal + (isSingleProtrusion && hasHead ? half : 0);
        // The rear is moved in for a bar only when there is a back head. A single-headed arrow
        // with bars puts its bar at the front and ends flush at the rear.
        final float maxHeadX = centerX + halfDiagonal - (isSingleProtrusion ? half : 0);
        // Example: a 10 px pen with style 0 gives headLength 45 and barbOffset 20, or 36 and 16
        // when both size flags are set.
        final float headLength = penThickness * headWidth;
        final float barbOffset = penThickness * headHeight;

        float notchLength;        // Distance from the tip to the head's inner center point
        float barbDy;             // Vertical offset of the extra barb corner
        float joinLength;         // Distance from the tip to where the shaft joins the head
        float barbDx;             // Horizontal offset of the extra barb corner
        float barbArcStart;       // Start angle of the rounded barb arc
        float barbArcBackStart;   // Start angle of the rounded barb arc on the shaft side
        float barbArcSweep;       // Sweep angle of the rounded barb arcs
        float headAngle;          // Head side angle in degrees for rounded heads
        boolean roundHead;        // Head corners are rounded
        boolean hasBarbCorner;    // Head barbs have an extra corner

        final int style = headStyle;
        // Open head outlined with a stroke one pen thick. The inner edge runs parallel to the
        // outer edge at a perpendicular distance of one pen, so it crosses the axis pen /
        // sin(angle) behind the tip. At the barb, it sits pen / cos(angle) inside vertically.
        if (style == 2) {
            // Trigonometry depends only on the style and the two ratios, not on the pen or the
            // bounds, so it is reused across calls until one of them changes.
            if (style != cachedStyle || headWidth != cachedA || headHeight != cachedB) {
                cachedStyle = style;
                cachedA = headWidth;
                cachedB = headHeight;
                double angle = (float)Math.atan2(headHeight, headWidth);
                cachedSin = (float)Math.sin(angle);
                cachedCos = (float)Math.cos(angle);
                cachedRatio = headWidth * 0.5f / headHeight;
            }
            notchLength = penThickness / cachedSin;
            barbDy = penThickness / cachedCos;
            // joinLength adds the run of the inner edge from the axis up to the shaft edge at half
            // a pen, that is half / tan(angle) = cachedRatio * pen. Example with ratios 4.5 and
            // 3.0: the angle is about 33.7 degrees, the notch is about 18.0 and the join about
            // 25.5 for a 10 px pen, and barbDy is about 12.0.
            joinLength = cachedRatio * penThickness + notchLength;
            barbDx = 0;
            barbArcStart = 0;
            barbArcBackStart = 0;
            barbArcSweep = 0;
            headAngle = 0;
            roundHead = false;
            hasBarbCorner = true;
        } else if (style == 3) {
            if (style != cachedStyle || headWidth != cachedA || headHeight != cachedB) {
                cachedStyle = style;
                cachedA = headWidth;
                cachedB = headHeight;
                cachedSin = (float)Math.sin((float)Math.atan2(headHeight, headWidth));
                cachedRatio = headWidth * 0.5f / headHeight;
            }
            notchLength = penThickness / cachedSin;
            barbDx = notchLength;
            joinLength = cachedRatio * penThickness + notchLength;
            barbDy = 0;
            barbArcStart = 0;
            barbArcBackStart = 0;
            barbArcSweep = 0;
            headAngle = 0;
            roundHead = false;
            hasBarbCorner = true;
        } else if (style == 4) {
            if (style != cachedStyle || headWidth != cachedA || headHeight != cachedB) {
                cachedStyle = style;
                cachedA = headWidth;
                cachedB = headHeight;
                double angle = (float)Math.atan2(headHeight, headWidth);
                cachedSin = (float)Math.sin(angle);
                cachedCos = (float)Math.cos(angle);
                cachedRatio = headWidth * 0.5f / headHeight;
            }
            notchLength = penThickness / cachedSin;
            joinLength = cachedRatio * penThickness + notchLength;
            barbDy = cachedCos * penThickness;
            barbDx = cachedSin * penThickness;
            barbArcStart = 0;
            barbArcBackStart = 0;
            barbArcSweep = 0;
            headAngle = 0;
            roundHead = false;
            hasBarbCorner = true;
        } else if (style == 5) {
            if (style != cachedStyle || headWidth != cachedA || headHeight != cachedB) {
                cachedStyle = style;
                cachedA = headWidth;
                cachedB = headHeight;
                float bs = headHeight - 0.5f;
                float as = headWidth - 0.5f;
                float alpha = (float)Math.atan2(bs, as);
                cachedAngle = (float)Math.toDegrees(alpha);
                cachedSin = (float)Math.sin(alpha);
                float ratio = (1 - (float)Math.tan(alpha * 0.5f)) * 0.5f + 1f / cachedSin;
                cachedRatio = ratio;
                cachedNotchRatio = ratio - as * 0.5f / bs;
            }
            headAngle = cachedAngle;
            // Android arc angles are in degrees, clockwise from the positive x axis because y
            // grows downward. These starts and sweeps place the barb arcs between the tangent
            // points of the outer and inner edges.
            barbArcBackStart = headAngle - 90f;
            joinLength = penThickness * cachedRatio;
            barbArcStart = 90f - headAngle;
            barbArcSweep = 180f;
            notchLength = cachedNotchRatio * penThickness;
            barbDy = 0;
            barbDx = 0;
            roundHead = true;
            hasBarbCorner = false;
        } else if (style == 6) {
            notchLength = headLength;
            joinLength = notchLength;
            barbDy = 0;
            barbDx = 0;
            barbArcStart = 0;
            barbArcBackStart = 0;
            barbArcSweep = 0;
            headAngle = 0;
            roundHead = false;
            hasBarbCorner = false;
        } else if (style == 7) {
            if (style != cachedStyle || headWidth != cachedA || headHeight != cachedB) {
                cachedStyle = style;
                cachedA = headWidth;
                cachedB = headHeight;
                cachedAngle = (float)Math.toDegrees((float)Math.atan2(headHeight - 0.5f, headWidth - 0.5f));
            }
            headAngle = cachedAngle;
            // The barb circle is centered on the barb x with radius half, so the shaft joins at
            // its rearmost point, half a pen behind the barbs.
            joinLength = headLength + half;
            barbArcSweep = headAngle + 90f;
            barbArcStart = 90f - headAngle;
            barbArcBackStart = 0;
            notchLength = joinLength;
            barbDy = 0;
            barbDx = 0;
            roundHead = true;
            hasBarbCorner = false;
        } else if (style == 8) {
            float cut = 0.25f * headLength;
            notchLength = headLength + cut * headHeight / (headHeight - 0.5f);
            joinLength = headLength + cut;
            barbDy = 0;
            barbDx = 0;
            barbArcStart = 0;
            barbArcBackStart = 0;
            barbArcSweep = 0;
            headAngle = 0;
            roundHead = false;
            hasBarbCorner = false;
        } else if (style == 9) {
            if (style != cachedStyle || headWidth != cachedA || headHeight != cachedB) {
                cachedStyle = style;
                cachedA = headWidth;
                cachedB = headHeight;
                float bs = headHeight - 0.5f;
                cachedAngle = (float)Math.toDegrees((float)Math.atan2(bs, headWidth - 0.5f));
                float c = headWidth * 0.25f;
                float backAngleRad = (float)Math.atan2(bs, c);
                cachedBackAngle = (float)Math.toDegrees(backAngleRad);
                cachedRatio = (float)Math.tan(backAngleRad * 0.5f) * 0.5f + c;
                cachedNotchRatio = c * 0.5f / bs;
            }
            headAngle = cachedAngle;
            float backAngle = cachedBackAngle;
            joinLength = headLength + cachedRatio * penThickness;
            barbArcStart = 90f - headAngle;
            notchLength = cachedNotchRatio * penThickness + joinLength;
            barbArcBackStart = 90f - backAngle;
            barbArcSweep = backAngle + headAngle;
            barbDy = 0;
            barbDx = 0;
            roundHead = true;
            hasBarbCorner = false;
        } else {
            float cut;
            if (style == 1) {
                cut = headLength * 0.5f;
            } else {
                cut = 0.25f * headLength;
            }
            // Example, style 0 with a 10 px pen: headLength 45, cut 11.25, notchRatio 0.25,
            // notchLength 33.75, joinLength 45 - 0.75 * 11.25 = 36.5625.
            float notchRatio = 0.5f / headHeight;
            notchLength = headLength - cut;
            joinLength = headLength - (1 - notchRatio) * cut;
            barbDy = 0;
            barbDx = 0;
            barbArcStart = 0;
            barbArcBackStart = 0;
            barbArcSweep = 0;
            headAngle = 0;
            roundHead = false;
            hasBarbCorner = false;
        }
        boolean isCapped = isLineCap();
        DashPattern dashPattern = getDashPattern();
        // The dash pattern is scaled with the capped pen thickness, so dash lengths shrink
        // together with the head on small shapes.
        dashPattern.update(penThickness, getLinePattern(), getLinePatternInterval());
        float[] dashIntervals = dashPattern.getIntervals();

        // shaftEnd is where the shaft's straight edges meet the front head.
        final float shaftEnd = maxHeadX - joinLength;
        final float m, minHeadEndX;
        if (hasHead) {
            minHeadEndX = (joinLength > notchLength ? joinLength : notchLength) + headEndX;
            // With a back head the shaft keeps full thickness, so every radius below stays at
            // half.
            m = 0;
        } else {
            // Without a back head the shaft narrows linearly to the tail thickness.
            m = (half - tailThickness * half / 100.0f) / (shaftEnd - headEndX);
            // The slope m makes the radius half at shaftEnd and tailThickness percent of half at
            // headEndX. For example, half 5 and 10% over a 450 px run give m = 4.5 / 450 = 0.01,
            // ending at a radius of 0.5.
            minHeadEndX = headEndX;
        }

        // restEnd is the rearmost x a shaft end may reach. With round caps it solves x - radius(x)
        // = minHeadEndX, so the tapered cap just touches the back head's inner side or the rear.
        // With m = 0 this is minHeadEndX + half.
        float restEnd = (isCapped ? (minHeadEndX + half - shaftEnd * m) / (1 - m) : minHeadEndX);
        float dashEnd = restEnd;
        if (dashIntervals != null) {
            // dashIntervals[0] is the length of the first dash, measured back from half a pen
            // behind shaftEnd.
            dashEnd = shaftEnd - half - dashIntervals[0];
            // Drop the dashes if the first one already reaches the back head.
            if (isCapped) {
                // With a back head, a first dash that already reaches the rest area leaves no room
                // for gaps. The shaft is then drawn solid into the back head instead.
                if (dashEnd < restEnd && hasHead) {
                    dashIntervals = null;
                }
            } else if (dashEnd - half < restEnd && hasHead) {
                dashIntervals = null;
            }
        }
        // Front head tip with optional end bar.
        dst.moveTo(maxHeadX, centerY);
        // The front bar is a half-pen rectangle beyond the tip with the head's full width; the
        // path returns to the tip before the head sides.
        if (isSingleProtrusion) {
            dst.lineTo(maxHeadX, centerY - barbOffset);
            dst.lineTo(maxHeadX + half, centerY - barbOffset);
            dst.lineTo(maxHeadX + half, centerY + barbOffset);
            dst.lineTo(maxHeadX, centerY + barbOffset);
            dst.lineTo(maxHeadX, centerY);
        }

        // Lower side of the front head.
        if (roundHead) {
            final float diameter = half * 2.0f;
            arcBounds.set(maxHeadX - diameter, centerY - half, maxHeadX, centerY + half);
            // Starts at the tip circle's rightmost point, where the path already is, and sweeps
            // down to where the lower outer edge leaves the circle tangentially.
            dst.arcTo(arcBounds, 0.0f, 90.0f - headAngle);
            final float barbX = maxHeadX - headLength;
            final float barbY = centerY + barbOffset;
            arcBounds.set(barbX - half, barbY - diameter, barbX + half, barbY);
            dst.arcTo(arcBounds, barbArcStart, barbArcSweep);
        } else {
            final float barbX = maxHeadX - headLength;
            final float barbY = centerY + barbOffset;
            // The barb sits headLength behind the tip and barbOffset below the axis. The optional
            // corner follows the per-style barbDx and barbDy.
            dst.lineTo(barbX, barbY);
            if (hasBarbCorner) {
                dst.lineTo(barbX - barbDx, barbY - barbDy);
            }
        }
        final float bottom = centerY + half;
        dst.lineTo(shaftEnd, bottom);
        // The back head joins this outline only when the shaft is solid. Otherwise it is added
        // later as its own subpath, or merged with the last dash.
        if (hasHead && dashIntervals == null) {
            // Solid shaft up to the back head.
            final float backJoinX = headEndX + joinLength;
            // The back head mirrors the front head about the vertical axis: it is traced in the
            // same order with x measured forward from headEndX.
            dst.lineTo(backJoinX, bottom);
            if (roundHead) {
                float barbX = headEndX + headLength;
                float barbY = centerY + barbOffset;
                float diameter = half * 2.0f;
                arcBounds.set(barbX - half, barbY - diameter, barbX + half, barbY);
                dst.arcTo(arcBounds, barbArcBackStart, barbArcSweep);
                arcBounds.set(headEndX, centerY - half, headEndX + diameter, bottom);
                dst.arcTo(arcBounds, headAngle + 90.0f, 90.0f - headAngle);
            } else {
                if (hasBarbCorner) {
                    dst.lineTo(headEndX + headLength + barbDx, centerY + barbOffset - barbDy);
                }
                dst.lineTo(headEndX + headLength, centerY + barbOffset);
            }
            // headEndX on the axis is the back head's tip.
            dst.lineTo(headEndX, centerY);
            if (isSingleProtrusion) {
                float barY = centerY + barbOffset;
                dst.lineTo(headEndX, barY);
                float barX = headEndX - half;
                dst.lineTo(barX, barY);
                float barTop = centerY - barbOffset;
                dst.lineTo(barX, barTop);
                dst.lineTo(headEndX, barTop);
                dst.lineTo(headEndX, centerY);
            }
            if (roundHead) {
                float diameter = half * 2.0f;
                arcBounds.set(headEndX, centerY - half, headEndX + diameter, bottom);
                dst.arcTo(arcBounds, 180.0f, 90.0f - headAngle);
                float barbX = headEndX + headLength;
                float barbY = centerY - barbOffset;
                arcBounds.set(barbX - half, barbY, barbX + half, diameter + barbY);
                dst.arcTo(arcBounds, barbArcStart + 180.0f, barbArcSweep);
            } else {
                float barbX = headEndX + headLength;
                float barbY = centerY - barbOffset;
                dst.lineTo(barbX, barbY);
                if (hasBarbCorner) {
                    dst.lineTo(barbX + barbDx, barbY + barbDy);
                }
            }
            // Back to the upper shaft edge at the join point, from which the line to shaftEnd
            // below continues the outline.
            dst.lineTo(backJoinX, centerY - half);
        } else if (isCapped) {
            // Rounded end of the first shaft segment.
            float x = (dashEnd < restEnd ? restEnd : dashEnd);
            // With a taper, the cap radius is the shaft's half-thickness at x, so the cap matches
            // the narrowed shaft there.
            float radius = half - (shaftEnd - x) * m;
            float y = centerY + radius;
            dst.lineTo(x, y);
            arcBounds.set(x - radius, centerY - radius, x + radius, y);
            // Half-circle from the bottom through the rear-most point to the top, which rounds the
            // rear end of the first dash.
            dst.arcTo(arcBounds, 90.0f, 180.0f);
        } else {
            // Flat end of the first shaft segment.
            float x0 = dashEnd - half;
            // The flat end sits half a pen behind dashEnd, so it covers the same span as a round
            // cap would. It is clamped to restEnd so it does not reach into the back head or past
            // the rear.
            float x = x0;
            if (x0 < restEnd) {
                x = restEnd;
            }
            float radius = half - (shaftEnd - x) * m;
            dst.lineTo(x, centerY + radius);
            dst.lineTo(x, centerY - radius);
        }
        final float top = centerY - half;
        // From the rear end back to shaftEnd; with a taper this edge slopes out to full thickness.
        dst.lineTo(shaftEnd, top);

        // Upper side of the front head.
        if (roundHead) {
            float barbX = maxHeadX - headLength;
            float barbY = centerY - barbOffset;
            float diameter = half * 2.0f;
            arcBounds.set(barbX - half, barbY, barbX + half, barbY + diameter);
            dst.arcTo(arcBounds, barbArcBackStart + 180.0f, barbArcSweep);
            arcBounds.set(maxHeadX - diameter, top, maxHeadX, bottom);
            // Mirrors the lower tip arc and ends at the tip, where dst.close() then has nothing
            // left to add.
            dst.arcTo(arcBounds, headAngle - 90.0f, 90.0f - headAngle);
        } else {
            if (hasBarbCorner) {
                dst.lineTo(maxHeadX - headLength - barbDx, centerY - barbOffset + barbDy);
            }
            dst.lineTo(maxHeadX - headLength, centerY - barbOffset);
        }
        dst.close();

        // Remaining dashes, walking from the front towards the rear, and the back head.
        if (dashIntervals != null) {
            // Walks the remaining dashes rearwards, each as its own closed subpath. segmentNr
            // indexes the next gap, and the index after it holds the next dash length; both wrap
            // around the interval array. The loop ends only once a dash front reaches the rest
            // area, so it depends on the intervals moving x rearwards.
            int segmentNr = 1;
            float x0 = dashEnd;
            while (true) {
                // Note, subtract because x decreases towards the rear.
                float x1 = x0 - dashIntervals[segmentNr];
                // joinHead decides whether the last dash is merged with the back head or the head
                // is drawn separately.
                boolean joinHead;
                // x1 is the front of the next dash after the gap. Without caps, its flat front
                // sits half a pen ahead, hence the added half.
                if (isCapped ? x1 <= restEnd : x1 + half <= restEnd) {
                    // The dash ends in the rest area; it joins the back head only if it overlaps it.
                    joinHead = isCapped && hasHead && x1 > minHeadEndX;
                } else {
                    // x0 becomes the rear of this dash, using the dash length at the following
                    // index.
                    int gapNr = (segmentNr + 1) % dashIntervals.length;
                    x0 = x1 - dashIntervals[gapNr];
                    // A dash is drawn on its own if its rear stays ahead of the rest area, or if
                    // there is no back head to merge into. Otherwise it overlaps the back head and
                    // is merged.
                    if (isCapped ? !(x0 < restEnd) || !hasHead : !(x0 - half < restEnd) || !hasHead) {
                        segmentNr = (gapNr + 1) % dashIntervals.length;
                        if (isCapped) {
                            // The rear is clamped to restEnd. Each end gets its own tapered
                            // radius, so a dash on a tapering shaft is a round-ended trapezoid.
                            float leftX = (x0 < restEnd ? restEnd : x0);
                            float radius0 = half - (shaftEnd - x1) * m;
                            float radius1 = half - (shaftEnd - leftX) * m;
                            float top0 = centerY - radius0;
                            dst.moveTo(x1, top0);
                            arcBounds.set(x1 - radius0, top0, x1 + radius0, centerY + radius0);
                            dst.arcTo(arcBounds, -90.0f, 180.0f);
                            float bot1 = centerY + radius1;
                            dst.lineTo(leftX, bot1);
                            arcBounds.set(leftX - radius1, centerY - radius1, leftX + radius1, bot1);
                            dst.arcTo(arcBounds, 90.0f, 180.0f);
                            dst.close();
                        } else {
                            // Flat dashes extend half a pen past both ends, matching the span of a
                            // capped dash.
                            float leftX = (x0 - half < restEnd ? restEnd : x0 - half);
                            float rightX = x1 + half;
                            float radius0 = half - (shaftEnd - rightX) * m;
                            float radius1 = half - (shaftEnd - leftX) * m;
                            dst.moveTo(rightX, centerY - radius0);
                            dst.lineTo(rightX, radius0 + centerY);
                            dst.lineTo(leftX, centerY + radius1);
                            dst.lineTo(leftX, centerY - radius1);
                            dst.close();
                        }
                        continue;
                    }
                    // The dash front is outside the rest area but its rear is inside, so the dash
                    // and the back head form one shape.
                    joinHead = true;
                }
                // Without a back head nothing more is drawn; the shaft simply stops at the rest
                // area.
                if (hasHead) {
                    if (joinHead) {
                        // Last dash merged with the back head.
                        if (isCapped) {
                            // The merged piece starts at the dash's front, with a round cap or a
                            // flat end, then runs into the back head just as the solid shaft does
                            // above.
                            dst.moveTo(x1, top);
                            arcBounds.set(x1 - half, top, x1 + half, bottom);
                            dst.arcTo(arcBounds, -90.0f, 180.0f);
                        } else {
                            float x = x1 + half;
                            dst.moveTo(x, top);
                            dst.lineTo(x, bottom);
                        }
                        float backJoinX = headEndX + joinLength;
                        dst.lineTo(backJoinX, bottom);
                        if (roundHead) {
                            float barbX = headEndX + headLength;
                            float barbY = centerY + barbOffset;
                            float diameter = half * 2.0f;
                            arcBounds.set(barbX - half, barbY - diameter, barbX + half, barbY);
                            dst.arcTo(arcBounds, barbArcBackStart, barbArcSweep);
                            arcBounds.set(headEndX, top, headEndX + diameter, bottom);
                            dst.arcTo(arcBounds, headAngle + 90.0f, 90.0f - headAngle);
                        } else {
                            if (hasBarbCorner) {
                                dst.lineTo(headEndX + headLength + barbDx, centerY + barbOffset - barbDy);
                            }
                            dst.lineTo(headEndX + headLength, centerY + barbOffset);
                        }
                        dst.lineTo(headEndX, centerY);
                        if (isSingleProtrusion) {
                            float barY = centerY + barbOffset;
                            dst.lineTo(headEndX, barY);
                            float barX = headEndX - half;
                            dst.lineTo(barX, barY);
                            float barTop = centerY - barbOffset;
                            dst.lineTo(barX, barTop);
                            dst.lineTo(headEndX, barTop);
                            dst.lineTo(headEndX, centerY);
                        }
                        if (roundHead) {
                            float diameter = 2.0f * half;
                            arcBounds.set(headEndX, top, headEndX + diameter, bottom);
                            dst.arcTo(arcBounds, 180.0f, 90.0f - headAngle);
                            float barbX = headEndX + headLength;
                            float barbY = centerY - barbOffset;
                            arcBounds.set(barbX - half, barbY, barbX + half, diameter + barbY);
                            dst.arcTo(arcBounds, barbArcStart + 180.0f, barbArcSweep);
                        } else {
                            float barbX = headEndX + headLength;
                            float barbY = centerY - barbOffset;
                            dst.lineTo(barbX, barbY);
                            if (hasBarbCorner) {
                                dst.lineTo(barbX + barbDx, barbY + barbDy);
                            }
                        }
                        dst.lineTo(backJoinX, top);
                        dst.close();
                    } else {
                        // Back head on its own.
                        dst.moveTo(headEndX + notchLength, centerY);
                        // The separate back head starts at its inner notch point on the axis and
                        // closes back to it, so no shaft piece is drawn.
                        if (roundHead) {
                            float barbX = headEndX + headLength;
                            float barbY = centerY + barbOffset;
                            float diameter = half * 2.0f;
                            arcBounds.set(barbX - half, barbY - diameter, barbX + half, barbY);
                            dst.arcTo(arcBounds, barbArcBackStart, barbArcSweep);
                            arcBounds.set(headEndX, top, headEndX + diameter, bottom);
                            dst.arcTo(arcBounds, headAngle + 90.0f, 90.0f - headAngle);
                        } else {
                            if (hasBarbCorner) {
                                dst.lineTo(headEndX + headLength + barbDx, centerY + barbOffset - barbDy);
                            }
                            dst.lineTo(headEndX + headLength, centerY + barbOffset);
                        }
                        dst.lineTo(headEndX, centerY);
                        if (isSingleProtrusion) {
                            float barY = centerY + barbOffset;
                            dst.lineTo(headEndX, barY);
                            float barX = headEndX - half;
                            dst.lineTo(barX, barY);
                            float barTop = centerY - barbOffset;
                            dst.lineTo(barX, barTop);
                            dst.lineTo(headEndX, barTop);
                            dst.lineTo(headEndX, centerY);
                        }
                        if (roundHead) {
                            float diameter = half * 2.0f;
                            arcBounds.set(headEndX, top, headEndX + diameter, bottom);
                            dst.arcTo(arcBounds, 180.0f, 90.0f - headAngle);
                            float barbX = headEndX + headLength;
                            float barbY = centerY - barbOffset;
                            arcBounds.set(barbX - half, barbY, barbX + half, diameter + barbY);
                            dst.arcTo(arcBounds, barbArcStart + 180.0f, barbArcSweep);
                        } else {
                            float barbX = headEndX + headLength;
                            float barbY = centerY - barbOffset;
                            dst.lineTo(barbX, barbY);
                            if (hasBarbCorner) {
                                dst.lineTo(barbX + barbDx, barbY + barbDy);
                            }
                        }
                        dst.close();
                    }
                }
                // Reached after the last dash or back head; the continue above is the only way to
                // repeat.
                break;
            }
        }
        // The outline was built in a horizontal frame around the bounds center; this transform,
        // built from the bounds corners, moves the whole path into place in one step.
        final Matrix transform = buildTransform(bounds.left, bounds.top, bounds.right, bounds.bottom);
        dst.transform(transform);
    }
}

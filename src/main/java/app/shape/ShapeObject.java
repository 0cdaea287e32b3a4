/*
 * Base class for shapes on a sheet: each subclass adds its geometry into the sorted bounds, and
 * this class transforms that path and paints it. drawContent makes up to three passes with one
 * shared Paint: an offset, blurred shadow, then the fill, then the possibly dashed stroke. Each
 * pass clears its shader, mask filter and path effect before the next one. The fill and stroke
 * blur filters are cached, and the fillDirty and strokeDirty flags make the next draw rebuild them
 * after a relevant setter, loadState or clearExtras. Settings go to PreferenceStore keys through
 * writeState and loadState, are remembered per shape type in ShapeSettings through onRelease and
 * onSelected, and pass between shapes through copyFrom.
 */
package app.shape;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.MaskFilter;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.RectF;
import android.graphics.Shader;
import android.graphics.drawable.Drawable;
import app.drawing.VectorPathDrawable;
import util.DisplayUtils;

/**
 * Base class for shape objects on a graphic sheet.
 * <p>
 * Handles both fill and stroke painting, gradients, shadows, and path construction.
 * </p>
 */
public abstract class ShapeObject extends EditableItem {
    /**
     * shapePath, strokePath, matrix, scratchBounds and fillPath are scratch objects reused by every
     * build and draw call. getShapePath returns shapePath itself, so any later build or draw
     * overwrites what a caller holds.
     */
    private final Path shapePath = new Path();
    private final Path strokePath = new Path();
    private final Matrix matrix = new Matrix();
    private final RectF scratchBounds = new RectF();
    private final Path fillPath = new Path();
    /**
     * Supplies the blur filter for the shadow pass, looked up by the blur radius computed in
     * drawContent.
     */
    private final MaskFilterCache shadow;
    /**
     * One Paint serves the shadow, fill and stroke passes; its style, color, shader, mask filter
     * and path effect are set before each pass and partly reset after it.
     */
    private final Paint paint;
    /**
     * Fraction of the layout box the shape fills in onLayoutChanged; with 0.6, a 1000x500 box
     * gives 600x300 before the natural ratio is applied.
     */
    private float sizeRatio = 0.6f;
    private boolean fillEnabled = true;
    private final GradientColor fillColor = new GradientColor(-1, -1);
    private final GradientColor strokeColor = new GradientColor(-1, -1);
    /**
     * Kept between 0 and 100 by setHardness and setStrokeHardness, and turned into a blur filter
     * for the fill and stroke passes.
     */
    private int hardness = 100;
    private int strokeHardness = 100;
    private int strokeThickness = 0;
    /**
     * Stored as a Paint.Cap ordinal; StrokeStyles.applyCap maps it back onto the paint at draw
     * time.
     */
    private int strokeCap = Paint.Cap.ROUND.ordinal();
    private String strokePattern = null;
    /**
     * Kept between 10 and 200 by the pattern interval setters.
     */
    private int strokePatternInterval = 100;
    private int lineThickness = 0;
    private String linePattern = null;
    private int linePatternInterval = 100;
    private boolean lineCap = true;
    /**
     * Cached blur filters; the paired dirty flag being true means the filter must be rebuilt
     * before the next fill or stroke pass uses it.
     */
    private MaskFilter fillMaskFilter = null;
    private boolean fillDirty = false;
    private MaskFilter strokeMaskFilter = null;
    private boolean strokeDirty = false;
    /**
     * Turns the stroke thickness, pattern and interval into the path effect used for dashed
     * strokes and dashed shadow outlines.
     */
    private final DashPattern dashHelper;

    public ShapeObject(Context context) {
        super(context);
        this.dashHelper = new DashPattern();
        this.shadow = new MaskFilterCache("LGraphicShapeObject.Shadow");
        this.paint = new Paint();
        this.paint.setAntiAlias(true);
        this.paint.setDither(false);
        this.paint.setFilterBitmap(true);
        this.paint.setColor(-1);
        this.paint.setStyle(Paint.Style.FILL);
        this.paint.setStrokeCap(Paint.Cap.ROUND);
        this.paint.setStrokeJoin(Paint.Join.ROUND);
        this.paint.setStrokeWidth(0.0f);
        // The paint starts as an opaque white, round-capped fill with no stroke width; drawContent
        // overrides these per pass.
        this.paint.setStrokeMiter(8.0f);
    }

    /**
     * Determines whether another shape differs from this one in type or settings.
     *
     * @param comparable Comparison object.
     * @return True if the shapes differ.
     */
    public final boolean isDifferentFrom(ShapeObject comparable) {
        // The type is checked first because writeState does not store it, so two shapes of
        // different types could otherwise write identical state.
        if (!comparable.getShapeType().equals(this.getShapeType())) {
            return true;
        }
        // Writes the other shape's settings into a fresh store and checks them against this
        // shape's own values, key by key.
        PreferenceStore state = new PreferenceStore();
        comparable.writeState(state);
        return this.isStateChangedFrom(state);
    }

    /**
     * Determines if the shape has radius corners.
     *
     * @return True if the shape has very rounded corners. Otherwise, false.
     */
    public boolean isRoundedCorners() {
        return false;
    }

    protected boolean hasStrokeShadow() {
        return false;
    }

    public boolean supportsShadow() {
        return false;
    }

    protected boolean hasLinePattern() {
        return false;
    }

    protected void addFullPath(Path path, RectF bounds) {
        // By default every path variant is the same geometry; subclasses such as circles override
        // addFullPath or addOutlinePath to draw something else.
        this.addArcPath(path, bounds);
    }

    protected abstract void addArcPath(Path path, RectF bounds);

    protected void addOutlinePath(Path path, RectF bounds) {
        this.addArcPath(path, bounds);
    }

    /**
     * Fills the given path with the outline geometry when isSharedPath is true and with the arc
     * geometry otherwise. It then mirrors the path about the bounds center only for movable shapes
     * with flips enabled, and moves the bounds' top-left corner to the origin. For bounds
     * 50,20,150,120, the point (50,20) ends at (0,0), and with an X flip, x becomes 200 - x before
     * the shift.
     */
    private Path buildTransformedPath(Path path, boolean isSharedPath) {
        path.reset();
        this.getSortedBounds(this.scratchBounds);
        if (isSharedPath) {
            this.addOutlinePath(path, this.scratchBounds);
        } else {
            this.addArcPath(path, this.scratchBounds);
        }
        this.matrix.reset();
        if (this.isMovable()) {
            int scaleX = this.isFlipXEnabled() ? -1 : 1;
            int scaleY = this.isFlipYEnabled() ? -1 : 1;
            if (scaleX != 1 || scaleY != 1) {
                this.matrix.postScale(scaleX, scaleY, this.scratchBounds.centerX(), this.scratchBounds.centerY());
            }
        }
        this.matrix.postTranslate(-this.scratchBounds.left, -this.scratchBounds.top);
        path.transform(this.matrix, null);
        return path;
    }

    /**
     * Builds the shape path, either with rotation and flips applied around the bounds' center,
     * or flipped and moved to the origin of the bounds.
     */
    public final Path getShapePath(boolean applyRotation) {
        this.shapePath.reset();
        this.getSortedBounds(this.scratchBounds);
        this.addArcPath(this.shapePath, this.scratchBounds);
        this.matrix.reset();
        // With rotation, the path stays in sheet coordinates; without it, the path is flipped only
        // by the enabled flips and moved to the origin, as buildTransformedPath does.
        if (applyRotation) {
            float angle = this.getAngle();
            if (angle != 0.0f) {
                this.matrix.postRotate(angle, this.scratchBounds.centerX(), this.scratchBounds.centerY());
            }
            // Starts from the shape's own flip state; for movable shapes, an enabled flip toggles
            // it again, so a horizontally flipped shape with flip X enabled ends with scaleX back
            // at 1.
            int scaleX = this.isFlippedHorizontally() ? -1 : 1;
            int scaleY = this.isFlippedVertically() ? -1 : 1;
            if (this.isMovable()) {
                if (this.isFlipXEnabled()) {
                    scaleX = -scaleX;
                }
                if (this.isFlipYEnabled()) {
                    scaleY = -scaleY;
                }
            }
            if (scaleX != 1 || scaleY != 1) {
                // preScale puts the mirror before the rotation, so the shape is flipped in its own
                // unrotated frame and then turned about the same center.
                this.matrix.preScale(scaleX, scaleY, this.scratchBounds.centerX(), this.scratchBounds.centerY());
            }
        } else {
            if (this.isMovable()) {
                int scaleX = this.isFlipXEnabled() ? -1 : 1;
                int scaleY = this.isFlipYEnabled() ? -1 : 1;
                if (scaleX != 1 || scaleY != 1) {
                    this.matrix.postScale(scaleX, scaleY, this.scratchBounds.centerX(), this.scratchBounds.centerY());
                }
            }
            this.matrix.postTranslate(-this.scratchBounds.left, -this.scratchBounds.top);
        }
        this.shapePath.transform(this.matrix, null);
        return this.shapePath;
    }

    /**
     * Sets the size ratio of the shape.
     */
    public void setSizeRatio(float ratio) {
        // Not clamped; it takes effect at the next onLayoutChanged.
        this.sizeRatio = ratio;
    }

    @Override
    protected void loadState(PreferenceStore store) {
        // Colors come from one of two layouts. If shapeTopColor reads back as a non-empty string,
        // fill and stroke each take two int entries. Otherwise each color is deserialized from one
        // string, whose default is the current serialization, so a missing key leaves the color
        // unchanged.
        super.loadState(store);
        this.setFillEnabled(store.getBoolean("shapeFill", this.isFillEnabled()));
        String colorText = store.getString("shapeTopColor", "");
        if (colorText != null && !colorText.isEmpty()) {
            this.getFillColor().setColors(
                    "",
                    store.getInt("shapeTopColor", -1),
                    store.getInt("shapeBottomColor", -1)
            );
            this.getStrokeColor().setColors(
                    "",
                    store.getInt("shapeStrokeTopColor", -1),
                    store.getInt("shapeStrokeBottomColor", -1)
            );
        } else {
            this.getFillColor().deserialize(store.getString("shapeColor", this.getFillColor().serialize()));
            this.getStrokeColor().deserialize(store.getString("shapeStrokeColor", this.getStrokeColor().serialize()));
        }
        // Gradient angles are read only when their key is present; otherwise the angles already in
        // the colors stay.
        String gradientAngle = store.getString("shapeGradientAngle", "");
        if (gradientAngle != null && !gradientAngle.isEmpty()) {
            this.fillColor.setGradientAngle(store.getInt("shapeGradientAngle", this.fillColor.getGradientAngle()));
            this.strokeColor.setGradientAngle(store.getInt("shapeStrokeGradientAngle", this.strokeColor.getGradientAngle()));
        }
        // Every lookup defaults to the current value, so keys absent from the store leave that
        // setting unchanged.
        this.setHardness(store.getInt("shapeHardness", this.getHardness()));
        this.setStrokeHardness(store.getInt("shapeStrokeHardness", this.getStrokeHardness()));
        this.setStrokeThickness(store.getInt("shapeStrokeThickness", this.getStrokeThickness()));
        this.setStrokeCap(store.getInt("shapeStrokeCap", this.getStrokeCap()));
        this.setStrokePattern(store.getString("shapeStrokePattern", this.getStrokePattern()));
        this.setStrokePatternInterval(store.getInt("shapeStrokePatternInterval", this.getStrokePatternInterval()));
        this.setLineThickness(store.getInt("shapeLineThickness", this.getLineThickness()));
        this.setLineCap(store.getBoolean("shapeLineCap", this.isLineCap()));
        this.setLinePattern(store.getString("shapeLinePattern", this.getLinePattern()));
        this.setLinePatternInterval(store.getInt("shapeLinePatternInterval", this.getLinePatternInterval()));
        // Forces both blur filters to be rebuilt, since the setters only mark them dirty when a
        // value actually changes.
        this.fillDirty = true;
        this.strokeDirty = true;
    }

    @Override
    protected void writeState(PreferenceStore store) {
        super.writeState(store);
        store.putBoolean("shapeFill", this.isFillEnabled());
        // Colors are written only in serialized form; no top/bottom or gradient-angle entries are
        // written, so loadState reads this output through its deserialize branch.
        store.putString("shapeColor", this.fillColor.serialize());
        store.putString("shapeStrokeColor", this.strokeColor.serialize());
        store.putInt("shapeHardness", this.getHardness());
        store.putInt("shapeStrokeHardness", this.getStrokeHardness());
        store.putInt("shapeStrokeThickness", this.getStrokeThickness());
        store.putInt("shapeStrokeCap", this.getStrokeCap());
        store.putString("shapeStrokePattern", this.getStrokePattern());
        store.putInt("shapeStrokePatternInterval", this.getStrokePatternInterval());
        store.putInt("shapeLineThickness", this.getLineThickness());
        store.putBoolean("shapeLineCap", this.isLineCap());
        store.putString("shapeLinePattern", this.getLinePattern());
        store.putInt("shapeLinePatternInterval", this.getLinePatternInterval());
    }

    @Override
    protected void createStateInto(PreferenceStore store) {
        super.createStateInto(store);
        // The type is added only here and not in writeState.
        store.putString("shapeType", this.getShapeType());
    }

    /**
     * Takes the fill and stroke settings last used for the type.
     */
    @Override
    public void onSelected() {
        super.onSelected();
        String name = this.getShapeType();
        // Keys are the type name plus a suffix, for example "Circle.Hardness". Only fill on/off,
        // hardness, stroke thickness, stroke hardness and cap are remembered per type; colors and
        // patterns are not.
        this.setFillEnabled(ShapeSettings.getBoolean(name + ".Fill", this.isFillEnabled()));
        this.setHardness(ShapeSettings.getInt(name + ".Hardness", this.getHardness()));
        this.setStrokeThickness(ShapeSettings.getInt(name + ".StrokeThickness", this.getStrokeThickness()));
        this.setStrokeHardness(ShapeSettings.getInt(name + ".StrokeHardness", this.getStrokeHardness()));
        this.setStrokeCap(ShapeSettings.getInt(name + ".StrokeCap", this.getStrokeCap()));
    }

    /**
     * Remembers the fill and stroke settings for the type, read back by onSelected.
     */
    @Override
    public void onRelease() {
        super.onRelease();
        String name = this.getShapeType();
        ShapeSettings.putBoolean(name + ".Fill", this.isFillEnabled());
        ShapeSettings.putInt(name + ".Hardness", this.getHardness());
        ShapeSettings.putInt(name + ".StrokeThickness", this.getStrokeThickness());
        ShapeSettings.putInt(name + ".StrokeHardness", this.getStrokeHardness());
        ShapeSettings.putInt(name + ".StrokeCap", this.getStrokeCap());
    }

    /**
     * Constructs an icon representing the shape.
     *
     * @param context The context.
     * @return The icon.
     */
    public Drawable createIcon(Context context) {
        Path path = new Path();
        // The 1 dp inset keeps the stroke added by the icon drawable inside the 20 dp square.
        int strokePadding = DisplayUtils.dpToPx(context, 1);
        int iconSize = DisplayUtils.dpToPx(context, 20);
        scratchBounds.set(strokePadding, strokePadding, iconSize - strokePadding, iconSize - strokePadding);
        float cornerRadius = this.getCornerRadius();
        // Narrows the box to the icon ratio, centered. If dpToPx gives 1 and 20, the box is 1..19
        // (18x18); a ratio of 2 fails 18 > 36, so the height becomes 9 with offset 4.5, giving top
        // 5.5 and bottom 14.5.
        if (cornerRadius > 0.0f) {
            if (scratchBounds.width() > scratchBounds.height() * cornerRadius) {
                float newWidth = scratchBounds.height() * cornerRadius;
                float offset = (scratchBounds.width() - newWidth) / 2.0f;
                scratchBounds.left += offset;
                scratchBounds.right = scratchBounds.left + newWidth;
            } else {
                float newHeight = scratchBounds.width() / cornerRadius;
                float offset = (scratchBounds.height() - newHeight) / 2.0f;
                scratchBounds.top += offset;
                scratchBounds.bottom = scratchBounds.top + newHeight;
            }
        }
        // Uses the full path, so arc-based shapes show their complete form in the icon.
        this.addFullPath(path, this.scratchBounds);
        VectorPathDrawable iconDrawable = new VectorPathDrawable(iconSize, iconSize);
        iconDrawable.addScaledStroke(context, path);
        return iconDrawable;
    }

    /**
     * Gets the shape type identifier.
     */
    public abstract String getShapeType();

    /**
     * The shape's natural width:height ratio, used to fit it into the layout box; 0 means none
     * (the shape takes the box as it is).
     */
    public float getBaseCornerRadius() {
        return 0.0f;
    }

    /**
     * The width:height ratio of the shape's icon; by default the natural ratio.
     */
    public float getCornerRadius() {
        return this.getBaseCornerRadius();
    }

    /**
     * Called after the settings of another shape were copied into this one.
     *
     * @param other The source shape.
     */
    public void onCopy(ShapeObject other) {
    }

    /**
     * Copies the contents of another shape.
     */
    public final void copyFrom(ShapeObject other) {
        super.copyFrom(other);
        this.setFillEnabled(other.isFillEnabled());
        this.setFillColor(other.getFillColor());
        this.setStrokeColor(other.getStrokeColor());
        this.setHardness(other.getHardness());
        this.setStrokeHardness(other.getStrokeHardness());
        this.setStrokeThickness(other.getStrokeThickness());
        this.setStrokeCap(other.getStrokeCap());
        this.setStrokePattern(other.getStrokePattern());
        this.setStrokePatternInterval(other.getStrokePatternInterval());
        // Line thickness is always copied, but cap, pattern and interval only between shapes of
        // the same type.
        this.setLineThickness(other.getLineThickness());
        if (this.getShapeType().equals(other.getShapeType())) {
            this.setLineCap(other.isLineCap());
            this.setLinePattern(other.getLinePattern());
            this.setLinePatternInterval(other.getLinePatternInterval());
        }
        // A line shape's bounds can be long and thin, so they are grown to a square around their
        // center; a 200x40 box gets diff 80 and becomes 200x200 by moving top up 80 and bottom
        // down 80.
        if (other instanceof AbstractLineShape && !(this instanceof AbstractLineShape)) {
            other.getSortedBounds(this.scratchBounds);
            if (this.scratchBounds.width() > this.scratchBounds.height()) {
                float diff = (this.scratchBounds.width() - this.scratchBounds.height()) / 2.0f;
                RectF scratchBoundsRef = this.scratchBounds;
                scratchBoundsRef.top -= diff;
                scratchBoundsRef = this.scratchBounds;
                scratchBoundsRef.bottom += diff;
            } else {
                float diff = (this.scratchBounds.height() - this.scratchBounds.width()) / 2.0f;
                RectF scratchBoundsRef = this.scratchBounds;
                scratchBoundsRef.left -= diff;
                scratchBoundsRef = this.scratchBounds;
                scratchBoundsRef.right += diff;
            }
            this.setBoundsRounded(this.scratchBounds.left, this.scratchBounds.top, this.scratchBounds.right, this.scratchBounds.bottom);
        }
        // Runs last so subclass hooks see all copied settings and bounds.
        this.onCopy(other);
    }

    @Override
    public void scaleBounds(float scale) {
        super.scaleBounds(scale);
        int lineThickness = this.getLineThickness();
        if (lineThickness > 0) {
            // Scales the nonzero thicknesses and keeps them at least 1, so a thin line never
            // rounds to zero; 3 x 0.1 = 0.3 rounds to 0 and is raised to 1. A thickness of 0 is
            // left at 0.
            this.setLineThickness(Math.max(Math.round((float) lineThickness * scale), 1));
        }
        int strokeThickness = this.getStrokeThickness();
        if (strokeThickness > 0) {
            this.setStrokeThickness(Math.max(Math.round((float) strokeThickness * scale), 1));
        }
    }

    /**
     * Creates a ShapeSnapshot from the current shape.
     */
    @Override
    public ShapeSnapshot createEditor() {
        // Builds the untransformed arc path in the sorted bounds, with no flips, rotation or
        // origin shift, and passes half of the shorter side, e.g. 50 for 100x160 bounds.
        this.shapePath.reset();
        this.getSortedBounds(this.scratchBounds);
        this.addArcPath(this.shapePath, this.scratchBounds);
        return new ShapeSnapshot(this,
                this.shapePath,
                this.scratchBounds,
                Math.min(this.scratchBounds.width(), this.scratchBounds.height()) / 2.0f);
    }

    /**
     * Clears re-creatable structures.
     */
    @Override
    public void clearExtras() {
        super.clearExtras();
        // Dropping the cached filters alone would leave drawContent using null filters; setting
        // the dirty flags makes the next draw rebuild them.
        this.fillMaskFilter = null;
        this.strokeMaskFilter = null;
        this.fillDirty = true;
        this.strokeDirty = true;
    }

    /**
     * Sets the fill color.
     */
    public final void setFillColor(GradientColor color) {
        this.fillColor.copyFrom(color);
    }

    /**
     * Sets whether the shape has a fill.
     */
    public final boolean setFillEnabled(boolean enabled) {
        // Marks the fill filter dirty only on a real change and returns the resulting state.
        if (this.fillEnabled != enabled) {
            this.fillEnabled = enabled;
            this.fillDirty = true;
        }
        return this.fillEnabled;
    }

    /**
     * Sets the fill hardness.
     */
    public final void setHardness(int hardness) {
        if (this.hardness != hardness) {
            // Clamps to 0..100, so -5 is stored as 0 and 150 as 100.
            this.hardness = Math.min(Math.max(0, hardness), 100);
            this.fillDirty = true;
        }
    }

    /**
     * Sets whether the line has rounded ends.
     */
    public final void setLineCap(boolean roundedEnds) {
        this.lineCap = roundedEnds;
    }

    /**
     * Sets the line pattern.
     */
    public final void setLinePattern(String pattern) {
        this.linePattern = pattern;
    }

    /**
     * Sets the pattern interval.
     */
    public final void setLinePatternInterval(int interval) {
        // Clamps to 10..200, so 5 is stored as 10 and 500 as 200.
        this.linePatternInterval = Math.min(Math.max(interval, 10), 200);
    }

    /**
     * Sets the control line thickness.
     */
    public final void setLineThickness(int thickness) {
        // Ignored while the item is dirty, since getLineThickness then derives the value from the
        // bounds.
        if (!this.isDirty() && this.lineThickness != thickness) {
            this.lineThickness = thickness;
        }
    }

    /**
     * Sets the stroke line cap.
     */
    public final void setStrokeCap(int cap) {
        this.strokeCap = cap;
    }

    /**
     * Sets the stroke color.
     */
    public final void setStrokeColor(GradientColor color) {
        this.strokeColor.copyFrom(color);
    }

    /**
     * Sets the stroke hardness.
     */
    public final void setStrokeHardness(int hardness) {
        if (this.strokeHardness != hardness) {
            this.strokeHardness = Math.min(Math.max(0, hardness), 100);
            this.strokeDirty = true;
        }
    }

    /**
     * Sets the stroke pattern.
     */
    public final void setStrokePattern(String pattern) {
        this.strokePattern = pattern;
    }

    /**
     * Sets the stroke pattern interval.
     */
    public final void setStrokePatternInterval(int interval) {
        // Clamps to 10..200, as for the line pattern interval.
        this.strokePatternInterval = Math.min(Math.max(interval, 10), 200);
    }

    /**
     * Sets the stroke thickness.
     */
    public final void setStrokeThickness(int thickness) {
        // Not clamped; a change marks the stroke dirty because the stroke blur filter is built
        // from the thickness.
        if (this.strokeThickness != thickness) {
            this.strokeThickness = thickness;
            this.strokeDirty = true;
        }
    }

    @Override
    public void onLayoutChanged(int left, int top, int right, int bottom) {
        super.onLayoutChanged(left, top, right, bottom);
        // Scales the box by sizeRatio and then fits the natural ratio from getBaseCornerRadius,
        // centered. For box 0,0,1000,500 at 0.6, the scaled size is 600x300. With a ratio of 1,
        // 600 > 300 gives 300x300, starting at x (1000-300)/2 = 350 and y (500-300)/2 = 100, so
        // the bounds become 350,100,650,400.
        float scaledWidth = (float) (right - left) * this.sizeRatio;
        float scaledHeight = (float) (bottom - top) * this.sizeRatio;
        float cornerRadius = this.getBaseCornerRadius();
        float actualWidth = scaledWidth;
        float actualHeight = scaledHeight;
        if (cornerRadius > 0.0f) {
            float widthFromHeight = scaledHeight * cornerRadius;
            if (scaledWidth > widthFromHeight) {
                actualHeight = scaledHeight;
                actualWidth = widthFromHeight;
            } else {
                float heightFromWidth = scaledWidth / cornerRadius;
                actualWidth = scaledWidth;
                actualHeight = heightFromWidth;
            }
        }
        float startX = ((float) (left + right) - actualWidth) / 2.0f;
        float startY = ((float) (top + bottom) - actualHeight) / 2.0f;
        this.setBoundsRounded(startX, startY, startX + actualWidth, startY + actualHeight);
    }

    @Override
    protected void drawContent(Canvas canvas, boolean isSelected, boolean forExport, int alpha, float shadowOpacity) {
        this.getSortedBounds(this.scratchBounds);
        // Paths are built with the bounds' top-left at the origin; the stroke pass uses the
        // separate outline path only when there is a stroke and hasStrokeShadow is true, otherwise
        // it reuses the fill path.
        Path path = this.buildTransformedPath(this.shapePath, false);
        Path strokePathToUse = path;
        if (this.strokeThickness > 0 && this.hasStrokeShadow()) {
            strokePathToUse = this.buildTransformedPath(this.strokePath, true);
        }

        // One save/restore pair wraps all passes, and the shadow pass nests its own pair for its
        // offset.
        canvas.save();
        int effectiveAlpha = this.getEffectiveAlpha(alpha, shadowOpacity);
        this.paint.setAlpha(effectiveAlpha);
        BlendModePicker.applyToPaint(this.getBlendStateFor(alpha), this.paint);
        StrokeStyles.applyCap(this.paint, this.strokeCap);
        if (this.hasLinePattern()) {
            // Shapes with a line pattern get butt caps, overriding the stored cap.
            PaintCompat.applyButtCap(this.paint);
        }

        // Shadows are skipped on export and when nothing visible would cast one, i.e. no fill and
        // zero stroke.
        if (!forExport && this.hasShadow() && (this.fillEnabled || this.strokeThickness > 0)) {
            float offsetX;
            float offsetY;
            float blurRadius;
            if (this instanceof AbstractLineShape) {
                AbstractLineShape lineShape = (AbstractLineShape) this;
                float thickness = lineShape.getThickness();
                // Line shapes scale the shadow by their thickness: with thickness 20 and distance
                // 50, the offset length is 0.5 x 20 x 50 / 100 = 5, and the blur is 10% of the
                // thickness scaled by the blur percentage, at least 1.
                float distance = ((0.5f * thickness * this.getShadowDistance()) / 100.0f);
                float angleRad = this.getShadowAngleRadians();
                offsetX = (float) ((double) distance * Math.cos((double) angleRad));
                offsetY = (float) ((double) distance * Math.sin((double) angleRad));
                blurRadius = Math.max(thickness * 0.1f * this.getShadowBlur() / 100.0f, 1.0f);
                if (this.isFlippedHorizontally()) {
                    offsetX = -offsetX;
                }
                if (this.isFlippedVertically()) {
                    offsetY = -offsetY;
                }
            } else {
                // Other shapes scale the offset by 20% of the bounds' diagonal; a 300x400 box has
                // diagonal 500, so distance 100 gives a 100 px offset.
                float distance = (float) Math.sqrt((double) (this.scratchBounds.width() * this.scratchBounds.width() +
                                this.scratchBounds.height() * this.scratchBounds.height())) * 0.2f * this.getShadowDistance() / 100.0f;
                float angleRad = this.getShadowAngleRadians();
                offsetX = (float) ((double) distance * Math.cos((double) angleRad));
                offsetY = (float) ((double) distance * Math.sin((double) angleRad));
                if (this.getAngle() != 0.0f) {
                    // Rotates the offset vector by the negative of the shape angle using the
                    // standard 2D rotation formulas.
                    double angle = (float) (-this.getAngle() * Math.PI / 180.0);
                    float sinVal = (float) Math.sin(angle);
                    float cosVal = (float) Math.cos(angle);
                    float tempX = offsetX;
                    offsetX = tempX * cosVal - offsetY * sinVal;
                    offsetY = offsetY * cosVal + tempX * sinVal;
                }
                if (this.isFlippedHorizontally()) {
                    offsetX = -offsetX;
                }
                if (this.isFlippedVertically()) {
                    offsetY = -offsetY;
                }
                // The blur is 10% of the shorter side scaled by the blur percentage, never below
                // 1.
                blurRadius = Math.max(Math.min(this.scratchBounds.width(), this.scratchBounds.height()) * 0.1f * this.getShadowBlur() / 100.0f, 1.0f);
            }
            // Builds the shadow silhouette. With stroke and fill, it is the filled-and-stroked
            // outline of the fill path. With stroke only, it is the dashed stroke outline of the
            // stroke path. With fill only, it is the fill path itself. The silhouette is then
            // drawn as a plain fill.
            this.fillPath.reset();
            if (this.strokeThickness > 0) {
                this.paint.setStrokeWidth((float) this.strokeThickness);
                if (this.fillEnabled) {
                    this.paint.setStyle(Paint.Style.FILL_AND_STROKE);
                    this.paint.getFillPath(path, this.fillPath);
                } else {
                    this.paint.setStyle(Paint.Style.STROKE);
                    this.dashHelper.update(this.strokeThickness, this.strokePattern, this.strokePatternInterval);
                    this.paint.setPathEffect(this.dashHelper.getEffect());
                    this.paint.getFillPath(strokePathToUse, this.fillPath);
                    this.paint.setPathEffect(null);
                }
            } else {
                this.fillPath.addPath(path);
            }
            this.paint.setStyle(Paint.Style.FILL);
            canvas.save();
            canvas.translate(offsetX, offsetY);
            this.paint.setMaskFilter(this.shadow.getMaskFilter(blurRadius));
            this.paint.setColor(this.shadowColorWithAlpha(effectiveAlpha));
            canvas.drawPath(this.fillPath, this.paint);
            // Restores white and no mask so the fill pass does not inherit the shadow color or
            // blur.
            this.paint.setColor(-1);
            this.paint.setMaskFilter(null);
            canvas.restore();
        }

        if (this.fillEnabled) {
            // The fill blur filter is rebuilt only when dirty, from the fill hardness and
            // BrushStroke's scaled maximum size.
            if (this.fillDirty) {
                this.fillMaskFilter = BrushStroke.makeBlurFilterFor(
                        this.getContext(),
                        BrushStroke.getScaledMax(this.getContext()),
                        this.hardness);
                this.fillDirty = false;
            }

            this.paint.setStyle(Paint.Style.FILL);
            if (this.fillColor.isSingleColor()) {
                this.paint.setColor(this.applyAlpha(this.fillColor.getSingleColor(), effectiveAlpha));
            } else {
                // Mirrors the gradient angle for the enabled flips. For X, 30 becomes 330, and an
                // angle of 0 or below takes the else value -angle, so 0 stays 0. For Y, the angle
                // becomes 180 - angle, and a negative result is moved up by 360: 330 gives -150,
                // which becomes 540 - 330 = 210.
                int gradientAngle = this.fillColor.getGradientAngle();
                int angle = gradientAngle;
                if (this.isFlipXEnabled()) {
                    angle = 360 - gradientAngle;
                    if (angle >= 360) {
                        angle = 0 - gradientAngle;
                    }
                }
                int shaderAngle = angle;
                if (this.isFlipYEnabled()) {
                    shaderAngle = 180 - angle;
                    if (shaderAngle < 0) {
                        shaderAngle = 540 - angle;
                    }
                }
                // With a shader set, the paint uses only the alpha of its color, so white carries
                // just the effective alpha over the gradient.
                this.paint.setColor(this.applyAlpha(-1, effectiveAlpha));
                this.paint.setShader(this.createShader(this.scratchBounds, shaderAngle, this.fillColor));
            }

            // Blur filters are left off for export, so exported shapes have hard edges.
            if (!forExport) {
                this.paint.setMaskFilter(this.fillMaskFilter);
            }
            canvas.drawPath(path, this.paint);
            // Clears the mask and shader so the stroke pass starts without them.
            this.paint.setMaskFilter(null);
            this.paint.setShader(null);
        }

        if (this.strokeThickness > 0) {
            if (this.strokeDirty) {
                // Built from the stroke thickness and stroke hardness, so the stroke blur follows
                // thickness changes.
                this.strokeMaskFilter = BrushStroke.makeBlurFilterFor(
                        this.getContext(), this.strokeThickness, this.strokeHardness);
                this.strokeDirty = false;
            }

            this.paint.setStyle(Paint.Style.STROKE);
            this.paint.setStrokeWidth((float) this.strokeThickness);
            if (this.strokeColor.isSingleColor()) {
                this.paint.setColor(this.applyAlpha(this.strokeColor.getSingleColor(), effectiveAlpha));
            } else {
                // Same angle mirroring as the fill gradient, applied to the stroke colors.
                int gradientAngle = this.strokeColor.getGradientAngle();
                int angle = gradientAngle;
                if (this.isFlipXEnabled()) {
                    angle = 360 - gradientAngle;
                    if (angle >= 360) {
                        angle = 0 - gradientAngle;
                    }
                }
                int shaderAngle = angle;
                if (this.isFlipYEnabled()) {
                    shaderAngle = 180 - angle;
                    if (shaderAngle < 0) {
                        shaderAngle = 540 - angle;
                    }
                }
                this.paint.setColor(this.applyAlpha(-1, effectiveAlpha));
                this.paint.setShader(this.createShader(this.scratchBounds, shaderAngle, this.strokeColor));
            }

            if (!forExport) {
                this.paint.setMaskFilter(this.strokeMaskFilter);
            }
            // The dash effect is refreshed from the current stroke settings on every draw and
            // removed afterwards, so the shadow and fill passes of later draws are not dashed.
            this.dashHelper.update(this.strokeThickness, this.strokePattern, this.strokePatternInterval);
            this.paint.setPathEffect(this.dashHelper.getEffect());
            canvas.drawPath(strokePathToUse, this.paint);
            this.paint.setPathEffect(null);
            this.paint.setMaskFilter(null);
            this.paint.setShader(null);
        }

        canvas.restore();
    }

    protected Shader createShader(RectF bounds, int angle, GradientColor gradientColor) {
        // The gradient spans 0,0 to width,height, matching the origin-shifted paths built by
        // buildTransformedPath.
        return gradientColor.createShader(0.0f, 0.0f, bounds.width(), bounds.height(), angle);
    }

    public Shader getShader(int angle, boolean scaleWithResolution) {
        return null;
    }

    /**
     * Gets the fill color.
     */
    public final GradientColor getFillColor() {
        return this.fillColor;
    }

    /**
     * Gets the fill hardness.
     */
    public final int getHardness() {
        return this.hardness;
    }

    /**
     * Gets whether the shape has a fill.
     */
    public final boolean isFillEnabled() {
        return this.fillEnabled;
    }

    /**
     * Gets whether the line has rounded ends.
     */
    public final boolean isLineCap() {
        return this.lineCap;
    }

    /**
     * Gets the line pattern.
     */
    public final String getLinePattern() {
        // Returns "" for a null pattern, so the pattern comparisons in isStateChangedFrom never
        // compare against null.
        return this.linePattern == null ? "" : this.linePattern;
    }

    /**
     * Gets the pattern interval.
     */
    public final int getLinePatternInterval() {
        return this.linePatternInterval;
    }

    /**
     * Gets the control line thickness.
     */
    public final int getLineThickness() {
        // While dirty, returns one twentieth of the larger bounds side, truncated, and at least 1:
        // 300x100 gives 15 and 10x10 gives 1.
        return this.isDirty() ? (int) Math.max(Math.max(this.getBoundsWidth(), this.getBoundsHeight()) / 20.0f, 1.0f) : this.lineThickness;
    }

    /**
     * Gets the stroke line cap.
     */
    public final int getStrokeCap() {
        return this.strokeCap;
    }

    /**
     * Gets the stroke color.
     */
    public final GradientColor getStrokeColor() {
        return this.strokeColor;
    }

    /**
     * Gets the stroke hardness.
     */
    public final int getStrokeHardness() {
        return this.strokeHardness;
    }

    /**
     * Gets the stroke pattern.
     */
    public final String getStrokePattern() {
        return this.strokePattern == null ? "" : this.strokePattern;
    }

    /**
     * Gets the stroke pattern interval.
     */
    public final int getStrokePatternInterval() {
        return this.strokePatternInterval;
    }

    /**
     * Gets the stroke thickness.
     */
    public final int getStrokeThickness() {
        return this.strokeThickness;
    }

    /**
     * Returns true if the stored state differs from the current settings.
     */
    @Override
    protected boolean isStateChangedFrom(PreferenceStore state) {
        // Each lookup defaults to the current value, so a key missing from the store counts as
        // unchanged; line thickness is compared through getLineThickness, so a dirty item compares
        // its derived value.
        return super.isStateChangedFrom(state) ||
                this.fillEnabled != state.getBoolean("shapeFill", this.isFillEnabled()) ||
                !this.fillColor.serialize().equals(state.getString("shapeColor", this.fillColor.serialize())) ||
                !this.strokeColor.serialize().equals(state.getString("shapeStrokeColor", this.strokeColor.serialize())) ||
                this.hardness != state.getInt("shapeHardness", this.getHardness()) ||
                this.strokeHardness != state.getInt("shapeStrokeHardness", this.getStrokeHardness()) ||
                this.strokeThickness != state.getInt("shapeStrokeThickness", this.getStrokeThickness()) ||
                this.strokeCap != state.getInt("shapeStrokeCap", this.getStrokeCap()) ||
                !this.getStrokePattern().equals(state.getString("shapeStrokePattern", this.getStrokePattern())) ||
                this.strokePatternInterval != state.getInt("shapeStrokePatternInterval", this.getStrokePatternInterval()) ||
                this.getLineThickness() != state.getInt("shapeLineThickness", this.getLineThickness()) ||
                this.lineCap != state.getBoolean("shapeLineCap", this.isLineCap()) ||
                !this.getLinePattern().equals(state.getString("shapeLinePattern", this.getLinePattern())) ||
                this.linePatternInterval != state.getInt("shapeLinePatternInterval", this.getLinePatternInterval());
    }
}

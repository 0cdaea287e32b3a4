/*
 * Outlines an isosceles triangle with its apex at the top centre of the bounds and its base along
 * the bottom, optionally with rounded corners. addArcPath rounds each corner with a circle derived
 * from the triangle's incircle, scaled by roundPercent, which is clamped to 0–100. roundPercent is
 * saved in the shape's state under "round". It is also kept per shape type in ShapeStore:
 * onSelected reads it back and onRelease writes it.
 */
package app.shape;

import android.content.Context;
import android.graphics.Path;
import android.graphics.RectF;

public class TriangleShape extends BoundedShape {
    private int roundPercent = 0;
    private final RectF arcBounds = new RectF();

    public TriangleShape(Context context) {
        super(context);
    }

    public static float defaultAspectRatio() {
        // Returns about 1.1547.
        return 0.57735f * 2f;
    }

    @Override
    public void onRelease() {
        super.onRelease();
        // Keyed by shape type, so the next triangle that is selected picks up this rounding in
        // onSelected.
        final String keyPrefix = getShapeType() + ".Round";
        ShapeStore.putInt(this, keyPrefix, roundPercent);
    }

    @Override
    public String getShapeType() {
        return "Triangle";
    }

    @Override
    protected void addFullPath(Path outPath, RectF bounds) {
        float center = bounds.centerX();
        // center top to bottom right
        outPath.moveTo(center, bounds.top);
        outPath.lineTo(bounds.right, bounds.bottom);
        // left bottom corner
        outPath.lineTo(bounds.left, bounds.bottom);
        outPath.lineTo(center, bounds.top);
        outPath.close();
    }

    @Override
    protected void addArcPath(Path outPath, RectF bounds) {
        final float center = bounds.centerX();
        // Zero rounding gives the same sharp outline as addFullPath.
        if (roundPercent <= 0) {
            // center top to bottom right
            outPath.moveTo(center, bounds.top);
            outPath.lineTo(bounds.right, bounds.bottom);
            // left bottom corner
            outPath.lineTo(bounds.left, bounds.bottom);
            outPath.lineTo(center, bounds.top);
            outPath.close();
            return;
        }

        final float top = bounds.top;
        final float right = bounds.right;
        final float bottom = bounds.bottom;
        final float left = bounds.left;

        // Lengths of the three sides
        float rightDx = center - right;
        float rightDy = top - bottom;
        float rightLen = (float) Math.sqrt(rightDx * rightDx + rightDy * rightDy);

        float bottomDx = right - left;
        float bottomDy = bottom - bottom;
        float bottomLen = (float) Math.sqrt(bottomDx * bottomDx + bottomDy * bottomDy);

        float leftDx = left - center;
        float leftDy = bottom - top;
        float leftLen = (float) Math.sqrt(leftDx * leftDx + leftDy * leftDy);

        // Incircle: semi-perimeter, tangent lengths from each corner and radius
        float semiPerimeter = (bottomLen + rightLen + leftLen) / 2;
        float topS = semiPerimeter - bottomLen;
        float leftS = semiPerimeter - rightLen;
        float rightS = semiPerimeter - leftLen;
        float radius = (float) Math.sqrt(topS * leftS * rightS / semiPerimeter);

        // Tangent points of the incircle on the sides
        final float px0 = right - (right - center) * rightS / rightLen;
        final float py0 = bottom - (bottom - top) * rightS / rightLen;
        final float bottomOffsetX = (left - right) * leftS / bottomLen;
        final float bottomOffsetY = (bottom - bottom) * leftS / bottomLen;
        final float apexDx = center - left;
        final float topOffsetX = apexDx * topS / leftLen;
        final float topOffsetY = (top - bottom) * topS / leftLen;
        // The incircle touches the base, so its centre lies one radius above the bottom, on the
        // centre line.
        final float incenterY = bounds.bottom - radius;

        // Arc angles in degrees
        float topAngle = (float) Math.atan2(topS, radius) * 57.29578f;
        float rightSweep = (float) Math.atan2(rightS, radius) * 57.29578f * 2f;
        float leftAngle = (float) Math.atan2(leftS, radius);

        // Corners move toward the incircle by roundPercent
        float scale = roundPercent / 100f;
        float arcR = radius * scale;

        outPath.moveTo(px0, py0);
        // Straight segments join the scaled tangent points, corner + (tangent point -
        // corner)*scale. The path goes down the right side, along the base, up the left side and
        // over the apex.
        outPath.lineTo((px0 - right) * scale + right, (py0 - bottom) * scale + bottom);

        float arcX = right + rightDx * scale;
        float arcY = (incenterY - bottom) * scale + bottom;
        arcBounds.set(arcX - arcR, arcY - arcR, arcX + arcR, arcY + arcR);
        // Positive sweeps run clockwise on the Y-down canvas, so the right arc ends at 90 degrees,
        // straight below its centre, where it meets the base.
        outPath.arcTo(arcBounds, 90 - rightSweep, rightSweep);
        outPath.lineTo((left - bottomOffsetX - left) * scale + left, (bottom - bottomOffsetY - bottom) * scale + bottom);

        arcX = left + apexDx * scale;
        arcY = bottom + (incenterY - bottom) * scale;
        arcBounds.set(arcX - arcR, arcY - arcR, arcX + arcR, arcY + arcR);
        // The left arc starts at 90 degrees, where the base meets it.
        outPath.arcTo(arcBounds, 90, leftAngle * 57.29578f * 2f);
        outPath.lineTo(center + (center - topOffsetX - center) * scale, top + (top - topOffsetY - top) * scale);

        arcX = center + (center - center) * scale;
        arcY = top + (incenterY - top) * scale;
        arcBounds.set(arcX - arcR, arcY - arcR, arcX + arcR, arcY + arcR);
        // The apex arc is centred on 270 degrees, straight up.
        outPath.arcTo(arcBounds, 270 - topAngle, topAngle * 2);
        outPath.close();
    }

    @Override
    protected boolean isStateChangedFrom(PreferenceStore state) {
        return super.isStateChangedFrom(state) || roundPercent != state.getInt("round", roundPercent);
    }

    @Override
    public float getBaseCornerRadius() {
        return TriangleShape.defaultAspectRatio();
    }

    @Override
    protected void loadState(PreferenceStore state) {
        super.loadState(state);
        setRoundPercent(state.getInt("round", roundPercent));
    }

    @Override
    protected void writeState(PreferenceStore state) {
        super.writeState(state);
        state.putInt("round", roundPercent);
    }

    @Override
    protected boolean isTopAligned() {
        // Top alignment is the vertical flip state, inverted when flip-Y is enabled.
        boolean aligned = isFlippedVertically();
        if (isFlipYEnabled()) aligned = !aligned;
        return aligned;
    }

    @Override
    public EditableItem newInstance(Context context) {
        ShapeObject item = new TriangleShape(context);
        item.copyFrom(this);
        return item;
    }

    public int getRoundPercent() {
        return roundPercent;
    }

    public void setRoundPercent(int roundPercent) {
        // Clamped to 0–100, so 150 becomes 100 and -5 becomes 0.
        this.roundPercent = Math.min(Math.max(roundPercent, 0), 100);
    }

    @Override
    public void onCopy(ShapeObject from) {
        super.onCopy(from);
        if (from instanceof TriangleShape) {
            this.roundPercent = ((TriangleShape) from).roundPercent;
        }
    }

    @Override
    public void onSelected() {
        super.onSelected();
        final String keyPrefix = getShapeType() + ".Round";
        // Falls back to 0 when nothing is stored, and clamps whatever was stored.
        roundPercent = Math.min(Math.max(ShapeStore.getInt(this, keyPrefix, 0), 0), 100);
    }
}

/*
 * Rectangle shape whose outline can round its corners, set by a corner percentage and a per-corner
 * bit mask. Both values round-trip through a preference store via loadState and writeState.
 * onSelected and onRelease carry them between uses under keys built from the shape type, such as
 * "Rect.Round". The percentage goes through ShapeStore and the mask through ShapeSettings.
 */
package app.shape;

import logging.Logger;
import android.content.Context;
import android.graphics.Path;
import android.graphics.RectF;

public class RoundRectShape extends BoundedShape {

    private int roundPercent = 0; // 0-100
    /**
     * 15 sets all four bits, so every corner is rounded.
     */
    private int roundCorners = 15; // 圆角位置，0-不启用，1-左上，2-右上，4-左下，8-右下

    public RoundRectShape(Context context) {
        super(context);
    }

    /**
     * Tries the numeric mask first, and on failure logs it and falls back to comma-separated
     * corner names, so "tl,br" yields 9. Null means nothing was saved and gives 15. Numbers are
     * not range-checked.
     */
    private int parseRoundCorners(String edges) {
        if (edges == null) {
            return 15;
        }
        try {
            // 新格式，位运算
            return Integer.parseInt(edges);
        } catch (Exception e) {
            Logger.logException(e);
            // 旧格式，以前的字符格式
            return RoundedRectPath.parseCorners(edges);
        }
    }

    @Override
    public void onRelease() {
        super.onRelease();

        String shapeName = this.getShapeType();
        ShapeStore.putInt(this, shapeName + ".Round", roundPercent);
        ShapeSettings.putInt(shapeName + ".RoundCorners", roundCorners);
    }

    @Override
    public String getShapeType() {
        return "Rect";
    }

    @Override
    protected void addFullPath(Path path, RectF bounds) {
        path.addRect(bounds, Path.Direction.CW);
    }

    @Override
    protected void addArcPath(Path path, RectF bounds) {
        RoundedRectPath.addRoundRect(path, bounds, roundPercent, roundCorners);
    }

    @Override
    protected boolean isStateChangedFrom(PreferenceStore ps) {
        if (super.isStateChangedFrom(ps)) {
            return true;
        }
        // A missing round key defaults to the current value and never counts as a change, whereas
        // a missing roundCorners key compares against 15.
        return roundPercent != ps.getInt("round", roundPercent) ||
                roundCorners != parseRoundCorners(ps.getString("roundCorners", null));
    }

    @Override
    public float getBaseCornerRadius() {
        return 1f;
    }

    @Override
    protected void loadState(PreferenceStore ps) {
        super.loadState(ps);
        this.setRoundPercent(ps.getInt("round", roundPercent));
        roundCorners = parseRoundCorners(ps.getString("roundCorners", null));
    }

    @Override
    protected void writeState(PreferenceStore ps) {
        super.writeState(ps);
        ps.putInt("round", roundPercent);
        ps.putInt("roundCorners", roundCorners);
    }

    @Override
    public EditableItem newInstance(Context context) {
        var mask = new RoundRectShape(context);
        mask.copyFrom(this);
        return mask;
    }

    public int getRoundPercent() {
        return roundPercent;
    }

    public int getRoundCorners() {
        return roundCorners;
    }

    // 设置圆角百分比，0-100，
    public void setRoundPercent(int roundPercent) {
        roundPercent = Math.min(Math.max(roundPercent, 0), 100);
        this.roundPercent = roundPercent;
    }

    public void setRoundCorners(int value) {
        this.roundCorners = value;
    }

    @Override
    public void onCopy(ShapeObject base) {
        super.onCopy(base);
        if (base instanceof RoundRectShape) {
            var rr = (RoundRectShape) base;
            this.roundPercent = rr.roundPercent;
            this.roundCorners = rr.roundCorners;
        }
    }

    @Override
    public void onSelected() {
        super.onSelected();

        String shapeName = this.getShapeType();
        // The stored percentage is clamped to 0-100 here, as setRoundPercent would do.
        roundPercent = Math.min(Math.max(ShapeStore.getInt(this, shapeName + ".Round", 0), 0), 100);
        roundCorners = parseRoundCorners(ShapeSettings.getString(shapeName + ".RoundCorners", null));

    }
}

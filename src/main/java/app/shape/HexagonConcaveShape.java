/*
 * Builds the outline of a six-vertex shape inside a rectangle, where the left and right sides each
 * end in either a point or a notch, with optional rounded corners. addFullPath and addArcPath both
 * feed buildHexagon: the full version uses fixed amounts of 100, and the other uses the stored
 * leftAmount and rightAmount. The three settings are clamped by their setters. They move through
 * loadState, writeState, isStateChangedFrom and onCopy under the keys leftAmount, rightAmount and
 * round.
 */
package app.shape;

import android.content.Context;
import android.graphics.Path;
import android.graphics.RectF;

public class HexagonConcaveShape extends BoundedShape {
    /**
     * Side amounts lie in -100..100, where the sign picks the side's form and the magnitude its
     * inset; round lies in 0..100.
     */
    private int leftAmount = 50;
    private int rightAmount = 50;
    private int round = 0;

    public HexagonConcaveShape(Context context) {
        super(context);
    }

    /**
     * Traces the top edge left to right, then the right side down, the bottom right to left, and
     * the left side up. A positive left pulls the left middle vertex in to lr, making a notch;
     * otherwise the left corners sit at lr and the middle at l, making a point. A positive right
     * puts the right middle vertex out at r with its corners at rl; otherwise the corners sit at r
     * and the middle at rl. Positive amounts on both sides therefore give a right-pointing
     * chevron.
     */
    private void buildHexagon(Path path, RectF rect, int left, int right) {
        float w = rect.width();
        float l = rect.left;
        float t = rect.top;
        float r = rect.right;
        float b = rect.bottom;
        float h = rect.centerY();
        boolean leftConcave = left > 0;
        boolean rightConcave = right > 0;
        // The inset is |amount|/400 of the width, so at most a quarter. Example: width 200 and
        // left 50 give lcx 25, so lr = l + 25. An amount of 0 gives a flat side either way.
        float lcx = w * left / 400f;
        if (lcx < 0) {
            lcx = -lcx;
        }
        float rcx = w * right / 400f;
        if (rcx < 0) {
            rcx = -rcx;
        }
        float lr = l + lcx;
        float rl = r - rcx;

        if (round <= 0) {
            if (leftConcave) {
                path.moveTo(l, t);
            } else {
                path.moveTo(lr, t);
            }
            if (rightConcave) {
                path.lineTo(rl, t);
                path.lineTo(r, h);
                path.lineTo(rl, b);
            } else {
                path.lineTo(r, t);
                path.lineTo(rl, h);
                path.lineTo(r, b);
            }
            if (leftConcave) {
                path.lineTo(l, b);
                path.lineTo(lr, h);
            } else {
                path.lineTo(lr, b);
                path.lineTo(l, h);
            }
        } else {
            // Each corner is cut back along its edges by leftCornerCut or rightCornerCut, and a
            // quad curve is drawn with the corner itself as control point. The cut is a round/200
            // share of the slanted edge length sqrt(inset² + (height/2)²), capped at width/4. At
            // round = 100, the two cuts on a slanted edge meet at its midpoint.
            float halfHeight = rect.height() * 0.5f;
            float halfHeightSq = halfHeight * halfHeight;
            double maxCornerCut = w * 0.25d;
            // Example: width 200, height 100, left 100 and round 100 give lcx 50 and halfHeight
            // 50, a slanted edge of about 70.71. The cut is then about 35.36, under the cap of 50,
            // and at angle π/4 both leftCutX and leftCutY are about 25.
            float leftCornerCut = (float) Math.min(Math.sqrt(lcx * lcx + halfHeightSq) * round / 200d, maxCornerCut);
            // angle is the direction of the slanted edge. The cut's X and Y parts split the cut
            // along it. An inset of 0 gives angle = π/2, so the X part is 0.
            float angle = (float) Math.atan2(halfHeight, lcx);
            float leftCutX = (float) (leftCornerCut * Math.cos(angle));
            float leftCutY = (float) (leftCornerCut * Math.sin(angle));
            float rightCornerCut = (float) Math.min(Math.sqrt(rcx * rcx + halfHeightSq) * round / 200d, maxCornerCut);
            angle = (float) Math.atan2(halfHeight, rcx);
            float rightCutX = (float) (Math.cos(angle) * rightCornerCut);
            float rightCutY = (float) (rightCornerCut * Math.sin(angle));
            // Horizontal edges are shortened by the full cut, and slanted edges by its X and Y
            // parts. Each quadTo uses the original vertex as its control point, so each curve
            // replaces one corner.
            if (leftConcave) {
                path.moveTo(l + leftCornerCut, t);
            } else {
                path.moveTo(lr + leftCornerCut, t);
            }
            if (rightConcave) {
                path.lineTo(rl - rightCornerCut, t);
                path.quadTo(rl, t, rl + rightCutX, t + rightCutY);
                path.lineTo(r - rightCutX, h - rightCutY);
                path.quadTo(r, h, r - rightCutX, h + rightCutY);
                path.lineTo(rl + rightCutX, b - rightCutY);
                path.quadTo(rl, b, rl - rightCornerCut, b);
            } else {
                path.lineTo(r - rightCornerCut, t);
                path.quadTo(r, t, r - rightCutX, t + rightCutY);
                path.lineTo(rl + rightCutX, h - rightCutY);
                path.quadTo(rl, h, rl + rightCutX, h + rightCutY);
                path.lineTo(r - rightCutX, b - rightCutY);
                path.quadTo(r, b, r - rightCornerCut, b);
            }
            if (leftConcave) {
                path.lineTo(l + leftCornerCut, b);
                path.quadTo(l, b, l + leftCutX, b - leftCutY);
                path.lineTo(lr - leftCutX, h + leftCutY);
                path.quadTo(lr, h, lr - leftCutX, h - leftCutY);
                path.lineTo(l + leftCutX, t + leftCutY);
                path.quadTo(l, t, l + leftCornerCut, t);
            } else {
                path.lineTo(lr + leftCornerCut, b);
                path.quadTo(lr, b, lr - leftCutX, b - leftCutY);
                path.lineTo(l + leftCutX, h + leftCutY);
                path.quadTo(l, h, l + leftCutX, h - leftCutY);
                path.lineTo(lr - leftCutX, t + leftCutY);
                path.quadTo(lr, t, lr + leftCornerCut, t);
            }
        }
        // In the rounded case the last curve already ends at the moveTo point, so closing adds no
        // visible edge.
        path.close();
    }

    @Override
    public String getShapeType() {
        return "HexagonConcave";
    }

    @Override
    protected void addFullPath(Path path, RectF rect) {
        // Ignores the stored amounts and uses 100 on both sides, though round still applies.
        buildHexagon(path, rect, 100, 100);
    }

    @Override
    protected void addArcPath(Path path, RectF rect) {
        buildHexagon(path, rect, leftAmount, rightAmount);
    }

    @Override
    public float getCornerRadius() {
        return 0;
    }

    /**
     * Each stored value is its own default, so a missing key never counts as a change.
     */
    @Override
    protected boolean isStateChangedFrom(PreferenceStore props) {
        return super.isStateChangedFrom(props)
                || leftAmount != props.getInt("leftAmount", leftAmount)
                || rightAmount != props.getInt("rightAmount", rightAmount)
                || round != props.getInt("round", round);
    }

    @Override
    public float getBaseCornerRadius() {
        return 4.0f;
    }

    @Override
    protected void loadState(PreferenceStore props) {
        // Values go through the setters, so loaded numbers are clamped; missing keys keep the
        // current values.
        super.loadState(props);
        setLeftAmount(props.getInt("leftAmount", leftAmount));
        setRightAmount(props.getInt("rightAmount", rightAmount));
        setRound(props.getInt("round", round));
    }

    @Override
    protected void writeState(PreferenceStore props) {
        super.writeState(props);
        props.putInt("leftAmount", leftAmount);
        props.putInt("rightAmount", rightAmount);
        props.putInt("round", round);
    }

    public int getLeftAmount() {
        return leftAmount;
    }

    @Override
    public EditableItem newInstance(Context context) {
        ShapeObject shape = new HexagonConcaveShape(context);
        shape.copyFrom(this);
        return shape;
    }

    public int getRightAmount() {
        return rightAmount;
    }

    public int getRound() {
        return round;
    }

    /**
     * Out-of-range values are clamped, so 150 becomes 100 and -150 becomes -100.
     */
    public void setLeftAmount(int left) {
        this.leftAmount = Math.min(Math.max(left, -100), 100);
    }

    public void setRightAmount(int right) {
        this.rightAmount = Math.min(Math.max(right, -100), 100);
    }

    public void setRound(int size) {
        this.round = Math.min(Math.max(size, 0), 100);
    }

    @Override
    public void onCopy(ShapeObject obj) {
        super.onCopy(obj);
        // Side settings are copied only from another HexagonConcaveShape; other shape types pass
        // on just the base state.
        if (obj instanceof HexagonConcaveShape) {
            HexagonConcaveShape item = (HexagonConcaveShape) obj;
            leftAmount = item.leftAmount;
            rightAmount = item.rightAmount;
            round = item.round;
        }
    }
}

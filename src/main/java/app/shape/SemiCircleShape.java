/*
 * Half-ellipse shape with its flat side on the left edge of the bounds, optionally hollowed into a
 * crescent by concaveLength. setConcaveLength clamps the value, which is persisted under
 * "concaveLength" and copied between instances.
 */
package app.shape;

import android.content.Context;
import android.graphics.Path;
import android.graphics.RectF;

public class SemiCircleShape extends BoundedShape {

    private int concaveLength = 0; // 凹进长度，0-95 表示半径百分比

    private final RectF arcRect = new RectF();

    public SemiCircleShape(Context context) {
        super(context);
    }

    @Override
    public String getShapeType() {
        return "SemiCircle";
    }

    @Override
    protected void addArcPath(Path path, RectF bounds) {
        path.moveTo(bounds.left, bounds.top);
        float width = bounds.width();
        arcRect.set(bounds.left - width, bounds.top, bounds.left + width, bounds.bottom);
        path.arcTo(arcRect, -90f, 180f);
        // A positive value adds an arc back from bottom to top: width 100 at 40 gives horizontal
        // radius 40, a bite 40 deep. The 95 cap keeps it narrower than the outer arc.
        if (concaveLength > 0) {
            var concavePercent = concaveLength * width / 100f;
            arcRect.set(bounds.left - concavePercent, bounds.top, bounds.left + concavePercent, bounds.bottom);
            path.arcTo(arcRect, 90f, -180f);
        }
        path.close();
    }

    @Override
    protected boolean isStateChangedFrom(PreferenceStore ps) {
        if (super.isStateChangedFrom(ps)) {
            return true;
        }
        return concaveLength != ps.getInt("concaveLength", concaveLength);
    }

    @Override
    public float getBaseCornerRadius() {
        return 0.5f;
    }

    @Override
    protected void loadState(PreferenceStore ps) {
        super.loadState(ps);
        this.setConcaveLength(ps.getInt("concaveLength", concaveLength));
    }

    @Override
    protected void writeState(PreferenceStore ps) {
        super.writeState(ps);
        ps.putInt("concaveLength", concaveLength);
    }

    public int getConcaveLength() {
        return concaveLength;
    }

    @Override
    public EditableItem newInstance(Context context) {
        var mask = new SemiCircleShape(context);
        mask.copyFrom(this);
        return mask;
    }

    /**
     * 设置凹进长度，范围 0-95
     * @param length 0表示无凹进，超出范围的值会被限制在 0-95 之间
     */
    public void setConcaveLength(int length) {
        concaveLength = Math.min(Math.max(length, 0), 95);
    }

    @Override
    public void onCopy(ShapeObject base) {
        super.onCopy(base);
        if (base instanceof SemiCircleShape) {
            var circle = (SemiCircleShape)base;
            this.concaveLength = circle.concaveLength;
        }
    }
}

/*
 * Outlines a guide with a vector loaded for the given variant and fitted to the target rectangle.
 * Its type name includes the loaded vector's name. Copies are rebuilt from the same variant,
 * loading the vector again, before copyFrom.
 */
package app.shape;

import android.content.Context;
import android.graphics.Path;
import android.graphics.RectF;

/**
 * 矢量图像.
 */
public class VectorGuide extends ShapeObject {

    private final VectorPathLoader vector;
    private final int variant;

    public VectorGuide(Context context, int variant) {
        super(context);
        this.variant = variant;

        vector = new VectorPathLoader();
        vector.load(context, variant, false);
    }

    @Override
    public String getShapeType() {
        return "Vector:" + vector.getName();
    }

    @Override
    protected void addArcPath(Path dstVector, RectF dst) {
        vector.transformPath(dstVector, dst.left, dst.top, dst.right, dst.bottom);
    }

    @Override
    public float getBaseCornerRadius() {
        // Returns the vector's aspect ratio; a vector 200 wide and 100 high gives 2.
        return vector.getWidth() / vector.getHeight();
    }

    @Override
    public EditableItem newInstance(Context context) {
        VectorGuide shape = new VectorGuide(context, variant);
        shape.copyFrom(this);
        return shape;
    }

}

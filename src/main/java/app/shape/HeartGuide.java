/*
 * Traces a heart inside the target rectangle with two cubic Bézier lobes, then shifts and scales
 * the result with a fixed matrix so the outline spreads out from the rectangle's centre. The
 * matrix is a reused field, so addArcPath mutates shared state on each call. Copies are rebuilt
 * through copyFrom.
 */
package app.shape;

import android.content.Context;
import android.graphics.Matrix;
import android.graphics.Path;
import android.graphics.RectF;

/**
 * 心形.
 */
public class HeartGuide extends ShapeObject {

    private final Matrix fitMatrix = new Matrix();

    public HeartGuide(Context context) {
        super(context);
    }

    @Override
    public String getShapeType() {
        return "Heart";
    }

    @Override
    protected void addArcPath(Path dstVector, RectF dst) {
        float left = dst.left;
        float top = dst.top;
        float width = dst.width();
        float height = dst.height();

        float centerX = (left + width * 0.5f);
        float centerY = (top + height * 0.3f);

        // The path starts at the notch, half-way across and 30% down. The right lobe runs to the
        // tip at 90% of the height, and the left lobe returns to the notch.
        dstVector.moveTo(centerX, centerY);
        dstVector.cubicTo(left + width * 0.9f, top + height * 0,
            left + width * 1.0f, top + height * 0.6f,
            centerX, top + height * 0.9f);

        dstVector.cubicTo(left + width * 0.0f, top + height * 0.6f,
            left + width * 0.1f, top + height * 0.0f,
            centerX, centerY);

        dstVector.close();

        int offX = 0;
        float offY = -height * 0.0591f;
        float scaleX = 1.4769f;
        float scaleY = 1.4667f;

        // Reset is required because the matrix is kept between calls. Without it, each rebuild
        // would stack another translate and scale. For a height of 100, the path moves up 5.91 and
        // is then scaled about the rectangle centre.
        fitMatrix.reset();
        fitMatrix.postTranslate(offX, offY);
        fitMatrix.postScale(scaleX, scaleY, dst.centerX(), dst.centerY());

        dstVector.transform(fitMatrix);
    }

    @Override
    public float getBaseCornerRadius() {
        return 1;
    }

    @Override
    public EditableItem newInstance(Context context) {
        HeartGuide shape = new HeartGuide(context);
        shape.copyFrom(this);
        return shape;
    }

}

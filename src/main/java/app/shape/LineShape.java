/*
 * Produces a straight line shape: a horizontal centre line for the full path, and for the arc path
 * the filled outline of a stroked, optionally dashed line. That line's length comes from the
 * rectangle's diagonal, and buildTransform maps it into place.
 */
package app.shape;

import android.content.Context;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.RectF;

public class LineShape extends AbstractLineShape {
    /**
     * Scratch state rebuilt on each addArcPath call rather than allocated per call.
     */
    private final Path pathBuffer = new Path();
    private final Paint strokePaint;

    public LineShape(Context context) {
        super(context);
        Paint p = new Paint();
        p.setAntiAlias(true);
        p.setDither(false);
        p.setFilterBitmap(true);
        p.setColor(-1);
        p.setStyle(Paint.Style.STROKE);
        p.setStrokeJoin(Paint.Join.ROUND);
        p.setStrokeCap(Paint.Cap.ROUND);
        p.setStrokeWidth(1);
        strokePaint = p;
    }

    @Override
    public String getShapeType() {
        return "Line";
    }

    @Override
    protected void addFullPath(Path path, RectF rect) {
        path.moveTo(rect.left, rect.centerY());
        path.lineTo(rect.right, rect.centerY());
    }

    @Override
    protected void addArcPath(Path path, RectF rect) {
        float width = rect.width();
        float height = rect.height();
        float diagonal = (float) Math.sqrt(width * width + height * height);
        float halfDiagonal = diagonal / 2f;
        float cx = rect.centerX();
        float cy = rect.centerY();
        float thickness = getLineThickness();
        // The line is the diagonal minus the thickness, so a round or square cap adding half the
        // width at each end reaches the diagonal. Example: a 30 by 40 rect has a diagonal of 50,
        // and thickness 10 gives halfLine 20. Thickness above 50 becomes 49.5, which leaves
        // halfLine at 0.25.
        thickness = diagonal >= thickness ? thickness : Math.max(diagonal - 0.5f, 0);
        float halfLine = halfDiagonal - thickness / 2f;
        pathBuffer.reset();
        pathBuffer.moveTo(cx - halfLine, cy);
        pathBuffer.lineTo(cx + halfLine, cy);
        Matrix matrix = buildTransform(rect.left, rect.top, rect.right, rect.bottom);
        pathBuffer.transform(matrix);
        strokePaint.setStrokeCap(isLineCap() ? Paint.Cap.ROUND : Paint.Cap.SQUARE);
        strokePaint.setStrokeWidth(thickness);
        final DashPattern dashPattern = getDashPattern();
        dashPattern.update(thickness, getLinePattern(), getLinePatternInterval());
        strokePaint.setPathEffect(dashPattern.getEffect());
        // Converts the stroked line into a fill outline.
        strokePaint.getFillPath(pathBuffer, path);
    }

    @Override
    protected float getThickness() {
        return getLineThickness();
    }

    @Override
    public EditableItem newInstance(Context context) {
        ShapeObject shape = new LineShape(context);
        shape.copyFrom(this);
        return shape;
    }
}

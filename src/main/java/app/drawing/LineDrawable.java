/*
 * Draws one horizontal stroked line, dashed by a pattern string, across the vertical middle of its
 * bounds, with a 4 dp stroke and a default size of 80 by 20 dp. The dash effect is built once in
 * the constructor; alpha and color filter are read from TintableDrawable on every draw.
 */
package app.drawing;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.Rect;

import app.shape.DashPattern;
import util.DisplayUtils;

public class LineDrawable extends TintableDrawable {

    private final Paint paint;
    private final Path path = new Path();
    private final int strokeWidth;

    public LineDrawable(Context context, String pattern) {
        this.intrinsicWidth = DisplayUtils.dpToPx(context, 80);
        this.intrinsicHeight = DisplayUtils.dpToPx(context, 20);
        this.strokeWidth = DisplayUtils.dpToPx(context, 4);

        paint = new Paint();
        paint.setAntiAlias(true);
        paint.setDither(false);
        paint.setFilterBitmap(true);
        paint.setColor(Color.BLACK);
        paint.setStyle(Paint.Style.STROKE);
        paint.setStrokeJoin(Paint.Join.ROUND);
        paint.setStrokeCap(Paint.Cap.ROUND);
        paint.setStrokeWidth(strokeWidth);
        paint.setPathEffect(DashPattern.parseDashPath(strokeWidth, pattern, 10));
    }

    @Override
    public void draw(Canvas canvas) {
        Rect bounds = getBounds();
        if (bounds.width() > 0 && bounds.height() > 0) {
            paint.setAlpha(getAlpha());
            paint.setColorFilter(getColorFilter());

            path.reset();
            // Both ends are pulled in by a full stroke width because round caps reach half a
            // stroke past each end, keeping the caps inside the bounds.
            path.moveTo(bounds.left + strokeWidth, bounds.centerY());
            path.lineTo(bounds.right - strokeWidth, bounds.centerY());

            canvas.drawPath(path, paint);
        }
    }
}

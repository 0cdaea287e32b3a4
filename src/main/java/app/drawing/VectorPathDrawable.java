/*
 * Draws a list of filled and stroked paths given in viewport units, scaled to fill the current
 * bounds. The add methods append entries in call order and draw paints them in that order, so
 * later entries appear on top. Each entry keeps its own style, stroke width and color, combined
 * with the drawable's alpha and color filter at draw time.
 */
package app.drawing;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.Rect;

import util.DisplayUtils;

import java.util.ArrayList;

public class VectorPathDrawable extends TintableDrawable {

    private final ArrayList<PathEntry> entries = new ArrayList<>();
    private final Paint paint;
    private final float viewportWidth;
    private final float viewportHeight;

    public VectorPathDrawable(int width, int height) {
        // The viewport equals the intrinsic size, so paths are given in pixels at that size.
        this(width, height, width, height);
    }

    public VectorPathDrawable(int intrinsicWidth, int intrinsicHeight, float viewportWidth, float viewportHeight) {
        this.intrinsicWidth = intrinsicWidth;
        this.intrinsicHeight = intrinsicHeight;
        this.viewportWidth = viewportWidth;
        this.viewportHeight = viewportHeight;

        paint = new Paint();
        paint.setAntiAlias(true);
        paint.setDither(false);
        paint.setFilterBitmap(true);
        paint.setColor(Color.BLACK);
        paint.setStrokeJoin(Paint.Join.ROUND);
        paint.setStrokeCap(Paint.Cap.ROUND);
        paint.setStrokeWidth(0);
    }

    public void addBlackFill(Path path) {
        addFill(path, Color.BLACK);
    }

    public void addFill(Path path, int color) {
        entries.add(new PathEntry(path, Paint.Style.FILL, 0, color));
    }

    public void addScaledStroke(Context context, Path path) {
        // Black stroke 1.5 times the pixel value dpToPx returns for 1 dp.
        addStroke(path, DisplayUtils.dpToPx(context, 1) * 1.5f, Color.BLACK);
    }

    @Override
    public void draw(Canvas canvas) {
        Rect bounds = getBounds();
        if (bounds.width() > 0 && bounds.height() > 0) {
            canvas.save();
            canvas.translate(bounds.left, bounds.top);

            // Each axis scales separately; a 24-unit viewport drawn into 48 pixels gives 2.
            float scaleX = bounds.width() / viewportWidth;
            float scaleY = bounds.height() / viewportHeight;
            float strokeScale = Math.min(scaleX, scaleY);
            canvas.scale(scaleX, scaleY);

            paint.setAlpha(getAlpha());
            paint.setColorFilter(getColorFilter());

            for (PathEntry entry : entries) {
                paint.setStyle(entry.style);
                // Canvas scaling also thickens strokes, so the width is divided by the smaller
                // scale: a 3-pixel entry at scale 2 is set to 1.5 and drawn 3 pixels wide.
                paint.setStrokeWidth(entry.strokeWidth / strokeScale);
                paint.setColor(entry.color);
                // setColor replaces the paint's alpha, so this must come after it; color alpha 128
                // with drawable alpha 128 gives 64.
                paint.setAlpha(Color.alpha(entry.color) * getAlpha() / 255);
                canvas.drawPath(entry.path, paint);
            }
            canvas.restore();
        }
    }

    public void addStroke(Path path, float strokeWidth, int color) {
        entries.add(new PathEntry(path, Paint.Style.STROKE, strokeWidth, color));
    }

    private static class PathEntry {
        public Path path;
        public Paint.Style style;
        public float strokeWidth;
        public int color;

        public PathEntry(Path path, Paint.Style style, float strokeWidth, int color) {
            this.path = path;
            this.style = style;
            this.strokeWidth = strokeWidth;
            this.color = color;
        }
    }
}

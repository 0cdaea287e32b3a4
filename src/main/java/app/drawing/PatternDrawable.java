/*
 * Fills a drawable's inner area with the shared tiled pattern for one style, then hands the same
 * bounds to BorderedDrawable.drawInner. The two colours are read once in the constructor from the
 * style's tint list. Each draw asks PatternBitmapCache for the shader, so instances of the same
 * style share one bitmap.
 */
package app.drawing;

import android.content.Context;
import android.content.res.ColorStateList;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.PorterDuffXfermode;
import android.graphics.RectF;
import android.graphics.Shader;

import util.DisplayUtils;

public class PatternDrawable extends BorderedDrawable {
    private final int style;
    private final float scale;
    private final int foregroundColor;
    private final int backgroundColor;
    private final Paint paint;
    private final RectF bounds;

    public static PatternDrawable createPattern(Context context, int style) {
        return new PatternDrawable(context, style, null);
    }

    public static PatternDrawable createPatternWithXfermode(Context context, int style, PorterDuffXfermode porterDuffXfermode) {
        return new PatternDrawable(context, style, porterDuffXfermode);
    }

    public PatternDrawable(Context context, int style, PorterDuffXfermode porterDuffXfermode) {
        super(15, 0, -1);
        this.style = style;
        ColorStateList colorStateList = PatternBitmapCache.getTintColorList(context, style);
        foregroundColor = PatternBitmapCache.getPairedStateColor(colorStateList);
        // Foreground is the enabled-and-checked colour and background the enabled colour; both
        // stay fixed for the drawable's lifetime.
        backgroundColor = PatternBitmapCache.getEnabledColor(colorStateList);

        bounds = new RectF();
        paint = new Paint();
        paint.setAntiAlias(false);
        paint.setDither(false);
        paint.setFilterBitmap(true);
        paint.setStyle(Paint.Style.FILL);
        paint.setXfermode(porterDuffXfermode);

        float density = DisplayUtils.getDensity(context);
        // Density is clamped at 0.75 and divided by 1.5. At density 3 the scale is 2 and the
        // intrinsic size 16 px; at density 0.5 the clamp gives scale 0.5 and (int)(4 + 0.5) = 4
        // px.
        scale = Math.max(density, 0.75f) / 1.5f;
        intrinsicWidth = (int) (8.0f * scale + 0.5f);
        intrinsicHeight = (int) (8.0f * scale + 0.5f);
    }

    @Override
    protected void drawInner(Canvas canvas, int left, int top, int right, int bottom) {
        Shader shader = PatternBitmapCache.getPatternShader(style, foregroundColor, backgroundColor);
        if (shader != null) {
            canvas.save();
            canvas.translate(left, top);
            canvas.scale(scale, scale);
            paint.setShader(shader);
            // Bounds are in pattern units, so after scaling they cover exactly the target
            // rectangle. For example, 100 px wide at scale 2 gives 50 units, and each 8-unit tile
            // shows as 16 px.
            bounds.set(0.0f, 0.0f, (float) (right - left) / scale, (float) (bottom - top) / scale);
            canvas.drawRect(bounds, paint);
            // Clearing the shader and restoring the canvas leaves the superclass drawing in
            // unscaled coordinates, with the paint holding no reference to the shared shader.
            paint.setShader(null);
            canvas.restore();
        }

        super.drawInner(canvas, left, top, right, bottom);
    }
}

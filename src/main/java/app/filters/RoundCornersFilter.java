/*
 * Redraws the image inside a rounded rectangle by filling a round-rect path with a clamped
 * BitmapShader of the input, leaving the cut corners transparent.
 */
package app.filters;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapShader;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.PorterDuff;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.Shader;

import app.prefs.BaseEffect;
import app.prefs.IntRangePref;
import util.DisplayUtils;
import lib.image.bitmap.BitmapCanvasUtils;

class RoundCornersFilter extends BaseEffect {
    private final Paint paint;

    public RoundCornersFilter(Context context, String id, String name) {
        super(context, id, name);
        addPref(new IntRangePref("Radius", DisplayUtils.getString(context, 161), 0, 1000, 100));
        this.paint = createPaint();
    }

    @Override // app.prefs.BaseEffect
    public Rect apply(Bitmap input, Bitmap output, boolean forThumbnail) {
        int value = ((IntRangePref) getPref(0)).getValue();
        if (forThumbnail) {
            // Thumbnails use a fixed value of 500, a radius of a quarter of the shorter side.
            value = 500;
        }
        // The radius is the shorter side times value/2000. So 0 keeps square corners, 1000 gives
        // half the shorter side, and 100 on a 400x300 image gives 15.
        float radiusPercent = value / 2000.0f;
        Canvas canvas = new Canvas(output);
        canvas.drawColor(0, PorterDuff.Mode.CLEAR);
        this.paint.setShader(new BitmapShader(input, Shader.TileMode.CLAMP, Shader.TileMode.CLAMP));
        Path path = new Path();
        int width = input.getWidth();
        int height = input.getHeight();
        int min = Math.min(width, height);
        RectF rectF = new RectF(0.0f, 0.0f, width, height);
        float radius = min * radiusPercent;
        path.addRoundRect(rectF, radius, radius, Path.Direction.CW);
        canvas.drawPath(path, this.paint);
        // Detaching the shader keeps this input out of later draws with the same paint.
        this.paint.setShader(null);
        BitmapCanvasUtils.releaseCanvas(canvas);
        return null;
    }

    @Override // app.prefs.BaseEffect
    public int getType() {
        return 6145;
    }
}

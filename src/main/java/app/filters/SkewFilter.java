/*
 * Skews the image about its center by two angles and shrinks the result so its bounding box fits
 * back into the original size. It draws through a matrix that is reset on every apply.
 */
package app.filters;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.Rect;
import android.graphics.RectF;

import app.prefs.BaseEffect;
import app.prefs.IntRangePref;
import util.DisplayUtils;
import lib.image.bitmap.BitmapCanvasUtils;

class SkewFilter extends BaseEffect {
    private final Matrix matrix;
    private final Paint paint;
    private final RectF bounds;

    public SkewFilter(Context context, String id, String name) {
        super(context, id, name);

        IntRangePref amountX = new IntRangePref("AmountX", DisplayUtils.getString(context, 127), -450, 450, 0);
        amountX.setDivisor(900);
        addPref(amountX);

        IntRangePref amountY = new IntRangePref("AmountY", DisplayUtils.getString(context, 128), -450, 450, 0);
        amountY.setDivisor(900);
        addPref(amountY);

        this.paint = createPaint();
        this.bounds = new RectF();
        this.matrix = new Matrix();
    }

    @Override // app.prefs.BaseEffect
    public Rect apply(Bitmap input, Bitmap output, boolean forThumbnail) {
        int skewX = ((IntRangePref) getPref(0)).getValue();
        int skewY = ((IntRangePref) getPref(1)).getValue();
        if (forThumbnail) {
            // Thumbnails use a fixed horizontal skew of 225, i.e. 22.5 degrees.
            skewX = 225;
        }
        // values are tenths of a degree
        float tanX = (float) Math.tan((((-skewX) * 3.141592653589793d) * 2.0d) / 3600.0d);
        // The X angle is negated before taking the tangent. The ±450 range keeps angles within ±45
        // degrees, so both tangents stay within ±1.
        float tanY = (float) Math.tan(((skewY * 3.141592653589793d) * 2.0d) / 3600.0d);
        int width = input.getWidth();
        int height = input.getHeight();
        this.matrix.reset();
        this.matrix.postSkew(tanX, tanY, width / 2.0f, height / 2.0f);
        RectF rectF = this.bounds;
        rectF.left = 0.0f;
        rectF.top = 0.0f;
        rectF.right = width;
        rectF.bottom = height;
        // mapRect replaces bounds with the box around the skewed corners. Width 400, height 300
        // and skewX 225 give a tangent near -0.414 and a box about 400 + 0.414*300 ≈ 524 wide.
        this.matrix.mapRect(this.bounds);
        int skewedWidth = (int) this.bounds.width();
        int skewedHeight = (int) this.bounds.height();
        // Only an axis that grew is shrunk, here by 400/524 ≈ 0.76 horizontally. The int casts
        // truncate, so growth under one pixel leaves the factor at 1.
        float shrinkX = skewedWidth > width ? (float) width / skewedWidth : 1.0f;
        float shrinkY = skewedHeight > height ? (float) height / skewedHeight : 1.0f;
        // postScale about the same center composes after the skew, so the fit applies to the
        // already skewed image.
        this.matrix.postScale(shrinkX, shrinkY, width / 2.0f, height / 2.0f);
        Canvas canvas = new Canvas(output);
        canvas.drawColor(0, PorterDuff.Mode.CLEAR);
        canvas.setMatrix(this.matrix);
        BitmapCanvasUtils.drawBitmap(canvas, input, 0.0f, 0.0f, this.paint, !this.matrix.rectStaysRect());
        BitmapCanvasUtils.releaseCanvas(canvas);
        return null;
    }

    @Override // app.prefs.BaseEffect
    public int getType() {
        return 6145;
    }
}

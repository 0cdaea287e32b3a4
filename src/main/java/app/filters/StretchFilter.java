package app.filters;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.Rect;

import app.prefs.BaseEffect;
import app.prefs.IntRangePref;
import util.DisplayUtils;
import lib.image.bitmap.BitmapCanvasUtils;

/**
 * Stretches or squeezes the photo about its centre, each axis on its own; what leaves the frame
 * is cut off and what the photo no longer covers turns transparent.
 */
class StretchFilter extends BaseEffect {
    private final Matrix matrix = new Matrix();
    private final Paint paint;

    public StretchFilter(Context context, String id, String name) {
        super(context, id, name);
        // Percent added to the size along each axis: -50 halves it, 100 doubles it.
        IntRangePref amountX = new IntRangePref("AmountX", DisplayUtils.getString(context, 127), -50, 100, 0);
        amountX.setDivisor(100);
        addPref(amountX);
        IntRangePref amountY = new IntRangePref("AmountY", DisplayUtils.getString(context, 128), -50, 100, 0);
        amountY.setDivisor(100);
        addPref(amountY);
        this.paint = createPaint();
    }

    @Override // app.prefs.BaseEffect
    public Rect apply(Bitmap input, Bitmap output, boolean forThumbnail) {
        int amountX = ((IntRangePref) getPref(0)).getValue();
        int amountY = ((IntRangePref) getPref(1)).getValue();
        if (forThumbnail) {
            amountX = 50;
            amountY = 0;
        }
        float width = input.getWidth();
        float height = input.getHeight();
        matrix.reset();
        matrix.postScale(1.0f + amountX / 100.0f, 1.0f + amountY / 100.0f, width / 2.0f, height / 2.0f);
        Canvas canvas = new Canvas(output);
        canvas.drawColor(0, PorterDuff.Mode.CLEAR);
        BitmapCanvasUtils.drawBitmapMatrix(canvas, input, matrix, paint, true);
        BitmapCanvasUtils.releaseCanvas(canvas);
        return null;
    }

    @Override // app.prefs.BaseEffect
    public int getType() {
        return 6145;
    }
}

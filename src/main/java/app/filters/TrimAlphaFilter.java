package app.filters;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.Rect;

import app.prefs.BaseEffect;
import lib.image.bitmap.BitmapCanvasUtils;
import lib.image.filter.jni.LNativeFilter;

/**
 * Cuts away the fully transparent border around the photo; the result is the part that holds
 * any visible pixel.
 */
class TrimAlphaFilter extends BaseEffect {
    private final Paint paint;
    private final int[] padding = new int[4];

    public TrimAlphaFilter(Context context, String id, String name) {
        super(context, id, name);
        this.paint = createPaint();
        this.paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SRC));
    }

    @Override // app.prefs.BaseEffect
    public Rect apply(Bitmap input, Bitmap output, boolean forThumbnail) {
        Canvas canvas = new Canvas(output);
        BitmapCanvasUtils.drawBitmap(canvas, input, 0.0f, 0.0f, this.paint, false);
        BitmapCanvasUtils.releaseCanvas(canvas);
        int width = input.getWidth();
        int height = input.getHeight();
        // The widths of the transparent left, top, right and bottom borders.
        LNativeFilter.getPadding(input, padding);
        Rect result = new Rect(padding[0], padding[1], width - padding[2], height - padding[3]);
        // A fully transparent image keeps its size.
        if (result.isEmpty()) {
            result.set(0, 0, width, height);
        }
        return result;
    }

    @Override // app.prefs.BaseEffect
    public int getType() {
        return 6145;
    }
}

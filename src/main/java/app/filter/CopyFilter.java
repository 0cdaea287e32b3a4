/*
 * Copies the source bitmap onto the target unchanged, using a paint in SRC mode. It returns null
 * from apply.
 */
package app.filter;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.Rect;

import app.prefs.BaseEffect;
import lib.image.bitmap.BitmapCanvasUtils;

/**
 * The first entry of every filter list: the photo as it is.
 */
public class CopyFilter extends BaseEffect {
    private final Paint paint;

    public CopyFilter(Context context, String name, String title) {
        super(context, name, title);
        paint = createPaint();
        // SRC mode replaces the target's pixels, alpha included, rather than blending the source
        // over whatever the target held.
        paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SRC));
    }

    @Override
    public Rect apply(Bitmap src, Bitmap dst, boolean preview) {
        Canvas canvas = new Canvas(dst);
        BitmapCanvasUtils.drawBitmap(canvas, src, 0.0f, 0.0f, paint, false);
        BitmapCanvasUtils.releaseCanvas(canvas);
        return null;
    }

    @Override
    public int getType() {
        return 6151;
    }
}

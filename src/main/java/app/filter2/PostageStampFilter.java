/*
 * Cuts round holes along every edge of the image. The source is drawn at the top-left of a cleared
 * destination, and transparent circles centered on its borders are punched with a CLEAR transfer
 * mode. Previews use the largest radius, and apply returns null.
 */
package app.filter2;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.Rect;

import app.prefs.BaseEffect;
import app.prefs.IntRangePref;
import util.DisplayUtils;
import lib.image.bitmap.BitmapCanvasUtils;

public class PostageStampFilter extends BaseEffect {
    private final Paint paint;
    private final PorterDuffXfermode clearMode;

    public PostageStampFilter(Context context, String name, String label) {
        super(context, name, label);
        addPref(new IntRangePref("Radius", DisplayUtils.getString(context, 161), 20, 100, 50));
        paint = createPaint();
        paint.setStyle(Paint.Style.FILL);
        paint.setColor(0xffffffff);
        clearMode = new PorterDuffXfermode(PorterDuff.Mode.CLEAR);
    }

    @Override
    public Rect apply(Bitmap srcBmp, Bitmap dstBmp, boolean isPreview) {
        int radius = ((IntRangePref) getPref(0)).getValue();
        if (isPreview) {
            radius = 100;
        }

        int srcWidth = srcBmp.getWidth(), srcHeight = srcBmp.getHeight();
        // The hole radius is 1/20 of the short side at pref 100. For example, a 600-pixel side at
        // 50 gives 600*50/2000 = 15, with holes 45 apart.
        float cr = Math.min(srcWidth, srcHeight) * radius / 2000f;

        Canvas canvas = new Canvas(dstBmp);

        canvas.drawColor(0, PorterDuff.Mode.CLEAR);

        BitmapCanvasUtils.drawBitmap(canvas, srcBmp, 0, 0, paint, false);

        // Punch perforation holes along all four edges
        paint.setXfermode(clearMode);
        float step = 3 * cr;
        // Each circle is centered on an edge, so only its inner half cuts into the image. The loop
        // runs one radius past the far edge.
        for (float x = 0; x < srcWidth + cr; x += step) {
            canvas.drawCircle(x, 0, cr, paint);
            canvas.drawCircle(x, srcHeight, cr, paint);
        }
        for (float y = 0; y < srcHeight + cr; y += step) {
            canvas.drawCircle(0, y, cr, paint);
            canvas.drawCircle(srcWidth, y, cr, paint);
        }
        // The transfer mode is reset because the paint is a field reused by the next call.
        paint.setXfermode(null);
        BitmapCanvasUtils.releaseCanvas(canvas);
        return null;
    }

    @Override
    public int getType() {
        return 6145;
    }
}

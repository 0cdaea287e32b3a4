/*
 * Flood-fills the area around a seed pixel with the colour pref, within the tolerance pref. apply
 * first copies src into dst and then fills dst in place. The seed comes from the picked point and
 * is kept in seedPoint across calls. reset clears it to -1, -1, so no fill happens until a new
 * pick. Previews use the image centre instead.
 */
package effect;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.Rect;

import app.prefs.BaseEffect;
import app.prefs.IntFlagPref;
import app.prefs.IntRangePref;
import lib.image.bitmap.BitmapCanvasUtils;
import lib.image.filter.jni.LNativeFilter;
import util.DisplayUtils;

/**
 * Fills the area around the tapped point whose colours are within the tolerance of the tapped
 * pixel's colour with one colour. The point is kept between apply calls until reset or a new
 * tap.
 */
class BucketFillFilter extends BaseEffect {
    /**
     * -1 marks no seed; the bounds check in apply then skips the fill.
     */
    private final int[] seedPoint = {-1, -1};
    private final Paint paint;

    public BucketFillFilter(Context context, String name, String title) {
        super(context, name, title);
        addPref(new IntFlagPref("Color", DisplayUtils.getString(context, 141), 0xFF2196F3, 11));
        IntRangePref tolerance = new IntRangePref("Tolerance", DisplayUtils.getString(context, 160), 0, 255, 50);
        tolerance.setFormatter(new IntRangePref.PlainFormatter());
        addPref(tolerance);
        paint = createPaint();
        // SRC replaces dst's pixels, alpha included, instead of blending over them.
        paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SRC));
    }

    @Override
    public void reset() {
        seedPoint[0] = -1;
        seedPoint[1] = -1;
    }

    @Override
    public boolean usesPickedPoint() {
        return true;
    }

    @Override
    public Rect apply(Bitmap src, Bitmap dst, boolean preview) {
        // The indexes follow the order the constructor adds the prefs: colour, then tolerance
        // (0..255, default 50).
        int color = ((IntFlagPref) getPref(0)).getValue();
        int tolerance = ((IntRangePref) getPref(1)).getValue();
        int[] picked = getPickedPoint();
        if (picked != null) {
            seedPoint[0] = picked[0];
            seedPoint[1] = picked[1];
        }
        int x = seedPoint[0];
        int y = seedPoint[1];
        // Previews ignore the seed and fill from the centre, e.g. (320, 240) for a 640x480 source.
        if (preview) {
            x = src.getWidth() / 2;
            y = src.getHeight() / 2;
        }
        // The fill works in place, on a copy of the source.
        Canvas canvas = new Canvas(dst);
        BitmapCanvasUtils.drawBitmap(canvas, src, 0.0f, 0.0f, paint, false);
        BitmapCanvasUtils.releaseCanvas(canvas);
        // A seed outside dst, such as the cleared -1, leaves dst as a plain copy of src.
        if (x >= 0 && x < dst.getWidth() && y >= 0 && y < dst.getHeight()) {
            LNativeFilter.applyFloodFill(dst, x, y, color, tolerance, 0);
        }
        return null;
    }

    @Override
    public String getHint() {
        return DisplayUtils.getString(getContext(), 598);
    }

    @Override
    public int getType() {
        return 1;
    }
}

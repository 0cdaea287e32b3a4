package effect;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.ColorMatrix;
import android.graphics.ColorMatrixColorFilter;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.Rect;

import java.util.ArrayList;

import app.prefs.BaseEffect;
import app.prefs.IntRangePref;
import lib.image.bitmap.BitmapCanvasUtils;
import util.DisplayUtils;

/**
 * Colour splash painted by hand: each tapped point keeps the photo's colour in a round brush spot
 * around it, and the rest of the photo is turned grey. The spots add up until reset.
 */
class ColorSplashBrushFilter extends BaseEffect {
    private final ArrayList<int[]> spots = new ArrayList<>();
    private final Paint paint;
    private final Path path = new Path();
    private final ColorMatrix grayMatrix = new ColorMatrix();

    public ColorSplashBrushFilter(Context context, String name, String title) {
        super(context, name, title);
        // The brush radius in hundredths of the shorter side.
        IntRangePref radius = new IntRangePref("Radius", DisplayUtils.getString(context, 161), 1, 50, 10);
        radius.setDivisor(100);
        addPref(radius);
        // How much colour the grey part keeps, 0 for none.
        IntRangePref saturation = new IntRangePref("Saturation", DisplayUtils.getString(context, 479), 0, 100, 0);
        saturation.setFormatter(new IntRangePref.PlainFormatter());
        addPref(saturation);
        paint = createPaint();
        paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SRC));
    }

    @Override
    public void reset() {
        spots.clear();
    }

    @Override
    public boolean usesPickedPoint() {
        return true;
    }

    @Override
    public Rect apply(Bitmap src, Bitmap dst, boolean preview) {
        int radius = ((IntRangePref) getPref(0)).getValue();
        int saturation = ((IntRangePref) getPref(1)).getValue();
        int[] picked = getPickedPoint();
        if (picked != null) {
            spots.add(new int[]{picked[0], picked[1]});
        }
        int width = src.getWidth();
        int height = src.getHeight();
        path.reset();
        if (preview) {
            // The thumbnail keeps a spot of a quarter of the shorter side in the middle.
            path.addCircle(width / 2.0f, height / 2.0f, Math.min(width, height) / 4.0f, Path.Direction.CW);
        } else {
            float r = Math.max(Math.min(width, height) * radius / 100.0f, 1.0f);
            for (int[] spot : spots) {
                path.addCircle(spot[0], spot[1], r, Path.Direction.CW);
            }
        }
        Canvas canvas = new Canvas(dst);
        grayMatrix.setSaturation(saturation / 100.0f);
        paint.setColorFilter(new ColorMatrixColorFilter(grayMatrix));
        BitmapCanvasUtils.drawBitmap(canvas, src, 0.0f, 0.0f, paint, false);
        paint.setColorFilter(null);
        // The spots take the source's own colours.
        canvas.clipPath(path);
        BitmapCanvasUtils.drawBitmap(canvas, src, 0.0f, 0.0f, paint, false);
        BitmapCanvasUtils.releaseCanvas(canvas);
        return null;
    }

    @Override
    public String getHint() {
        return DisplayUtils.getString(getContext(), 597);
    }

    @Override
    public int getType() {
        return 1;
    }
}

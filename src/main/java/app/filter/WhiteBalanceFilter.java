package app.filter;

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
import lib.image.filter.jni.LNativeFilter;

/**
 * Automatic white balance: the brightest pixels are taken as white, and the channels are scaled
 * so that they turn neutral. Amount blends the balanced colours with the photo's own.
 */
class WhiteBalanceFilter extends BaseEffect {
    private final Paint paint;

    public WhiteBalanceFilter(Context context, String name, String title) {
        super(context, name, title);
        IntRangePref amount = new IntRangePref("Amount", DisplayUtils.getString(context, 158), 0, 100, 100);
        amount.setDivisor(100);
        addPref(amount);
        // Thousandths of the pixels, brightest first, that are taken as white: 0..6%.
        IntRangePref high = new IntRangePref("High", DisplayUtils.getString(context, 511), 0, 60, 10);
        high.setDivisor(1000);
        addPref(high);
        this.paint = createPaint();
        this.paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SRC));
    }

    @Override
    public Rect apply(Bitmap source, Bitmap target, boolean preview) {
        int amount = ((IntRangePref) getPref(0)).getValue();
        int high = ((IntRangePref) getPref(1)).getValue();
        // False when the photo has no bright pixels to take as white; it is then left as it is.
        if (!LNativeFilter.applyWhiteBalance(source, target, amount, high, preview)) {
            Canvas canvas = new Canvas(target);
            BitmapCanvasUtils.drawBitmap(canvas, source, 0.0f, 0.0f, this.paint, false);
            BitmapCanvasUtils.releaseCanvas(canvas);
        }
        return null;
    }

    @Override
    public int getType() {
        return 6151;
    }
}

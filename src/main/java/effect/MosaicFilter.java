/*
 * Pixelates natively, with the block parameter derived from the image's shorter side and Amount.
 * When that parameter truncates to zero, src is drawn unchanged into dst instead.
 */
package effect;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;

import lib.image.bitmap.BitmapCanvasUtils;
import lib.image.filter.jni.LNativeFilter;
import app.prefs.BaseEffect;
import app.prefs.IntRangePref;
import util.DisplayUtils;

class MosaicFilter extends BaseEffect {

	private final Paint paint;

	public MosaicFilter(Context cx, String tag, String title) {
		super(cx, tag, title);

		IntRangePref amountPref = new IntRangePref("Amount", DisplayUtils.getString(cx, 158), 1, 100, 50);
		amountPref.setDivisor(100);
		addPref(amountPref);
		Paint p = new Paint();
		p.setAntiAlias(true);
		p.setDither(false);
		p.setFilterBitmap(true);
		paint = p;
	}

	@Override
	public Rect apply(Bitmap src, Bitmap dst, boolean preview) {

		int n = ((IntRangePref) getPref(0)).getValue();
		// Preview uses Amount 75 whatever the preference holds.
		if (preview)
			n = 75;

		// For a 1000 × 800 image at Amount 50, 825 / 50 × 1.5 = 24.75, truncated to 24. At Amount
		// 1 the factor is 0.03, so the same image gives 0 and takes the copy path.
		int blocks = (int) ((Math.min(src.getWidth(), src.getHeight()) + 25) / 50F * (n * 3.0 / 100));
		if (blocks <= 0) {
			Canvas canvas = new Canvas(dst);
			BitmapCanvasUtils.drawBitmap(canvas, src, 0, 0, paint, false);
			BitmapCanvasUtils.releaseCanvas(canvas);
		} else
			LNativeFilter.applyPixelate(src, dst, blocks);
		return null;
	}

	@Override
	public int getType() {
		return 6151;
	}

}

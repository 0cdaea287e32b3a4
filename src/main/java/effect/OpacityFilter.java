/*
 * Draws src onto a cleared dst with one uniform alpha taken from the Opacity preference.
 */
package effect;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.Rect;

import lib.image.bitmap.BitmapCanvasUtils;
import app.prefs.BaseEffect;
import app.prefs.IntRangePref;
import util.DisplayUtils;

class OpacityFilter extends BaseEffect {

	private final Paint paint;

	public OpacityFilter(Context cx, String tag, String title) {
		super(cx, tag, title);

		// Opacity is used directly as the Paint alpha, 0 to 255. The default 128 is about half
		// opacity, and 0 leaves dst fully transparent.
		addPref(new IntRangePref("Opacity", DisplayUtils.getString(cx, 158), 0, 255, 128));
		paint = createPaint();
	}

	@Override
	public Rect apply(Bitmap src, Bitmap dst, boolean preview) {

		int opacity = ((IntRangePref) getPref(0)).getValue();

		Canvas canvas = new Canvas(dst);
		// Clears dst first because drawing with alpha blends over it. Without the clear, earlier
		// pixels would show through.
		canvas.drawColor(Color.TRANSPARENT, PorterDuff.Mode.CLEAR);
		// The one Paint is reused across calls, so its alpha is set again on each call to pick up
		// the current preference.
		paint.setAlpha(opacity);
		BitmapCanvasUtils.drawBitmap(canvas, src, 0, 0, paint, false);
		BitmapCanvasUtils.releaseCanvas(canvas);
		return null;
	}

	@Override
	public int getType() {
		return 4103;
	}

}

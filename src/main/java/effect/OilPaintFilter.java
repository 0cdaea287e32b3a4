/*
 * Runs the native oil-paint effect with fixed settings and no preferences. Preview uses radius 1
 * and 10 levels. A full render uses 20 levels, with radius 2, or 3 when the longer side exceeds
 * 1024 pixels.
 */
package effect;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Rect;

import lib.image.filter.jni.LNativeFilter;
import app.prefs.BaseEffect;

class OilPaintFilter extends BaseEffect {

	public OilPaintFilter(Context cx, String tag, String title) {
		super(cx, tag, title);

	}

	@Override
	public Rect apply(Bitmap src, Bitmap dst, boolean preview) {
		int radius;
		int levelCount;
		int maxHW = Math.max(src.getWidth(), src.getHeight());
		if (preview) {
			radius = 1;
			levelCount = 10;
		} else {
			radius = maxHW <= 1024 ? 2 : 3;
			levelCount = 20;
		}

		int actualIntensity = levelCount;

		long time = System.currentTimeMillis();

		LNativeFilter.applyOilPaint(src, dst, radius, actualIntensity);
		return null;
	}

	@Override
	public int getType() {
		return 6151;
	}

}

/*
 * Stretches contrast by clipping a small share of the darkest and brightest pixels of the Y
 * histogram and spreading the remaining levels over 0 to 255. apply measures the histogram
 * natively, computeAutoContrastLut turns it into a 256-entry table, and the native Y colour map
 * writes the result to dst.
 */
package effect;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Rect;

import lib.image.filter.jni.LNativeFilter;
import app.prefs.BaseEffect;
import app.prefs.IntRangePref;
import util.DisplayUtils;

class HistogramAutoContrastFilter extends BaseEffect {

	public HistogramAutoContrastFilter(Context cx, String tag, String title) {
		super(cx, tag, title);

		// Low and High are thousandths of the pixel count, so 0 to 60 clips up to 6 percent at
		// each end and the default clips 2 percent.
		IntRangePref lowPref = new IntRangePref("Low", DisplayUtils.getString(cx, 510), 0, 60, 20);
		lowPref.setDivisor(1000);
		addPref(lowPref);
		IntRangePref highPref = new IntRangePref("High", DisplayUtils.getString(cx, 511), 0, 60, 20);
		highPref.setDivisor(1000);
		addPref(highPref);
	}

	// Clips the given fractions of pixels at both ends of the histogram and stretches the rest to 0..255
	private void computeAutoContrastLut(final long[] histogram, int[] lut, final long pixelCount, final float clipperLow, final float clipperHigh) {
		final long clipLimitLow = (int) (clipperLow * pixelCount);
		final long clipLimitHigh = (int) (clipperHigh * pixelCount);

		int low = 0, high = 255;
		// Each loop adds a bin and then steps past it, so low ends one past the last bin counted.
		// With a limit of 0 neither loop runs, and the ends stay 0 and 255.
		for (long count = 0; count < clipLimitLow; ++low) {
			count += histogram[low];
		}
		for (long count = 0; count < clipLimitHigh; --high) {
			count += histogram[high];
		}

		if (low < high) {
			// With low 10 and high 245, scale is 255/235 ≈ 1.085, so level 128 maps to 118 ×
			// 1.085, truncated to 128.
			float scale = 255F / (high - low);

			for (int i = 0; i < 256; i++) {
				if (i <= low)
					lut[i] = 0;
				else if (i >= high)
					lut[i] = 255;
				else {
					int j = (int) ((i - low) * scale);
					lut[i] = Math.min(j, 255);
				}
			}
		} else {
			// If the clipped ends meet or cross, the table is the identity and the image is left
			// unchanged.
			for (int i = 0; i < 256; ++i)
				lut[i] = i;
		}
	}

	@Override
	public Rect apply(Bitmap src, Bitmap dst, boolean preview) {

		final int low = ((IntRangePref) getPref(0)).getValue();
		final int high = ((IntRangePref) getPref(1)).getValue();

		long[] histogram = new long[256];
		int[] lut = new int[256];

		final long pixels = src.getWidth() * src.getHeight();

		final float fLow = (float) low / 1000, fHigh = (float) high / 1000;
		LNativeFilter.getHistogramY(src, histogram);
		computeAutoContrastLut(histogram, lut, pixels, fLow, fHigh);
		LNativeFilter.applyColorMapY(src, dst, lut);
		return null;
	}

	@Override
	public int getType() {
		return 7175;
	}

}

/*
 * Applies an S-shaped tone curve to red only, then darkens toward the edges with a black vignette
 * centred on the image. Amount sets how steep the curve is and Vignette how strong the darkening
 * is. The colour map fills dst first, and the vignette pass then works on dst.
 */
package effect;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.Rect;

import lib.image.filter.jni.LNativeFilter;
import app.prefs.BaseEffect;
import app.prefs.IntRangePref;
import util.DisplayUtils;

class VignetteFilter extends BaseEffect {

	private final int[] toneTable;
	private final int[] identityTable;

	public VignetteFilter(Context cx, String tag, String title) {
		super(cx, tag, title);

		toneTable = new int[256];
		identityTable = new int[256];

		addPref(new IntRangePref("Amount", DisplayUtils.getString(cx, 158), 0, 1000, 500));
		addPref(new IntRangePref("Vignette", DisplayUtils.getString(cx, 583), 0, 100, 25));

		// The identity table maps each level to itself, so green and blue pass through the colour
		// map unchanged.
		for (int i = 0; i <= 255; ++i) {
			identityTable[i] = Math.min(Math.max(0, i), 255);
		}
	}

	private void buildSigmoidTable(float mMidpoint) {
		// minval and maxval are the sigmoid at inputs 0 and 1, and rescaling by them pins 0 to 0
		// and 255 to 255. With midpoint 0.15, level 191 gives 0.840, then (0.840 − 0.034) / 0.931
		// × 255 ≈ 220.
		float minval = 1.0f / (1.0f + (float) Math.exp(-(-0.5f / mMidpoint)));
		float maxval = 1.0f / (1.0f + (float) Math.exp(-(0.5f / mMidpoint)));

		for (int i = 0; i <= 255; i++) {
			float x = (float) i / 255.0f;

			x = 1.0f / (1.0f + (float) Math.exp(-((x - 0.5f) / mMidpoint)));

			x = (x - minval) * 255.0f / (maxval - minval);

			toneTable[i] = Math.min(Math.max(0, (int) x), 255);
		}

	}

	@Override
	public Rect apply(Bitmap src, Bitmap dst, boolean preview) {

		final int midpoint = ((IntRangePref) getPref(0)).getValue();
		final int vignette = ((IntRangePref) getPref(1)).getValue();
		// Amount 0 to 1000 gives 0.25 down to 0.05, so the divisor is never zero. The default 500
		// gives 0.15, and a smaller value makes the curve steeper.
		final float mult = 0.25f - 2.0f * (float) midpoint / 10000.0f;
		buildSigmoidTable(mult);
		LNativeFilter.applyColorMapRGB(src, dst, toneTable, identityTable, identityTable);
		// Integer division: the default Vignette 25 gives factor 5 and halfVignette 12.
		final int factor = vignette * 20 / 100;
		// At Vignette 100, factor is 20 and halfVignette is 50, so the three numeric arguments
		// become 80, 60 and 80.
		final int halfVignette = vignette * 50 / 100;
		// Works in place on dst, so it must run after the colour map has written dst.
		LNativeFilter.applyVignette(dst, dst, dst.getWidth() / 2, dst.getHeight() / 2, 100 - factor, 40 + factor, 30 + halfVignette,
				Color.BLACK);

		return null;
	}

	@Override
	public int getType() {
		return 6145;
	}

}

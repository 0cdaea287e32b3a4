/*
 * Applies one gamma curve to red, green and blue through a 256-entry lookup table per channel. The
 * preference stores gamma times 1000; apply converts it, rebuilds the three tables in place and
 * passes them to the native colour map.
 */
package effect;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Rect;

import lib.image.filter.jni.LNativeFilter;
import app.prefs.BaseEffect;
import app.prefs.IntRangePref;
import app.packed.FormatUtils;
import util.DisplayUtils;

class GammaCorrectionFilter extends BaseEffect {

	final int lookupSize;
	final double gammaMax;
	final double minGamma;
	final int maxLevel;
	private final int[] redTable, greenTable, blueTable;

	public GammaCorrectionFilter(Context cx, String tag, String title) {
		super(cx, tag, title);
		lookupSize = 256;
		gammaMax = lookupSize - 1;
		maxLevel = lookupSize - 1;
		minGamma = 1.0;
		redTable = new int[lookupSize];
		greenTable = new int[lookupSize];
		blueTable = new int[lookupSize];

		// The range 500 to 3000 with default 1000 means gamma 0.5 to 3.0, and the formatter shows
		// the stored integer divided by 1000.
		IntRangePref gammaPref = new IntRangePref("Gamma", DisplayUtils.getString(cx, 158), 500, 3000, 1000);
		gammaPref.setFormatter(new IntRangePref.IntFormatter() {
			@Override
			public String format(int d) {
				return FormatUtils.formatNumber(d / 1000F, 0, 3);
			}
		});
		addPref(gammaPref);
	}

	private void buildGammaTables(float gamma) {
		for (int i = 0; i < lookupSize; ++i) {
			// The output is 255 × (i/255)^(1/gamma), rounded by adding 0.5 and clamped to 255.
			// Gamma above 1 lifts dark levels: gamma 2 maps 64 to 128, while 0 and 255 stay fixed.
			redTable[i] = Math.min(maxLevel, (int) (maxLevel * Math.pow((i / gammaMax), 1.0 / gamma) + 0.5));
			greenTable[i] = Math.min(maxLevel, (int) (maxLevel * Math.pow((i / gammaMax), 1.0 / gamma) + 0.5));
			blueTable[i] = Math.min(maxLevel, (int) (maxLevel * Math.pow((i / gammaMax), 1.0 / gamma) + 0.5));
		}
	}

	@Override
	public Rect apply(Bitmap src, Bitmap dst, boolean preview) {
		int n = ((IntRangePref) getPref(0)).getValue();
		// Preview ignores the preference and uses gamma 2.0.
		if (preview)
			n = 2000;
		final float gamma = n / 1000F;
		buildGammaTables(gamma);

		LNativeFilter.applyColorMapRGB(src, dst, redTable, greenTable, blueTable);

		return null;
	}

	@Override
	public int getType() {
		return 6151;
	}

}

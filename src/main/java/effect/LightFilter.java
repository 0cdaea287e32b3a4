/*
 * Brightens with a fixed colour matrix whose strength scales with Amount.
 */
package effect;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Rect;

import base.ColorMatrixFilter;
import app.prefs.IntRangePref;
import util.DisplayUtils;

class LightFilter extends ColorMatrixFilter {

	public LightFilter(Context cx, String tag, String title) {
		super(cx, tag, title);

		addPref(new IntRangePref("Amount", DisplayUtils.getString(cx, 158), 50, 100, 100));
	}

	@Override
	public Rect apply(Bitmap src, Bitmap dst, boolean preview) {

		// n runs from 0.5 to 1, so the effect never drops below half strength. Each row's gains
		// sum to about 1 + 0.3n, so at n = 1 a grey of 100 becomes about 122, 143, 125.
		float n = 1F * ((IntRangePref) getPref(0)).getValue() / 100;
		float[] mat = { 1 + .438f * n, -.122f * n, -.016f * n, 0, -.03f * n * 255,
				-.062f * n, 1 + .378f * n, -.016f * n, 0, .05f * n * 255,
				-.062f * n, -.122f * n, 1 + .483f * n, 0, n * -.02f * 255,
				0f, 0f, 0f, 1f, 0f,
		};
		applyColorMatrix(src, dst, mat);
		return null;
	}

	@Override
	public int getType() {
		return 6151;
	}

}

/*
 * Blends each pixel between its original colour and its Rec. 709 grey through one colour matrix,
 * with Amount as the grey percentage.
 */
package effect;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Rect;

import base.ColorMatrixFilter;
import app.prefs.IntRangePref;
import util.DisplayUtils;

class GrayFilter extends ColorMatrixFilter {

	public GrayFilter(Context cx, String tag, String title) {
		super(cx, tag, title);

		addPref(new IntRangePref("Amount", DisplayUtils.getString(cx, 158), 0, 100, 100));

	}

	@Override
	public Rect apply(Bitmap src, Bitmap dst, boolean preview) {
		// n is the share of original colour kept. Amount 100 gives n 0 and full grey, Amount 0
		// gives the identity matrix, and at 50 the red row is 0.606R + 0.358G + 0.036B.
		float n = 1F * (100 - ((IntRangePref) getPref(0)).getValue());
		n = n / 100;
		float grayShare = 1 - n;
		// Rec. 709 luminance weights
		float rf = grayShare * 0.2126f;
		float gf = grayShare * 0.7152f;
		float bf = grayShare * 0.0722f;
		float[] mat = { rf + n, gf, bf, 0, 0,
				rf, gf + n, bf, 0, 0,
				rf, gf, bf + n, 0, 0,
				0, 0, 0, 1, 0,
		};
		applyColorMatrix(src, dst, mat);
		return null;
	}

	@Override
	public int getType() {
		return 6151;
	}

}

/*
 * Flips the image through the native applyFlipY routine. It has no preferences; apply hands src
 * and dst to it and returns null instead of bounds.
 */
package app.filters;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Rect;

import lib.image.filter.jni.LNativeFilter;
import app.prefs.BaseEffect;

class FlipYFilter extends BaseEffect {
	public FlipYFilter(Context context, String id, String title) {
		super(context, id, title);
	}

	@Override
	public int getType() {
		return 6145;
	}

	@Override
	public Rect apply(Bitmap src, Bitmap dst, boolean applyFilterArea) {
		LNativeFilter.applyFlipY(src, dst);
		return null;
	}
}

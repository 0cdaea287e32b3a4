/*
 * Flips the image through the native applyFlipX routine. It has no preferences, and apply hands
 * src and dst to it and returns null instead of a bounds rectangle.
 */
package app.filters;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Rect;

import lib.image.filter.jni.LNativeFilter;
import app.prefs.BaseEffect;

class FlipXFilter extends BaseEffect {
  public FlipXFilter(Context context, String id, String title) {
    super(context, id, title);
  }

  @Override
  public int getType() {
    return 6145;
  }

  @Override
  public Rect apply(Bitmap src, Bitmap dst, boolean applyFilterArea) {
    LNativeFilter.applyFlipX(src, dst);
    return null;
  }
}

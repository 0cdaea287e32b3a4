/*
 * Applies a native fish-eye distortion around a movable center. Preference 0 is the strength and
 * preferences 1 and 2 are the center as fractions of width and height; a GuideCenter lets the user
 * drag the center on the image. onItemChanged copies the guide into the preferences, and apply
 * copies the preferences back into the guide before filtering, so the two stay in step whichever
 * side changed.
 */
package app.filters;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Rect;

import lib.image.filter.jni.LNativeFilter;
import app.prefs.BaseEffect;
import app.prefs.FloatRangePref;
import app.prefs.IntRangePref;
import app.shape.EditableItem;
import app.shape.GuideCenter;
import util.DisplayUtils;

class FishEyeFilter extends BaseEffect {
  private final GuideCenter effect;

  public FishEyeFilter(Context context, String id, String title) {
    super(context, id, title);
    IntRangePref amountPref = new IntRangePref("Amount", DisplayUtils.getString(context, 158), 1, 100, 50);
    amountPref.setDivisor(100);
    addPref(amountPref);
    FloatRangePref.ValueFormatter vFormatter = new FloatRangePref.ValueFormatter() {
      @Override
      public String format(float value, int decimals) {
        // decimals holds the image dimension from onSizeChanged, so 0.25 on an 800-wide image
        // shows 200px.
        return "" + Math.round(value * decimals) + "px";
      }
    };
    FloatRangePref centerXPref = new FloatRangePref("CenterX", DisplayUtils.getString(context, 110) + " (X)", 0.0f, 1.0f, 0.5f);
    centerXPref.setFormatter(vFormatter);
    addPref(centerXPref);
    FloatRangePref centerYPref = new FloatRangePref("CenterY", DisplayUtils.getString(context, 110) + " (Y)", 0.0f, 1.0f, 0.5f);
    centerYPref.setFormatter(vFormatter);
    addPref(centerYPref);
    this.effect = new GuideCenter(context);
    // Places the guide at the default center 0.5, 0.5.
    this.effect.setCenter(centerXPref.getValue(), centerYPref.getValue());
  }

  @Override
  public int getType() {
    return 6145;
  }

  @Override
  public boolean isEditable() {
    return true;
  }

  @Override
  public String getHint() {
    return DisplayUtils.getString(getContext(), 600);
  }

  @Override
  public EditableItem getEditableItem(Context context) {
    return this.effect;
  }

  @Override
  public int onItemChanged(int mask, int rotation) {
    FloatRangePref centerXPref = (FloatRangePref) getPref(1);
    FloatRangePref centerYPref = (FloatRangePref) getPref(2);
    float centerX = this.effect.getRelativeCenterX();
    float centerY = this.effect.getRelativeCenterY();
    // An exact float match means the guide did not move, reported as 0; a move updates both
    // preferences and returns 2.
    if ((centerX == centerXPref.getValue()) && (centerY == centerYPref.getValue())) {
      return 0;
    }
    centerXPref.setValue(centerX);
    centerYPref.setValue(centerY);
    return 2;
  }

  /**
   * X uses the width and Y the height, feeding the pixel formatter.
   */
  @Override
  protected void onSizeChanged(int width, int height) {
    ((FloatRangePref) getPref(1)).setDecimals(width);
    ((FloatRangePref) getPref(2)).setDecimals(height);
  }

  @Override
  public Rect apply(Bitmap src, Bitmap dst, boolean applyFilterArea) {
    int amount = ((IntRangePref) getPref(0)).getValue();
    float centerX = ((FloatRangePref) getPref(1)).getValue();
    float centerY = ((FloatRangePref) getPref(2)).getValue();
    this.effect.setCenter(centerX, centerY);
    boolean invert = isFinalOutput();
    // Fractions become pixels and strength becomes 0.01..1; e.g. 640x480 with center 0.5, 0.5 and
    // amount 50 passes (320, 240) and 0.5.
    LNativeFilter.applyFishEye(src, dst, (int) (src.getWidth() * centerX), (int) (src.getHeight() * centerY), amount / 100.0f, invert);
    return null;
  }
}

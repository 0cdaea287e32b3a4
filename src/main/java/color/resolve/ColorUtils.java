/*
 * Resolves theme attributes to packed ARGB colors or color state lists, and does small color
 * arithmetic on top of androidx.core's ColorUtils. Lookups go through MaterialAttributes: the view
 * and named variants throw when nothing resolves, while resolveThemeColor and
 * resolveColorStateList return null so the OrDefault variants can fall back to a given color.
 * resolveTypedValueColor turns a resolved value into one color, preferring a referenced resource
 * over inline data. Blending scales the foreground's alpha and then composites it over the
 * background.
 */
package color.resolve;

import android.content.Context;
import android.content.res.ColorStateList;
import android.graphics.Color;
import android.util.TypedValue;
import android.view.View;

import androidx.core.content.ContextCompat;

import com.google.android.material.resources.MaterialAttributes;

public abstract class ColorUtils {

  public static int resolveColorOrDefault(Context context, int attributeId, int color) {
    Integer resolvedColor = resolveThemeColor(context, attributeId);
    return resolvedColor == null ? color : resolvedColor.intValue();
  }

  public static int resolveNamedColor(Context context, int resId, String colorAttributeName) {
    TypedValue colorValue = MaterialAttributes.resolveTypedValueOrThrow(context, resId, colorAttributeName);
    return resolveTypedValueColor(context, colorValue);
  }

  // resolves the color of an attribute through the view

  public static int resolveViewColor(View view, int attributeId) {
    TypedValue colorValue = MaterialAttributes.resolveTypedValueOrThrow(view, attributeId);
    return resolveTypedValueColor(view.getContext(), colorValue);
  }

  public static int resolveViewColorOrDefault(View view, int attributeId, int color) {
    return resolveColorOrDefault(view.getContext(), attributeId, color);
  }

  /**
   * Returns null when MaterialAttributes.resolve gives no value for the attribute, which lets callers supply a default.
   */
  public static Integer resolveThemeColor(Context context, int attributeId) {
    TypedValue colorValue = MaterialAttributes.resolve(context, attributeId);
    return colorValue == null ? null : Integer.valueOf(resolveTypedValueColor(context, colorValue));
  }

  public static ColorStateList resolveColorStateList(Context context, int attributeId) {
    TypedValue colorValue = MaterialAttributes.resolve(context, attributeId);
    if (colorValue == null) {
      return null;
    }

    // A resource reference is checked first and loaded as a state list, since a color resource may
    // define colors per state.
    if (colorValue.resourceId != 0) {
      return ContextCompat.getColorStateList(context, colorValue.resourceId);
    }

    // Inline data of 0 counts as unresolved here and gives null, so an attribute set to a literal
    // fully transparent black yields null.
    if (colorValue.data != 0) {
      return ColorStateList.valueOf(colorValue.data);
    }

    return null;
  }

  public static boolean isLightColor(int color) {
    // 0 is never light; otherwise the luminance must be more than 0.5.
    return color != 0 && androidx.core.graphics.ColorUtils.calculateLuminance(color) > 0.5d;
  }

  public static int compositeColors(int background, int foreground) {
    // androidx takes the foreground first, so the arguments are swapped to keep this method's
    // background-first order.
    return androidx.core.graphics.ColorUtils.compositeColors(foreground, background);
  }

  // Blend

  public static int blendColor(int background, int foreground, float opacity) {
    // Multiplies the foreground's own alpha by opacity: alpha 200 with opacity 0.5 becomes
    // round(100.0) = 100 before compositing.
    int blendedForeground = androidx.core.graphics.ColorUtils.setAlphaComponent(foreground, Math.round(Color.alpha(foreground) * opacity));
    return compositeColors(background, blendedForeground);
  }

  // blends the colors of two attributes resolved through the view

  public static int blendViewColors(View view, int backgroundAttributeId, int foregroundAttributeId, float opacity) {
    int background = resolveViewColor(view, backgroundAttributeId);
    int foreground = resolveViewColor(view, foregroundAttributeId);
    return blendColor(background, foreground, opacity);
  }

  public static int withAlpha(int color, int alpha) {
    // Scales the existing alpha instead of replacing it: alpha 128 with alpha argument 128 gives
    // 128 * 128 / 255 = 64 by integer division.
    return androidx.core.graphics.ColorUtils.setAlphaComponent(color, Color.alpha(color) * alpha / 255);
  }

  private static int resolveTypedValueColor(Context context, TypedValue colorValue) {
    // A non-zero resourceId means the attribute points at a color resource; otherwise data holds
    // the color itself.
    if (colorValue.resourceId != 0) {
      return ContextCompat.getColor(context, colorValue.resourceId);
    }
    return colorValue.data;
  }

}

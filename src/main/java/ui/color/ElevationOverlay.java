/*
 * Computes the tint applied to a surface colour at a given elevation. The context constructor
 * resolves the theme attributes once. applyOverlay leaves a colour unchanged unless the overlay is
 * enabled and the colour matches the background colour. In that case compositeOverlay mixes in the
 * surface colour by an elevation-derived factor, adds a faint overlay layer when an overlay colour
 * is set, and keeps the input's alpha.
 */
package ui.color;

import res.ColorRes;
import android.content.Context;
import android.graphics.Color;

import color.resolve.ColorUtils;
import com.google.android.material.resources.MaterialAttributes;

public class ElevationOverlay {

    /** Alpha applied to the overlay color. */
    private static final int overlayAlpha = Math.round((0.02f * 255.0f));

    private final boolean enabled;

    private final int surfaceColor;

    private final int overlayColor;

    private final float displayDensity;

    private final int backgroundColor;

    public ElevationOverlay(Context context) {
        // Missing attributes fall back to disabled and to 0 for each colour.
        this(
                MaterialAttributes.resolveBoolean(context, ColorRes.overlayEnabled, false),
                ColorUtils.resolveColorOrDefault(context, ColorRes.surfaceColor, 0),
                ColorUtils.resolveColorOrDefault(context, ColorRes.overlayColor, 0),
                ColorUtils.resolveColorOrDefault(context, ColorRes.backgroundColor, 0),
                context.getResources().getDisplayMetrics().density);
    }

    public ElevationOverlay(
            boolean enabled,
            int surfaceColor,
            int overlayColor,
            int backgroundColor,
            float displayDensity) {
        this.enabled = enabled;
        this.surfaceColor = surfaceColor;
        this.overlayColor = overlayColor;
        this.backgroundColor = backgroundColor;
        this.displayDensity = displayDensity;
    }

    private boolean isBackgroundColor(int color) {
        // Alpha is forced to 255 before comparing, so 0x40123456 matches a background of
        // 0xFF123456. A translucent background colour never matches.
        return androidx.core.graphics.ColorUtils.setAlphaComponent(color, 255) == backgroundColor;
    }

    public float calculateOverlayAlpha(float elevation) {
        if (displayDensity <= 0 || elevation <= 0) {
            // No overlay for a non-positive density or elevation.
            return 0;
        }

        float elevationDp = elevation / displayDensity;
        // Strength in percent grows with the log of elevation in dp. For example, 8 px at density
        // 2 is 4 dp; ln 5 ≈ 1.61, and 4.5 × 1.61 + 2 ≈ 9.24, giving 0.0924.
        float linearAlphaStrength = 4.5f * (float) Math.log1p(elevationDp) + 2f;
        float alpha = linearAlphaStrength;
        alpha = alpha / 100f;
        // The cap at 1 is reached only past about e^21.8 dp, so ordinary elevations stay well
        // below it.
        return Math.min(alpha, 1f);
    }

    public int compositeOverlay(int color, float elevation) {
        float factor = calculateOverlayAlpha(elevation);
        int colorAlpha = Color.alpha(color);

        // The blend works on the opaque colour; the original alpha, for example 0x80, is put back
        // at the end.
        color = androidx.core.graphics.ColorUtils.setAlphaComponent(color, 255);
        int colorSurface = ColorUtils.blendColor(color, surfaceColor, factor);

        // Zero elevation or an unset overlay colour skips the extra layer.
        if (factor > 0.0F && overlayColor != 0) {
          // round(0.02 × 255) = 5, so the overlay contributes about 2% of its colour.
          int colorOverlay = androidx.core.graphics.ColorUtils.setAlphaComponent(overlayColor, ElevationOverlay.overlayAlpha);
          colorSurface = ColorUtils.compositeColors(colorSurface, colorOverlay);
        }

        // Restore the original alpha.
        return androidx.core.graphics.ColorUtils.setAlphaComponent(colorSurface, colorAlpha);
    }

    public int applyOverlay(int color, float elevation) {
        if (enabled && isBackgroundColor(color)) {
            return compositeOverlay(color, elevation);
        }
        return color;
    }

    public boolean isEnabled() {
        return enabled;
    }
}

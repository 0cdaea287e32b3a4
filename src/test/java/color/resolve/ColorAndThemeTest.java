/*
 * Checks colour helpers and theme handling against a Robolectric-built MainActivity: reading
 * colour attributes from its theme, contrast and alpha arithmetic, a dark-surface elevation
 * overlay, and wrapping a context with the theme overlay that a widget style names. The activity
 * supplies the themed context that the attribute lookups read.
 */
package color.resolve;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.graphics.Color;

import androidx.appcompat.view.ContextThemeWrapper;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import app.MainActivity;
import app.R;
import app.theme.ThemeWrapper;
import ui.color.ElevationOverlay;

@RunWith(RobolectricTestRunner.class)
public class ColorAndThemeTest {
    @Test
    public void themeColorsResolveAndBlend() {
        Context context = Robolectric.buildActivity(MainActivity.class).setup().get();
        // resolveThemeColor returns a boxed Integer so that an attribute the theme does not set
        // can come back as null, as the next lines check.
        assertEquals(Integer.valueOf(0xFF3F51B5), ColorUtils.resolveThemeColor(context, R.attr.colorPrimary));
        assertEquals(0xFF3F51B5, ColorUtils.resolveColorStateList(context, R.attr.colorPrimary).getDefaultColor());
        // An attribute the theme doesn't set gives the default.
        assertNull(ColorUtils.resolveThemeColor(context, R.attr.chipIconTint));
        assertEquals(Color.GREEN, ColorUtils.resolveColorOrDefault(context, R.attr.chipIconTint, Color.GREEN));

        assertTrue(ColorUtils.isLightColor(Color.WHITE));
        assertFalse(ColorUtils.isLightColor(Color.BLUE));
        // The expected value scales the existing alpha rather than replacing it: 128 / 255 × 128
        // is about 64, 0x40, with the colour bytes unchanged.
        assertEquals(0x40FF0000, ColorUtils.withAlpha(0x80FF0000, 128));
        // Half of white over black.
        assertEquals(0xFF808080, ColorUtils.blendColor(Color.BLACK, Color.WHITE, 0.5f));
    }

    @Test
    public void theElevationOverlayLightensOnlyTheBackgroundWhenEnabled() {
        ElevationOverlay overlay = new ElevationOverlay(true, Color.WHITE, Color.BLACK, 0xFF121212, 2f);
        // 0.0924 equals (4.5 × ln(8 / 2 + 1) + 2) / 100, where the elevation 8 is divided by the 2
        // given last to the constructor.
        assertEquals(0.0924f, overlay.calculateOverlayAlpha(8f), 1e-4f);
        int lifted = overlay.applyOverlay(0xFF121212, 8f);
        assertTrue(Color.red(lifted) > 0x12);
        // Only the alpha byte is compared: a translucent background keeps its alpha after the
        // overlay.
        assertEquals(0x33121212 & 0xFF000000, overlay.applyOverlay(0x33121212, 8f) & 0xFF000000);
        // A colour other than the configured background is returned untouched, as are elevation 0
        // and a disabled overlay below.
        assertEquals(Color.RED, overlay.applyOverlay(Color.RED, 8f));
        assertEquals(0xFF121212, overlay.applyOverlay(0xFF121212, 0f));
        assertEquals(0xFF121212, new ElevationOverlay(false, Color.WHITE, Color.BLACK, 0xFF121212, 2f).applyOverlay(0xFF121212, 8f));
    }

    @Test
    public void aStyleWithAThemeOverlayWrapsTheContext() {
        Context context = Robolectric.buildActivity(MainActivity.class).setup().get();
        // The style names a theme overlay, so the result is a ContextThemeWrapper carrying it;
        // with style 0 the original context comes back as is.
        Context wrapped = ThemeWrapper.wrapWithTheme(context, null, 0, R.style.Widget_MaterialComponents_BottomAppBar_Colored);
        assertEquals(R.style.ThemeOverlay_MaterialComponents_BottomAppBar_Primary, ((ContextThemeWrapper) wrapped).getThemeResId());
        assertSame(context, ThemeWrapper.wrapWithTheme(context, null, 0, 0));
    }
}

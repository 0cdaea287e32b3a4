/*
 * Runs filters from the correction list on small generated bitmaps through the shared helpers and
 * checks a few result pixels for each. Lens correction and perspective are configured through
 * their preference and guide before they run.
 */
package app.filter;

import static effect.NativeEffectsTest.halves;
import static effect.NativeEffectsTest.plain;
import static effect.NativeEffectsTest.run;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.PointF;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import app.prefs.BaseEffect;
import app.prefs.ChoicePref;
import app.shape.PerspectiveGuide;

/** The correction list's filters that work through the native image library. */
@RunWith(RobolectricTestRunner.class)
public class CorrectionFiltersTest {
    /**
     * JUnit makes a new instance per test, so the lens preference change cannot leak into other
     * tests.
     */
    private final BaseEffect[] list = FilterFactory.createFilters(RuntimeEnvironment.getApplication());

    /**
     * An unknown name fails the test with that name as its message.
     */
    private BaseEffect find(String name) {
        for (BaseEffect e : list) {
            if (e.getName().equals(name)) {
                return e;
            }
        }
        throw new AssertionError(name);
    }

    @Test
    public void whiteBalanceNeutralisesTheBrightest() {
        Bitmap warm = halves(10, 0xFFFFE0C0, 0xFF402010);
        // Pixel (0,0) lies in the bright warm half, whose red and blue must end within 4 of each
        // other.
        int white = run(find("WhiteBalanceFilter"), warm, -1, 0).getPixel(0, 0);
        assertEquals(Color.red(white), Color.blue(white), 4);
        // No bright pixels: left as it is.
        assertEquals(Color.BLACK, run(find("WhiteBalanceFilter"), plain(4, Color.BLACK), -1, 0).getPixel(0, 0));
    }

    @Test
    public void backlightLiftsTheDarkParts() {
        Bitmap b = halves(40, 0xFF202020, 0xFFE0E0E0);
        Bitmap d = run(find("BacklightCorrectionFilter"), b, 0, 150);
        // Pixel (2,2) in the 0x20 half must rise above 0x40, while (38,2) must stay at least 0xE0.
        assertTrue(Color.red(d.getPixel(2, 2)) > 0x40);
        assertTrue(Color.red(d.getPixel(38, 2)) >= 0xE0);
    }

    @Test
    public void redEyeLosesItsRed() {
        // A red-dominant pixel has its red brought down to 0x20, the level of its green and blue,
        // while neutral grey passes unchanged.
        int fixed = run(find("RedEyeCorrectionFilter"), plain(2, 0xFFD02020), -1, 0).getPixel(0, 0);
        assertEquals(0x20, Color.red(fixed));
        assertEquals(0xFF808080, run(find("RedEyeCorrectionFilter"), plain(2, 0xFF808080), -1, 0).getPixel(0, 0));
    }

    @Test
    public void whitenTakesTheTintAway() {
        int p = run(find("WhitenCorrectionFilter"), plain(2, 0xFFE0D0C0), 0, 100).getPixel(0, 0);
        // Blue must climb above 0xC0, and the red-blue gap, 0x20 at the start, must shrink below
        // that.
        assertTrue(Color.blue(p) > 0xC0 && Color.red(p) - Color.blue(p) < 0x20);
    }

    @Test
    public void lensCorrectionFitsOrFills() {
        BaseEffect lens = find("LensCorrectionFilter");
        Bitmap fit = run(lens, plain(21, Color.BLUE), 0, 200);
        // Fit shows the whole bent image, so the middle of each side falls outside it; Fill leaves
        // no gap.
        assertEquals(0, Color.alpha(fit.getPixel(10, 0)));
        assertEquals(Color.BLUE, fit.getPixel(10, 10));
        ((ChoicePref) lens.getPref(1)).setIndex(1);
        assertEquals(Color.BLUE, run(lens, plain(21, Color.BLUE), 0, 200).getPixel(10, 0));
    }

    @Test
    public void perspectiveMapsTheQuadToTheImage() {
        Bitmap framed = plain(10, Color.RED);
        for (int y = 2; y < 8; y++) {
            for (int x = 2; x < 8; x++) {
                framed.setPixel(x, y, Color.GREEN);
            }
        }
        BaseEffect p = find("PerspectiveNewCorrectionFilter");
        PerspectiveGuide guide = (PerspectiveGuide) p.getEditableItem(RuntimeEnvironment.getApplication());
        // The green square spans 2 to 7 inside a red border, and the corners run clockwise from
        // top-left around it, so stretching that quad over the image turns both far corners green.
        guide.setCorners(new PointF[]{new PointF(2, 2), new PointF(8, 2), new PointF(8, 8), new PointF(2, 8)});
        p.onButtonClick(0);
        p.onButtonClick(2);
        Bitmap d = run(p, framed, -1, 0);
        assertEquals(Color.GREEN, d.getPixel(0, 0));
        assertEquals(Color.GREEN, d.getPixel(9, 9));
    }
}

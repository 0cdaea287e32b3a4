/*
 * Runs transform filters from the list FilterCatalog builds on generated bitmaps through the
 * shared helpers. It checks flips, warps, the background blur and the opaque bounds that the alpha
 * trim returns.
 */
package app.filters;

import static effect.NativeEffectsTest.halves;
import static effect.NativeEffectsTest.plain;
import static effect.NativeEffectsTest.run;
import static effect.NativeEffectsTest.spot;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.Rect;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import app.prefs.BaseEffect;

/** The transform list's filters that work through the native image library. */
@RunWith(RobolectricTestRunner.class)
public class TransformFiltersTest {
    /**
     * Rebuilt for every test, as JUnit makes a new instance each time.
     */
    private final BaseEffect[] list = FilterCatalog.buildFilters(RuntimeEnvironment.getApplication());

    private BaseEffect find(String name) {
        for (BaseEffect e : list) {
            if (e.getName().equals(name)) {
                return e;
            }
        }
        throw new AssertionError(name);
    }

    @Test
    public void flipsSwapColumnsOrRows() {
        // Red on the left and half-transparent blue on the right; FlipX must move the blue to
        // (0,0) with its alpha kept.
        Bitmap b = halves(4, Color.RED, 0x800000FF);
        Bitmap x = run(find("FlipXFilter"), b, -1, 0);
        assertEquals(0x800000FF, x.getPixel(0, 0));
        assertEquals(Color.RED, x.getPixel(3, 3));
        // Marking (0,0) green on the source shows FlipY sending row 0 to row 3 and bringing row
        // 3's red up to (0,0).
        b.setPixel(0, 0, Color.GREEN);
        Bitmap y = run(find("FlipYFilter"), b, -1, 0);
        assertEquals(Color.GREEN, y.getPixel(0, 3));
        assertEquals(Color.RED, y.getPixel(0, 0));
    }

    @Test
    public void fishEyeSwellsTheMiddle() {
        Bitmap d = run(find("FishEyeFilter"), spot(21), 0, 100);
        // The white centre pixel grows over its neighbours; the corners stay.
        assertEquals(Color.WHITE, d.getPixel(11, 10));
        assertEquals(Color.BLACK, d.getPixel(0, 0));
    }

    @Test
    public void underwaterShiftsAlongWaves() {
        Bitmap d = run(find("UnderwaterFilter"), halves(40, Color.BLACK, Color.WHITE), 0, 100);
        int changed = 0;
        for (int y = 0; y < 40; y++) {
            // Column 18 is in the black half, so only some rows turning white shows a shift that
            // varies by row.
            changed += d.getPixel(18, y) == Color.WHITE ? 1 : 0;
        }
        assertTrue(changed > 0 && changed < 40);
    }

    @Test
    public void squareBlursTheBackground() {
        Bitmap b = halves(40, Color.BLACK, Color.WHITE);
        Bitmap d = run(find("SquareFilter"), b, 0, 100);
        // (19,1) sits by the black-white edge, so blurring gives a value strictly between 0 and
        // 255.
        int edge = Color.red(d.getPixel(19, 1));
        assertTrue(edge > 0 && edge < 255);
    }

    @Test
    public void trimAlphaFindsTheOpaqueBox() {
        Bitmap b = plain(10, 0);
        b.setPixel(3, 4, Color.RED);
        // Alpha 0x10 still counts, so the box spans (3,4) to (5,6) with exclusive right and
        // bottom; an all-transparent bitmap gets the full bounds.
        b.setPixel(5, 6, 0x10000000);
        BaseEffect trim = find("TrimAlphaFilter");
        Rect r = trim.apply(b, Bitmap.createBitmap(10, 10, Bitmap.Config.ARGB_8888), false);
        assertEquals(new Rect(3, 4, 6, 7), r);
        assertEquals(new Rect(0, 0, 10, 10), trim.apply(plain(10, 0), plain(10, 0), false));
    }
}

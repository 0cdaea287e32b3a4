/*
 * Runs frame filters, each built directly with the test context, on generated bitmaps through the
 * shared helpers. It then checks pixels for a vignette, an outline, a drop shadow and a striped
 * frame's opening.
 */
package app.filter2;

import static effect.NativeEffectsTest.plain;
import static effect.NativeEffectsTest.run;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Color;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** The frame list's filters that work through the native image library. */
@RunWith(RobolectricTestRunner.class)
public class FrameFiltersTest {
    private final Context ctx = RuntimeEnvironment.getApplication();

    @Test
    public void vignetteColoursTheCorners() {
        Bitmap d = run(new VignetteEffect(ctx, "v", "v"), plain(21, Color.WHITE), 0, 100);
        assertEquals(Color.WHITE, d.getPixel(10, 10));
        // The centre stays white while the corner's red falls below half.
        assertTrue(Color.red(d.getPixel(0, 0)) < 0x80);
    }

    @Test
    public void outlineGrowsAroundTheShape() {
        // A transparent 40×40 canvas with a 10×10 blue square from 15 to 24.
        Bitmap shape = plain(40, 0);
        for (int y = 15; y < 25; y++) {
            for (int x = 15; x < 25; x++) {
                shape.setPixel(x, y, Color.BLUE);
            }
        }
        Bitmap d = run(new OutlineFilter2(ctx, "o", "o"), shape, 0, 4);
        // Pixels just outside the shape (scaled into the frame) take the outline colour.
        int ring = 0;
        int inside = 0;
        for (int x = 0; x < 40; x++) {
            int p = d.getPixel(x, 20);
            // Row 20 crosses the square and 0xffff7043 is the outline colour, so at least two such
            // pixels plus some blue must appear.
            ring += p == 0xffff7043 ? 1 : 0;
            inside += p == Color.BLUE ? 1 : 0;
        }
        assertTrue(ring >= 2 && inside > 0);
        // The corner stays fully transparent, so the outline only surrounds the shape.
        assertEquals(0, Color.alpha(d.getPixel(0, 0)));
    }

    @Test
    public void dropShadowIsSoft() {
        Bitmap d = run(new DropShadowFilter(ctx, "d", "d"), plain(40, Color.RED), 3, 100);
        int grey = 0;
        for (int y = 0; y < 40; y++) {
            int p = d.getPixel(39, y);
            // Counts pixels in the right column with equal red and green strictly between 0 and
            // 255; an in-between grey marks a soft edge.
            grey += Color.red(p) == Color.green(p) && Color.red(p) > 0 && Color.red(p) < 255 ? 1 : 0;
        }
        assertTrue(grey > 0);
    }

    @Test
    public void stripeFrameCentresAWidePhotoInItsOpening() {
        // The top half is green and the bottom half magenta, so a centred opening shows both in
        // equal amounts.
        Bitmap photo = Bitmap.createBitmap(400, 200, Bitmap.Config.ARGB_8888);
        photo.eraseColor(Color.GREEN);
        for (int y = 100; y < 200; y++) {
            for (int x = 0; x < 400; x++) {
                photo.setPixel(x, y, Color.MAGENTA);
            }
        }
        Bitmap d = run(new StripeFrameFilter(ctx, "s", "s"), photo, 0, 1500);
        // The opening shows as much of the top half as of the bottom half.
        int top = 0;
        int bottom = 0;
        for (int y = 0; y < 200; y++) {
            top += d.getPixel(200, y) == Color.GREEN ? 1 : 0;
            bottom += d.getPixel(200, y) == Color.MAGENTA ? 1 : 0;
        }
        assertTrue(top > 40);
        // More than 40 green rows in column 200, and the green and magenta counts within one row
        // of each other.
        assertEquals(top, bottom, 1);
    }
}

/*
 * Round-trips the warp effect's settings through their text form and checks clamping. Out-of-range
 * scale, stretch and point values come back inside their ranges, and empty text restores the
 * defaults. Changing the number of points is checked too: three points stay on the curve, and six
 * is taken as seven.
 */
package app.shape;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * The warp's settings: their text form, their ranges and the change of the number of points.
 */
@RunWith(RobolectricTestRunner.class)
public class WarpEffectTest {
    @Test
    public void settingsSurviveTheirTextFormAndStayInRange() {
        WarpEffect warp = new WarpEffect();
        warp.setEnabled(true);
        warp.setType(1);
        warp.setShape("Heart");
        warp.setShapeMode(2);
        // Scale 10, stretch 500 and point -3 are out of range. They come back as 25, 300 and
        // -MAX_OFFSET.
        warp.setScale(10);
        warp.setStretch(500);
        warp.setMirrored(true);
        warp.setPoint(1, -3f);

        WarpEffect read = new WarpEffect();
        read.deserialize(warp.serialize());

        // Both effects must serialize to the same text.
        assertEquals(warp.serialize(), read.serialize());
        assertEquals(25, read.getScale());
        assertEquals(300, read.getStretch());
        assertEquals(-WarpEffect.MAX_OFFSET, read.getPoint(1), 0f);
        // Empty text resets every setting, including the enabled flag, to a new effect's defaults.
        read.deserialize("");
        assertFalse(read.isEnabled());
        assertEquals(new WarpEffect().serialize(), read.serialize());
    }

    @Test
    public void fewerPointsStayOnTheCurve() {
        WarpEffect warp = new WarpEffect();
        warp.setNumberOfPoints(3);

        assertEquals(3, warp.getNumberOfPoints());
        assertEquals(0f, warp.getPoint(0), 1e-4f);
        // With three points, point 0 sits at 0 and point 1 at -0.5.
        assertEquals(-0.5f, warp.getPoint(1), 1e-4f);
        warp.setNumberOfPoints(6);
        // A request for 6 points gives 7, while a request for 3 kept 3.
        assertEquals(7, warp.getNumberOfPoints());
    }
}

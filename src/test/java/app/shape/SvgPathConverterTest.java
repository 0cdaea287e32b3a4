package app.shape;

import static org.junit.Assert.assertEquals;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * The reversed outlines of vector shapes: a smooth curve after a straight line has no control
 * point to reflect and starts from the current point.
 */
@RunWith(RobolectricTestRunner.class)
public class SvgPathConverterTest {
    @Test
    public void smoothCurvesAfterALineStartAtTheCurrentPoint() {
        assertEquals(SvgPathConverter.compressPath("M 0 0 L 10 0 C 10 0 20 10 30 0"),
            SvgPathConverter.compressPath("M 0 0 L 10 0 S 20 10 30 0"));
        assertEquals(SvgPathConverter.compressPath("M 0 0 L 10 0 Q 10 0 30 0"),
            SvgPathConverter.compressPath("M 0 0 L 10 0 T 30 0"));
    }
}

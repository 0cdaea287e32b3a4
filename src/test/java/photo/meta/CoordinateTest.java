/*
 * Checks how Coordinate parses decimal, degree-minute-second and hemisphere-lettered text, that it
 * returns null on bad input, and its four text formats.
 */
package photo.meta;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import org.junit.Test;

public class CoordinateTest {
    /**
     * Compares within 1e-7 degrees, finer than the precision of the expected decimals.
     */
    private static void assertAt(double lat, double lon, Coordinate c) {
        assertEquals(lat, c.getLatitude(), 1e-7);
        assertEquals(lon, c.getLongitude(), 1e-7);
    }

    @Test
    public void theFourFormsAreParsed() {
        assertAt(-33.8688, 151.2093, Coordinate.parse("-33.8688, 151.2093"));
        // 48 + 51/60 + 30/3600 = 48.8583333, and W makes the longitude negative.
        assertAt(48.8583333, -2.2944444, Coordinate.parse("48°51'30\"N 2°17'40\"W"));
        // Here the hemisphere letters, not the order of the values, decide which value is the
        // latitude.
        assertAt(-12.5, 45.25, Coordinate.parse("45 15 e, 12d30m s"));
        assertAt(10.5, 20, Coordinate.parse("10.5N 20E"));
    }

    @Test
    public void invalidTextGivesNull() {
        // 91 is outside the latitude range, and "10N 20S" gives two latitudes.
        assertNull(Coordinate.parse("91, 10"));
        assertNull(Coordinate.parse("10N 20S"));
        assertNull(Coordinate.parse("north pole"));
        assertNull(Coordinate.parseLatLon("10", "x"));
    }

    @Test
    public void separateValuesTakeTheirSignFromTheHemisphere() {
        assertAt(-12.5125, -0.5, Coordinate.parseLatLon("12,30,45s", "0,30W"));
    }

    @Test
    public void valuesAreFormatted() {
        Coordinate c = new Coordinate(12.5125, -0.0001);
        // 0.0001° equals 0.36 seconds, or 0.006 minutes in the degree-minute form.
        assertEquals("12°30′45″N 0°00′00.36″W", c.toDmsString());
        assertEquals("12.5125, -0.0001", c.toDecimalString());
        assertEquals("12,30,45N", c.toDegMinLatitude());
        assertEquals("0,0.006000W", c.toDegMinLongitude());
    }
}

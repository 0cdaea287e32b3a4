/*
 * Checks compareNullable: two nulls give 0, null before a value gives exactly -1, the reverse
 * gives exactly 1, and two strings compare in order.
 */
package app.compare;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

public class ComparisonTest {
    @Test
    public void nullsSortFirst() {
        assertEquals(0, Comparison.compareNullable(null, null));
        assertEquals(-1, Comparison.compareNullable(null, "a"));
        assertEquals(1, Comparison.compareNullable("a", null));
        assertTrue(Comparison.compareNullable("a", "b") < 0);
    }
}

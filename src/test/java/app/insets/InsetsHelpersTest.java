/*
 * Builds WindowInsets with a 12-pixel top-left rounded corner and a 24-pixel status-bar top inset,
 * then checks that the helpers read both back unchanged.
 */
package app.insets;

import static org.junit.Assert.assertEquals;

import android.graphics.Insets;
import android.view.RoundedCorner;
import android.view.WindowInsets;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class InsetsHelpersTest {
    @Test
    public void roundedCornersAndInsetsAreRead() {
        WindowInsets insets = new WindowInsets.Builder()
                .setRoundedCorner(RoundedCorner.POSITION_TOP_LEFT, new RoundedCorner(RoundedCorner.POSITION_TOP_LEFT, 12, 12, 12))
                .setInsets(WindowInsets.Type.statusBars(), Insets.of(0, 24, 0, 0))
                .build();
        // The corner's radius argument, 12, is what getRadius must return.
        RoundedCorner corner = WindowInsetsHelper.getRoundedCorner(insets, RoundedCorner.POSITION_TOP_LEFT);
        assertEquals(12, RoundedCornerHelper.getRadius(corner));
        assertEquals(Insets.of(0, 24, 0, 0), WindowInsetsHelper.getInsets(insets, WindowInsets.Type.statusBars()));
    }
}

/*
 * Checks that GpsInfoRow shows a parsed coordinate in degrees, minutes and seconds and that its
 * map button starts a view intent with a geo URI. It then checks that a null coordinate hides the
 * button and that a click on it starts nothing.
 */
package lib.widget;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import app.MainActivity;
import photo.meta.Coordinate;

@RunWith(RobolectricTestRunner.class)
public class GpsInfoRowTest {
    @Test
    public void showsTheCoordinateAndOpensItInAMap() {
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        GpsInfoRow row = new GpsInfoRow(activity);
        row.setGpsInfo(Coordinate.parse("48.5, 2.25"));
        ViewGroup content = (ViewGroup) row.getChildAt(0);
        // 48.5 is 48 degrees and 0.5 × 60 = 30 minutes; 2.25 is 2 degrees and 15 minutes; positive
        // latitude is north and positive longitude east.
        assertEquals("48°30′00″N 2°15′00″E", ((TextView) content.getChildAt(0)).getText().toString());
        ImageButton map = (ImageButton) content.getChildAt(1);
        map.performClick();
        // Robolectric records started activities instead of launching them, and
        // getNextStartedActivity takes the next recorded intent off that list.
        Intent intent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, intent.getAction());
        assertEquals("geo:0,0?q=48.5,2.25", intent.getDataString());

        row.setGpsInfo(null);
        assertEquals(View.GONE, map.getVisibility());
        map.performClick();
        // null here shows that the click after setGpsInfo(null) started no activity.
        assertNull(shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity());
    }
}

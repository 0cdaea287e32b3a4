/*
 * Checks that a panel coalesces value changes on the main looper. Two quick changes reach the
 * target once, with only the latest value. Dismissing the popup that the panel shows must run the
 * completion callback passed to show().
 */
package app.render;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;

import java.util.ArrayList;
import java.util.List;

import app.MainActivity;
import lib.widget.Popup;

@RunWith(RobolectricTestRunner.class)
public class PanelTest {
    @Test
    public void changesReachTheTargetOnceAndClosingCompletes() {
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        List<Integer> updates = new ArrayList<>();
        // The target is the list's add method and the starting value is 1.
        Panel<Integer> panel = new Panel<>(updates::add, 1);
        panel.setValue(2);
        panel.setValue(3);
        // Both changes were made before the looper ran; only the last, 3, reaches the target, and
        // the starting value 1 is never sent.
        ShadowLooper.idleMainLooper();
        assertEquals(List.of(3), updates);

        boolean[] completed = {false};
        Popup popup = panel.show(activity.getWindow().getDecorView(), new TextView(activity), () -> completed[0] = true);
        popup.dismiss();
        // No looper idling happens between dismiss and this check, so the callback runs during
        // dismiss itself.
        assertTrue(completed[0]);
    }
}

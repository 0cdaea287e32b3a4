/*
 * Checks that the runner runs one background job at a time behind a progress dialog, that the
 * dialog's Cancel button stops it, and that the job's exception reaches the finish callback. The
 * job spins until its callback reports cancellation or five seconds pass, then throws, so the
 * error path is what ends it.
 */
package lib.image.bitmap;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Dialog;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;

import java.util.ArrayList;
import java.util.List;

import app.MainActivity;
import lib.exception.LException;

@RunWith(RobolectricTestRunner.class)
public class DecodeRunnerTest {
    @Test
    public void oneJobAtATimeWithCancelAndItsError() throws Exception {
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        List<LException> finished = new ArrayList<>();
        // The finish callback records each job's error, so finished stays empty until the job has
        // ended.
        DecodeRunner runner = new DecodeRunner(activity, (job, error) -> finished.add(error));
        assertTrue(runner.start(callback -> {
            long end = System.currentTimeMillis() + 5000;
            while (!callback.isCancelled() && System.currentTimeMillis() < end) {
                Thread.onSpinWait();
            }
            throw new IllegalStateException("stopped");
        }, "Working"));
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        // A second start while the first job runs is refused with false.
        assertFalse(runner.start(callback -> { }, "Again"));

        lib.widget.OptionDialogTest.findText(dialog.getWindow().getDecorView(), "Cancel").performClick();
        // Up to 500 rounds of 10 ms, about five seconds, waiting for the finish; each round idles
        // the main looper so work posted to it runs.
        for (int i = 0; i < 500 && finished.isEmpty(); i++) {
            Thread.sleep(10);
            ShadowLooper.idleMainLooper();
        }
        assertFalse(dialog.isShowing());
        // The IllegalStateException reaches the callback as an LException with the same message.
        assertEquals("stopped", finished.get(0).getMessage());
        // Once the job has finished, a new one is accepted.
        assertTrue(runner.start(callback -> { }, "Again"));
    }
}

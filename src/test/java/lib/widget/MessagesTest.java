/*
 * Checks that short messages, snackbars with actions, error dialogs, warnings and info notes
 * appear in the activity's coordinator layout, or in a dialog's own layout when given the dialog's
 * context. Each test starts the activity through Host and runs queued main-looper work before it
 * searches the view tree with findText.
 */
package lib.widget;

import static lib.widget.OptionDialogTest.findText;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Dialog;
import android.view.View;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;

import com.google.android.material.snackbar.Snackbar;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;

import app.MainActivity;
import lib.exception.LException;

@RunWith(RobolectricTestRunner.class)
public class MessagesTest {
    @Test
    public void aToastShowsInTheActivityForALengthThatFollowsTheText() {
        MainActivity activity = Host.start();
        ToastUtils.showText(activity, "Saved", 0);
        // The message is posted, so the looper must run before its text can be found.
        ShadowLooper.idleMainLooper();
        TextView text = findText(activity.getCoordinatorLayout(), "Saved");
        assertNotNull(text);
        View bar = (View) text.getParent();
        // Timings add up: "Saved" is still visible 1.0 s in and is gone by 2.6 s.
        Host.idle(1000);
        assertEquals(View.VISIBLE, bar.getVisibility());
        Host.idle(1600);
        assertEquals("a short text goes after 2 s", View.GONE, bar.getVisibility());

        String longText = "This message is long enough to stay on the screen for longer than three seconds, "
                + "as a reader needs more time for it.";
        // Duration 0 again, so the longer text alone makes the message stay: visible at 3.0 s and
        // gone by 4.2 s. The checks assume it reuses the bar view found for the first message.
        ToastUtils.showText(activity, longText, 0);
        Host.idle(3000);
        assertEquals(View.VISIBLE, bar.getVisibility());
        Host.idle(1200);
        assertEquals(View.GONE, bar.getVisibility());
    }

    @Test
    public void aSnackbarActionRunsItsListener() {
        MainActivity activity = Host.start();
        // A one-element array, because the lambda can't assign a local variable.
        boolean[] undone = {false};
        SnackbarHelper.showResourceWithAction(activity, 53, Snackbar.LENGTH_INDEFINITE, "Retry", v -> undone[0] = true);
        ShadowLooper.idleMainLooper();
        assertNotNull(findText(activity.getCoordinatorLayout(), "OK"));
        // The listener runs within the click, so no looper idle is needed before the check.
        findText(activity.getCoordinatorLayout(), "Retry").performClick();
        assertTrue(undone[0]);
    }

    @Test
    public void errorsWarningsAndInformationReachTheActivity() {
        MainActivity activity = Host.start();
        ErrorDisplay.showErrorTextWithCause(activity, "Could not save", new LException("disk full"), false);
        ShadowLooper.idleMainLooper();
        Dialog error = ShadowDialog.getLatestDialog();
        assertTrue(error instanceof AlertDialog && error.isShowing());
        // The dialog's message is the text, a blank line, then the cause's message.
        assertNotNull(findText(error.getWindow().getDecorView(), "Could not save\n\ndisk full"));

        ErrorDisplay.showWarning(activity, "Low memory");
        ShadowLooper.idleMainLooper();
        assertNotNull(findText(activity.getCoordinatorLayout(), "Low memory"));
        ErrorDisplay.showInfo(activity, "3 pictures saved");
        ShadowLooper.idleMainLooper();
        assertNotNull(findText(activity.getCoordinatorLayout(), "3 pictures saved"));
    }

    @Test
    public void aDialogShowsItsOwnMessages() {
        MainActivity activity = Host.start();
        OptionDialog dialog = new OptionDialog(activity);
        TextView content = new TextView(activity);
        content.setText("Content");
        dialog.setContent(content);
        dialog.show();
        SnackbarHelper.showMessage(dialog.getDialogContext(), "Copied", Snackbar.LENGTH_LONG);
        ShadowLooper.idleMainLooper();
        assertNotNull(findText(dialog.getCoordinatorLayout(), "Copied"));
        // The message must land only in the dialog, not in the activity behind it.
        assertNull(findText(activity.getCoordinatorLayout(), "Copied"));
    }
}

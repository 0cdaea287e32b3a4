/*
 * Tests that OptionDialog reports button ids to its listener and stays open, closes by itself when
 * no listener is set, calls its close listener on dismiss, and shows messages sent to its own
 * context inside the dialog. findText is the shared depth-first text search that the other widget
 * tests import.
 */
package lib.widget;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.app.Dialog;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;

import java.util.ArrayList;
import java.util.List;

import app.MainActivity;

@RunWith(RobolectricTestRunner.class)
public class OptionDialogTest {
    /**
     * Searches depth first in child order and returns the first TextView whose text equals the
     * string, the view itself included; contentEquals also matches styled CharSequence text.
     * Returns null when nothing matches.
     */
    public static TextView findText(View view, String text) {
        if (view instanceof TextView && text.contentEquals(((TextView) view).getText())) {
            return (TextView) view;
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                TextView found = findText(((ViewGroup) view).getChildAt(i), text);
                if (found != null) return found;
            }
        }
        return null;
    }

    @Test
    public void buttonsReportTheirIdAndMessagesShowInTheDialog() {
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        OptionDialog dialog = new OptionDialog(activity);
        dialog.setTitle("Title");
        TextView content = new TextView(activity);
        content.setText("Content");
        dialog.setContent(content);
        // Ids are chosen freely; "OK" is added second yet reports 0, so the listener gets the id
        // and not the position.
        dialog.addButton(1, "Cancel");
        dialog.addButton(0, "OK");
        List<Integer> clicks = new ArrayList<>();
        dialog.setButtonListener((d, which) -> clicks.add(which));
        boolean[] closed = {false};
        dialog.setCloseListener(d -> closed[0] = true);
        dialog.show();
        Dialog shown = ShadowDialog.getLatestDialog();
        assertTrue(shown.isShowing());

        findText(shown.getWindow().getDecorView(), "OK").performClick();
        assertEquals(List.of(0), clicks);
        // With a listener set, a click only reports and leaves closing to the listener.
        assertTrue("a listener decides when to close", shown.isShowing());

        ToastUtils.showText(dialog.getDialogContext(), "Copied", 0);
        ShadowLooper.idleMainLooper();
        assertNotNull("the message shows in the dialog", findText(dialog.getCoordinatorLayout(), "Copied"));

        dialog.dismiss();
        // The close listener runs from posted work, so the looper must idle first.
        ShadowLooper.idleMainLooper();
        assertTrue(closed[0]);
    }

    @Test
    public void withoutAListenerAButtonCloses() {
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        OptionDialog dialog = new OptionDialog(activity);
        dialog.addButton(1, "Cancel");
        dialog.show();
        Dialog shown = ShadowDialog.getLatestDialog();
        findText(shown.getWindow().getDecorView(), "Cancel").performClick();
        // With no listener, any button click dismisses the dialog.
        assertFalse(shown.isShowing());
    }
}

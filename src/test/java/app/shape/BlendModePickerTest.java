/*
 * Tests a blend mode picker. Reading a mode from text must map a legacy name and an alias, and
 * send unprefixed or unknown names to "normal". The picker's dialog must list 19 rows, and tapping
 * the blend mode title must open a second dialog with a web view.
 */
package app.shape;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNotSame;

import android.app.Dialog;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.ScrollView;
import android.widget.TextView;

import org.junit.Test;

import app.EditorTesting;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;

import java.util.ArrayList;

import app.MainActivity;

@RunWith(RobolectricTestRunner.class)
public class BlendModePickerTest {
    @Test
    public void legacyAndUnknownNamesAreRead() {
        BlendModePicker picker = new BlendModePicker();
        picker.setFromString("v2:multiply2");
        // "multiply2" is read as "multiply", and serialize() writes the "v2:" form back.
        assertEquals("v2:multiply", picker.serialize());
        picker.setFromString("v2:add");
        // "add" is stored under the name "plus".
        assertEquals("plus", picker.getModeName());
        picker.setFromString("screen");
        // A name without the "v2:" prefix isn't recognised and falls back to "normal", as an
        // unknown v2 name does below.
        assertEquals("normal", picker.getModeName());
        picker.setFromString("v2:sepia");
        assertEquals("normal", picker.getModeName());
    }

    @Test
    public void theDialogListsItsModesAndOpensTheirHelp() {
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        // The last three arguments are passed as null, so the dialog must open without them.
        new BlendModePicker().showDialog(activity, null, null, null);
        Dialog dialog = ShadowDialog.getLatestDialog();
        View root = dialog.getWindow().getDecorView();
        // The rows are the children of the scroll view's single child.
        ViewGroup rows = (ViewGroup) EditorTesting.find(root, ScrollView.class).getChildAt(0);
        assertEquals(19, rows.getChildCount());
        ArrayList<View> found = new ArrayList<>();
        // findViewsWithText matches text that contains the string, ignoring case, so exactly one
        // view may contain "Cancel".
        root.findViewsWithText(found, "Cancel", View.FIND_VIEWS_WITH_TEXT);
        assertEquals(1, found.size());

        found.clear();
        root.findViewsWithText(found, "Blend mode", View.FIND_VIEWS_WITH_TEXT);
        // The first view whose text contains "Blend mode" is clicked. Idling then lets any posted
        // work open the help dialog.
        found.get(0).performClick();
        ShadowLooper.idleMainLooper();

        assertNotSame(dialog, ShadowDialog.getLatestDialog());
        // The newest dialog must differ from the picker's and hold a web view.
        assertNotNull(EditorTesting.find(ShadowDialog.getLatestDialog().getWindow().getDecorView(), WebView.class));
    }

}

/*
 * Tests that the colour dialog's eyedropper sets a shape's colour from a pixel of the editor's
 * photo, for the plain fill and for one stop of a fill gradient. ovalWithMenu paints the photo's
 * top left 40x40 square 0xFFC01020, adds an oval, taps its menu handle and picks a row.
 * pickFromPhoto finds the dialog's ColorPreview, presses the hide-panel button beside it, taps the
 * photo at (10, 10) and confirms with Select. In the gradient test the colour dialog is opened
 * from the gradient sheet, so the sheet is the dialog that must hide and come back.
 */
package app;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Dialog;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.view.View;
import android.view.ViewGroup;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;

import app.shape.ShapeObject;
import lib.widget.ColorPreview;
import lib.widget.GradientPickerTest;
import res.DimenRes;
import util.DisplayUtils;

/**
 * A shape's fill colour and a stop of its fill gradient from its menu, picked with the
 * eyedropper on the editor's photo.
 */
@RunWith(RobolectricTestRunner.class)
public class ItemColorEditorTest {

    /**
     * Searches depth-first, children in index order, and returns the first ColorPreview found, or
     * null if the tree has none.
     */
    private static ColorPreview findPreview(View view) {
        if (view instanceof ColorPreview) {
            return (ColorPreview) view;
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                ColorPreview found = findPreview(((ViewGroup) view).getChildAt(i));
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    /**
     * An oval on the editor's photo, whose top left corner is 0xFFC01020, with the row of its
     * menu clicked.
     */
    private static ShapeObject ovalWithMenu(MainActivity activity, String row) {
        Paint paint = new Paint();
        paint.setColor(0xFFC01020);
        // The canvas draws straight into the photo bitmap, so the square from 0 to 40 covers the
        // point tapped later at (10, 10).
        new Canvas(activity.editorView.getPhoto()).drawRect(0, 0, 40, 40, paint);
        EditorTesting.addShape(activity, "Oval");
        ShapeObject oval = (ShapeObject) activity.editorView.getItems().getSelected();
        float scale = EditorTesting.scale(activity);
        // Screen sizes are divided by the editor's scale to become photo units.
        float r = activity.getResources().getDimension(DimenRes.handleRadius) / scale;
        // The tap at x 200 lands two handle radii plus a 4 dp gap below y 60. This is the same
        // offset from a shape's top edge that ObjectToolsTest.openMenu uses to reach the menu
        // handle.
        EditorTesting.drag(activity, 200, 60 + 2 * r + DisplayUtils.dpToPx(activity, 4) / scale);
        EditorTesting.clickRow(row);
        return oval;
    }

    /**
     * Presses the colour dialog's hide-panel button and taps the photo's corner.
     */
    private static void pickFromPhoto(MainActivity activity, Dialog picker, Dialog hidden) {
        // If no ColorPreview is found this throws, which fails the test.
        ColorPreview preview = findPreview(picker.getWindow().getDecorView());
        ((ViewGroup) preview.getParent()).getChildAt(3).performClick();
        // The hide is posted, so the looper is run before the dialog's state is checked.
        ShadowLooper.idleMainLooper();
        assertFalse("the hide-panel button hides the dialog", hidden.isShowing());
        // The tap position is in photo units and falls inside the painted square.
        EditorTesting.drag(activity, 10, 10);
        assertTrue(hidden.isShowing() && picker.isShowing());
        assertEquals(0xFFC01020, preview.getColor());
        EditorTesting.clickText(picker.getWindow().getDecorView(), "Select");
    }

    @Test
    public void theEyedropperGivesTheFillTheColourOfATappedPhotoPixel() {
        MainActivity activity = EditorTesting.start();
        ShapeObject oval = ovalWithMenu(activity, "Fill color");
        Dialog picker = ShadowDialog.getLatestDialog();
        // The fill colour dialog is both the picker and the dialog that hides itself.
        pickFromPhoto(activity, picker, picker);
        // The oval staying selected shows that the tap did not reach the editor's items.
        assertTrue("the tap went to the eyedropper, not to the items", oval.isSelected());
        assertEquals(0xFFC01020, oval.getFillColor().getFirstColor());
    }

    @Test
    public void theEyedropperGivesAGradientStopTheColourOfATappedPhotoPixel() {
        MainActivity activity = EditorTesting.start();
        ShapeObject oval = ovalWithMenu(activity, "Fill gradient");
        Dialog sheet = ShadowDialog.getLatestDialog();
        // Clicking the stop at index 1 opens a colour dialog, which becomes the latest dialog used
        // on the next line.
        GradientPickerTest.stopButton(sheet, 1).performClick();
        ShadowLooper.idleMainLooper();
        pickFromPhoto(activity, ShadowDialog.getLatestDialog(), sheet);
        // The colour picked for the stop reaches the oval only after the sheet's OK.
        EditorTesting.clickText(sheet.getWindow().getDecorView(), "OK");
        // The added stop sits between the two ends.
        assertEquals(0xFFC01020, oval.getFillColor().getColors()[1]);
    }
}

/*
 * Tests Object, Emoji from start to finish on the grey editor. openPicker reaches the picker's
 * grid through the Object menu and waits for its cells, and tab finds a category tab by its
 * content description. Each test then clicks cells, OK or menu rows and reads the sticker that is
 * selected afterwards. The first test starts a second activity and expects the picked emoji first
 * under Recent, so recents must outlive the activity. The last test builds a sticker directly and
 * drives its menu with slide and TextObjectTest's menu and render helpers.
 */
package app;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Dialog;
import android.graphics.Bitmap;
import android.graphics.RectF;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;

import app.shape.EmojiObject;
import app.shape.SpanList;
import lib.widget.ProgressSlider;

/**
 * Emoji stickers added by Object, Emoji from the emoji picker.
 */
@RunWith(RobolectricTestRunner.class)
public class EmojiObjectTest {
    /**
     * Object, Emoji: the picker's grid once its lists are loaded.
     */
    static RecyclerView openPicker(MainActivity activity) throws InterruptedException {
        EditorTesting.clickText(activity.getWindow().getDecorView(), "Object");
        EditorTesting.clickRow("Emoji");
        // The grid is the first RecyclerView in the latest dialog, which the Emoji row has just
        // opened.
        RecyclerView grid = EditorTesting.find(ShadowDialog.getLatestDialog().getWindow().getDecorView(), RecyclerView.class);
        // Polls until the grid has at least one cell, idling the main looper each round so posted
        // loading work can finish. 500 rounds of 10 ms give up after about five seconds, and the
        // grid is returned even if it is still empty.
        for (int i = 0; i < 500 && grid.getChildCount() == 0; i++) {
            Thread.sleep(10);
            ShadowLooper.idleMainLooper();
        }
        return grid;
    }


    /**
     * Idles the main looper after the click, so work the click posts has run before the test goes
     * on.
     */
    private static void click(View view) {
        view.performClick();
        ShadowLooper.idleMainLooper();
    }

    /**
     * The tab of the category, found by its tooltip.
     */
    private static View tab(String title) {
        // Tabs are matched by content description, not by shown text. The first match is taken,
        // and get(0) throws if no view carries the title.
        Dialog dialog = ShadowDialog.getLatestDialog();
        java.util.ArrayList<View> found = new java.util.ArrayList<>();
        dialog.getWindow().getDecorView().findViewsWithText(found, title, View.FIND_VIEWS_WITH_CONTENT_DESCRIPTION);
        return found.get(0);
    }

    @Test
    public void pickedEmojiIsAddedAndFirstInTheRecentsAfterARestart() throws Exception {
        MainActivity activity = EditorTesting.start();
        RecyclerView grid = openPicker(activity);
        click(tab("People"));
        // Third cell of the People tab. The assertion below expects it to hold the same two-char
        // emoji that Recent later shows first.
        click(grid.getChildAt(2));
        EditorTesting.clickText(ShadowDialog.getLatestDialog().getWindow().getDecorView(), "OK");

        // After OK, the new sticker is the editor's selected item.
        EmojiObject sticker = (EmojiObject) activity.editorView.getItems().getSelected();
        assertEquals("\ud83d\udc4d", sticker.getSpans().toString());
        RectF box = sticker.getSortedBounds(new RectF());
        Bitmap window = WindowCapture.capture(activity);
        int drawn = 0;
        // Samples every 2 photo pixels inside the sticker's bounds, 2 in from each edge, and
        // counts window pixels that differ from the grey background. More than 200 such points
        // shows a glyph was drawn, not just an empty box.
        for (float y = box.top + 2; y < box.bottom - 2; y += 2) {
            for (float x = box.left + 2; x < box.right - 2; x += 2) {
                if (EditorTesting.pixelAt(activity, window, x, y) != EditorTesting.GREY) {
                    drawn++;
                }
            }
        }
        assertTrue("emoji pixels: " + drawn, drawn > 200);

        // A new activity on a fresh photo, so the Recent list can only come from state kept
        // outside the first activity.
        MainActivity restarted = EditorTesting.start();
        grid = openPicker(restarted);
        click(tab("Recent"));
        click(grid.getChildAt(0));
        EditorTesting.clickText(ShadowDialog.getLatestDialog().getWindow().getDecorView(), "OK");

        sticker = (EmojiObject) restarted.editorView.getItems().getSelected();
        assertEquals("\ud83d\udc4d", sticker.getSpans().toString());
    }

    @Test
    public void aCellShownAgainWithAnotherTabsEmojiIsRedrawn() throws Exception {
        RecyclerView grid = openPicker(EditorTesting.start());
        click(tab("People"));
        for (int i = 0; i < grid.getChildCount(); i++) {
            // Clears each People cell's invalidated flag, so only a redraw caused by the tab
            // switch is counted.
            Shadows.shadowOf(grid.getChildAt(i)).clearWasInvalidated();
        }
        click(tab("Emotions"));
        // The first cell is reused for the Emotions list and must have been invalidated to show
        // its new emoji.
        assertTrue(Shadows.shadowOf(grid.getChildAt(0)).wasInvalidated());
    }

    @Test
    public void longPressOffersTheVariantsAndTheLetterIndexAddsLetters() throws Exception {
        MainActivity activity = EditorTesting.start();
        RecyclerView grid = openPicker(activity);
        click(tab("People"));
        grid.getChildAt(2).performLongClick();
        // The long press shows the variants in a popup window, not a dialog, so its content view
        // is taken from the application's shadow.
        View variants = Shadows.shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView();
        EditorTesting.clickText(variants, "\ud83d\udc4d\ud83c\udffd");
        EditorTesting.clickText(ShadowDialog.getLatestDialog().getWindow().getDecorView(), "ABC");
        // After ABC the grid is measured and laid out by hand at its current size, so the letter
        // cells exist before the first one is clicked.
        grid.measure(View.MeasureSpec.makeMeasureSpec(grid.getWidth(), View.MeasureSpec.EXACTLY),
            View.MeasureSpec.makeMeasureSpec(grid.getHeight(), View.MeasureSpec.EXACTLY));
        grid.layout(grid.getLeft(), grid.getTop(), grid.getRight(), grid.getBottom());
        click(grid.getChildAt(0));
        EditorTesting.clickText(ShadowDialog.getLatestDialog().getWindow().getDecorView(), "OK");

        EmojiObject sticker = (EmojiObject) activity.editorView.getItems().getSelected();
        // joinTexts joins the spans with commas: the chosen skin-tone variant, then the letter A,
        // both in the one sticker.
        assertEquals("\ud83d\udc4d\ud83c\udffd,A", sticker.getSpans().joinTexts());
    }

    /**
     * Moves the first slider of the latest dialog to the value.
     */
    static void slide(int value) {
        // Idles the looper after setting the slider, so the new value reaches the sticker before
        // the next menu row is picked.
        EditorTesting.find(ShadowDialog.getLatestDialog().getWindow().getDecorView(), ProgressSlider.class).setProgress(value);
        ShadowLooper.idleMainLooper();
    }

    @Test
    public void stickerMenuSetsSpacingHueFlipAndShadow() {
        MainActivity activity = EditorTesting.start();
        EmojiObject sticker = new EmojiObject(activity);
        SpanList spans = new SpanList();
        spans.addText("\ud83d\ude00");
        spans.addText("\ud83c\udf4e");
        sticker.setSpans(spans);
        activity.editorView.getItems().addItem(sticker);
        // The sticker's pixels before any setting, compared at the end to show that the settings
        // change what is drawn.
        int[] plain = TextObjectTest.render(sticker);

        TextObjectTest.menu(activity, sticker, "Spacing");
        slide(50);
        TextObjectTest.menu(activity, sticker, "Hue");
        slide(120);
        // Flip opens no slider; picking the row alone enables it, as the isFlipXEnabled check
        // shows.
        TextObjectTest.menu(activity, sticker, "Flip");
        TextObjectTest.menu(activity, sticker, "Shadow");
        slide(40);

        assertEquals(50, sticker.getSpacing());
        assertEquals(120, sticker.getHue());
        assertTrue(sticker.isFlipXEnabled());
        assertTrue(sticker.hasShadow());
        assertFalse(java.util.Arrays.equals(plain, TextObjectTest.render(sticker)));
    }
}

/*
 * Exercises text items through the editor UI. addText uses Object, Text and types into the dialog.
 * menu taps an item at its centre and clicks rows. render draws one item alone into a bitmap sized
 * to its box, so two states can be compared pixel by pixel. Tests read the item's getters, compare
 * renders before and after a change, or sample the captured window. Each helper acts on whatever
 * dialog ShadowDialog reports as latest, so calls must come in the order the dialogs open.
 */
package app;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.RectF;
import android.net.Uri;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;

import app.shape.EditableItem;
import app.shape.EmojiObject;
import app.shape.FontEntry;
import app.shape.SpanList;
import app.shape.TextObject;
import lib.widget.ProgressSlider;

/**
 * Texts added by Object, Text and changed through their menu.
 */
@RunWith(RobolectricTestRunner.class)
public class TextObjectTest {
    /**
     * Holds the named photo of the placeholder test.
     */
    @Rule
    public TemporaryFolder folder = new TemporaryFolder();

    /**
     * Object, Text, then the text typed in the text dialog.
     */
    static TextObject addText(MainActivity activity, String text) {
        // Once the Text row is clicked, the text dialog is the latest one for typeAndAccept. The
        // result is the selected item cast to TextObject.
        EditorTesting.clickText(activity.getWindow().getDecorView(), "Object");
        EditorTesting.clickRow("Text");
        typeAndAccept(text);
        return (TextObject) activity.editorView.getItems().getSelected();
    }

    static void typeAndAccept(String text) {
        // The first EditText in the latest dialog takes the text, replacing what it held, and then
        // OK is clicked.
        Dialog dialog = ShadowDialog.getLatestDialog();
        findEditText(dialog.getWindow().getDecorView()).setText(text);
        EditorTesting.clickText(dialog.getWindow().getDecorView(), "OK");
    }

    /**
     * Depth-first: the first EditText in child order wins, and null means none.
     */
    private static EditText findEditText(View view) {
        if (view instanceof EditText) {
            return (EditText) view;
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                EditText found = findEditText(((ViewGroup) view).getChildAt(i));
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    /**
     * A tap on the selected item opens its menu, then the rows are clicked in turn.
     */
    static void menu(MainActivity activity, EditableItem item, String... rows) {
        // A drag at the item's centre acts as the tap. The rows are then clicked in order, each in
        // the list the previous one opened.
        EditorTesting.drag(activity, item.getCenterX(), item.getCenterY());
        for (String row : rows) {
            EditorTesting.clickRow(row);
        }
    }

    /**
     * The item drawn alone, its box at the bitmap's origin.
     */
    static int[] render(EditableItem item) {
        RectF box = item.getSortedBounds(new RectF());
        // The size is truncated and then one is added. A 120.6 by 30.2 box gives 121 by 31 pixels,
        // so the fractional edge is kept. Two renders compare equal only if their box sizes match
        // as well.
        Bitmap bitmap = Bitmap.createBitmap((int) box.width() + 1, (int) box.height() + 1, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        // Moving the canvas by the box's top-left draws the item with its box at the origin.
        canvas.translate(-box.left, -box.top);
        item.draw(canvas, false, false);
        int[] pixels = new int[bitmap.getWidth() * bitmap.getHeight()];
        bitmap.getPixels(pixels, 0, bitmap.getWidth(), 0, 0, bitmap.getWidth(), bitmap.getHeight());
        return pixels;
    }

    @Test
    public void typedTextIsSeenOnThePhotoInABoxThatFitsIt() {
        MainActivity activity = EditorTesting.start();
        TextObject text = addText(activity, "Hello");

        assertEquals("Hello", text.getText());
        RectF box = text.getSortedBounds(new RectF());
        // Hello on one line must be wider than 1.5 times its height.
        assertTrue(box.width() > 1.5f * box.height());
        Bitmap window = WindowCapture.capture(activity);
        int white = 0;
        // Every second pixel of the box is sampled. More than 100 white samples show the text is
        // drawn, and (20, 20) stays the grey photo.
        for (float y = box.top; y < box.bottom; y += 2) {
            for (float x = box.left; x < box.right; x += 2) {
                if (EditorTesting.pixelAt(activity, window, x, y) == Color.WHITE) {
                    white++;
                }
            }
        }
        assertTrue("white text pixels: " + white, white > 100);
        assertEquals(EditorTesting.GREY, EditorTesting.pixelAt(activity, window, 20, 20));

        menu(activity, text, "Edit text");
        typeAndAccept("Hello again");
        assertEquals("Hello again", text.getText());
        // Compared with the box measured before the edit, so the longer text must widen it.
        assertTrue(text.getSortedBounds(new RectF()).width() > box.width());
    }

    @Test
    public void fontFromTheListOfPresetsAndMachineFontsIsKeptByPath() {
        MainActivity activity = EditorTesting.start();
        TextObject text = addText(activity, "Font");
        int[] preset = render(text);

        menu(activity, text, "Font", "DejaVuSerif");

        String path = "/usr/share/fonts/truetype/dejavu/DejaVuSerif.ttf";
        // The item keeps the picked font by its file path.
        assertEquals(path, text.getFont().getPath());
        assertFalse(java.util.Arrays.equals(preset, render(text)));
        assertEquals("DejaVuSerif", FontEntry.find(path).getName());
        // An unknown name falls back to the default entry.
        assertEquals(FontEntry.getDefault(), FontEntry.find("System.Unknown"));
    }

    @Test
    public void initialPositionFromTheGravityPickerMovesTheText() {
        MainActivity activity = EditorTesting.start();
        TextObject text = addText(activity, "Corner");

        menu(activity, text, "Initial position", "Right - Bottom");

        RectF box = text.getSortedBounds(new RectF());
        // Right - Bottom puts the box's right and bottom edges at 400 and 300, within 1.
        assertEquals(400, box.right, 1f);
        assertEquals(300, box.bottom, 1f);
    }

    @Test
    public void rightToLeftTextIsStackedInVisualOrder() {
        MainActivity activity = EditorTesting.start();
        // Right to left, "\u05d0A" shows as "A\u05d0": the vertical columns of both must match.
        TextObject rtl = addText(activity, "\u05d0A");
        // Both texts get the same vertical left-to-right orientation, so any difference between
        // their renders comes from character order.
        menu(activity, rtl, "Orientation", "Vertical, left to right");
        TextObject ltr = addText(activity, "A\u05d0");
        menu(activity, ltr, "Orientation", "Vertical, left to right");

        // This row sets orientation 1.
        assertEquals(1, rtl.getOrientation());
        assertArrayEquals(render(ltr), render(rtl));
    }

    @Test
    public void placeholderTagIsFilledInWithThePhotoName() throws Exception {
        // The file name without its extension, holiday, is what the tag must show. The text keeps
        // the tag while its drawing matches a plain "holiday".
        File file = TestFiles.writePng(folder.newFile("holiday.png"), 400, 300, Color.GRAY);
        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.fromFile(file));
        MainActivity activity = Robolectric.buildActivity(MainActivity.class, intent).setup().get();

        TextObject tagged = addText(activity, "{#name#}");
        TextObject plain = addText(activity, "holiday");

        assertEquals("{#name#}", tagged.getText());
        assertArrayEquals(render(plain), render(tagged));
    }

    @Test
    public void warpFromItsDialogBendsTheTextAndTurnsOff() {
        MainActivity activity = EditorTesting.start();
        TextObject text = addText(activity, "Warped text");
        int[] straight = render(text);

        menu(activity, text, "Warp");
        // OK accepts the dialog's settings, which turns warp on.
        EditorTesting.clickText(ShadowDialog.getLatestDialog().getWindow().getDecorView(), "OK");
        assertTrue(text.getWarp().isEnabled());
        assertFalse(java.util.Arrays.equals(straight, render(text)));

        // Use warp turns it off, and the render must return exactly to the straight one.
        menu(activity, text, "Use warp");
        assertFalse(text.getWarp().isEnabled());
        assertArrayEquals(straight, render(text));
    }

    @Test
    public void textAndEmojiStatesAreKeptWhenTheEditorIsRecreated() {
        ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class).setup();
        TextObject text = addText(controller.get(), "Kept\nlines");
        // These changes are made in code, not by menu, so the encoded states cover letter spacing,
        // warp, initial position, two emoji spans and hue.
        text.setLetterSpacing(10);
        text.getWarp().setEnabled(true);
        text.getInitialPosition().parseValue("v2:2");
        EmojiObject sticker = new EmojiObject(controller.get());
        SpanList spans = new SpanList();
        spans.addText("\ud83d\ude00");
        spans.addText("\u2764\ufe0f");
        sticker.setSpans(spans);
        sticker.setHue(40);
        controller.get().editorView.getItems().addItem(sticker);
        // Encoded before recreate. Afterwards the items must come back in the same order, text
        // then emoji, with identical encodings.
        String state = text.createState().encode();
        String stickerState = sticker.createState().encode();

        // Robolectric destroys the activity and creates it again, passing the saved state.
        controller.recreate();

        java.util.List<EditableItem> restored = controller.get().editorView.getItems().getItems();
        assertTrue(restored.get(0) instanceof TextObject);
        assertEquals(state, restored.get(0).createState().encode());
        assertTrue(restored.get(1) instanceof EmojiObject);
        assertEquals(stickerState, restored.get(1).createState().encode());
    }

    @Test
    public void textMenuSetsOutlineSpacingAlignmentBlurAndShadows() {
        MainActivity activity = EditorTesting.start();
        TextObject text = addText(activity, "Two\nlines here");
        int[] plain = render(text);

        // Each slider row is reached by opening the menu again, and slide sets its value.
        menu(activity, text, "Outline");
        EmojiObjectTest.slide(80);
        menu(activity, text, "Letter spacing");
        EmojiObjectTest.slide(20);
        menu(activity, text, "Alignment", "Right");
        menu(activity, text, "Blur");
        EmojiObjectTest.slide(30);
        menu(activity, text, "Shadow");
        EmojiObjectTest.slide(50);
        menu(activity, text, "Inner shadow");
        EmojiObjectTest.slide(50);

        assertEquals(80, text.getOutlineSize());
        assertEquals(20, text.getLetterSpacing());
        // The Right alignment reads back as 2.
        assertEquals(2, text.getAlign());
        assertEquals(30, text.getBlur());
        assertTrue(text.hasShadow() && text.hasInnerShadow());
        assertFalse(java.util.Arrays.equals(plain, render(text)));
    }

    @Test
    public void boldPaddingAndWrapFromTheMenuChangeTheText() {
        MainActivity activity = EditorTesting.start();
        TextObject text = addText(activity, "Two words");
        int[] plain = render(text);
        RectF box = text.getSortedBounds(new RectF());

        menu(activity, text, "Font style", "Bold");
        assertFalse(java.util.Arrays.equals(plain, render(text)));
        menu(activity, text, "Padding");
        // Padding 40 must widen the box by more than 20 over the plain one.
        EmojiObjectTest.slide(40);
        assertTrue(text.getSortedBounds(new RectF()).width() > box.width() + 20);
        // Wrapped after 5 characters, the words stand on two lines.
        menu(activity, text, "Wrap length");
        EmojiObjectTest.slide(5);
        assertEquals(5, text.getWrapLength());
        // Two lines make the box taller than 1.5 times the single-line box measured at the start.
        assertTrue(text.getSortedBounds(new RectF()).height() > 1.5f * box.height());
    }

    @Test
    public void warpDialogShapePageSetsTheShapeWarp() {
        MainActivity activity = EditorTesting.start();
        TextObject text = addText(activity, "Round text");

        menu(activity, text, "Warp");
        View dialog = ShadowDialog.getLatestDialog().getWindow().getDecorView();
        EditorTesting.clickText(dialog, "Shape");
        EditorTesting.clickText(dialog, "Intensity");
        // Intensity opens a popup window rather than a dialog. Its slider is set to 40 directly
        // before OK.
        View popup = Shadows.shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView();
        EditorTesting.find(popup, ProgressSlider.class).setProgress(40);
        EditorTesting.clickText(dialog, "OK");

        // The Shape page sets warp type 1 with the Oval shape.
        assertEquals(1, text.getWarp().getType());
        assertEquals(40, text.getWarp().getIntensity());
        assertEquals("Oval", text.getWarp().getShape());

        // Reset, once confirmed, brings the default warp back.
        menu(activity, text, "Warp");
        dialog = ShadowDialog.getLatestDialog().getWindow().getDecorView();
        // findViewsWithText matches descriptions that contain the word, ignoring case, so only the
        // exact Reset ones are kept. The first opens a confirmation dialog, whose Reset button
        // confirms.
        java.util.ArrayList<View> reset = new java.util.ArrayList<>();
        dialog.findViewsWithText(reset, "Reset", View.FIND_VIEWS_WITH_CONTENT_DESCRIPTION);
        reset.removeIf(v -> !"Reset".contentEquals(v.getContentDescription()));
        reset.get(0).performClick();
        EditorTesting.clickText(ShadowDialog.getLatestDialog().getWindow().getDecorView(), "Reset");
        EditorTesting.clickText(dialog, "OK");
        // After the reset, warp type is 0 and intensity is 100.
        assertEquals(0, text.getWarp().getType());
        assertEquals(100, text.getWarp().getIntensity());
    }

    @Test
    public void textDialogOffersTheTextsTypedBefore() {
        MainActivity activity = EditorTesting.start();
        addText(activity, "First words");

        // The second text dialog lists the earlier text. Picking it and pressing OK adds a second
        // item with that text.
        EditorTesting.clickText(activity.getWindow().getDecorView(), "Object");
        EditorTesting.clickRow("Text");
        View dialog = ShadowDialog.getLatestDialog().getWindow().getDecorView();
        EditorTesting.clickText(dialog, "First words");
        EditorTesting.clickText(dialog, "OK");

        assertEquals("First words", ((TextObject) activity.editorView.getItems().getSelected()).getText());
        assertEquals(2, activity.editorView.getItems().getItems().size());
    }
}

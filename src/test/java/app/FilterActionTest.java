/*
 * Tests the editor's Filter action on a 40x30 photo: orange in columns 0 to 19 and blue in 20 to
 * 39, so x 5 reads the orange half and x 35 the blue half. open clicks Filter in the action row,
 * then the kind's row and the filter's cell. applyAll walks a flat table of title, settings step
 * and check step, resets the photo before each filter and presses Apply between the two steps.
 * Helpers find sliders, the colour row and buttons in the settings panel, the last child of the
 * column holding the action row. touch maps photo points through the editor's image matrix before
 * dispatching them.
 */
package app;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;

import org.junit.Rule;
import org.junit.Test;

import lib.widget.OptionDialogTest;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;

import java.io.File;
import java.io.FileOutputStream;

import lib.widget.ColorPickerRow;
import lib.widget.ColorPreview;
import lib.widget.ProgressSlider;
import res.DimenRes;

/**
 * The editor's Filter action: the filters of the four lists that call no native, applied to a
 * small photo, a few that do, and the parts of an open filter (thumbnails, guide, tapped point,
 * buttons, colour row, kept settings, Apply and Cancel).
 */
@RunWith(RobolectricTestRunner.class)
public class FilterActionTest {
    private static final int ORANGE = Color.rgb(200, 100, 50);
    private static final int BLUE = Color.rgb(50, 100, 200);
    /**
     * Each channel of ORANGE subtracted from 255: 255-200=55, 255-100=155, 255-50=205. This is the
     * exact colour an inverted orange pixel must have.
     */
    private static final int INVERTED_ORANGE = Color.rgb(55, 155, 205);

    @Rule
    public TemporaryFolder folder = new TemporaryFolder();

    /**
     * One step of a filter: settings made in its panel before Apply, or the check of the result.
     */
    private interface Step {
        /**
         * result is null in a settings step, because nothing has been applied yet; in a check step
         * it is the editor's photo after Apply.
         */
        void run(MainActivity activity, Bitmap result);
    }

    /**
     * 40 x 30: the left half orange, the right half blue.
     */
    private static Bitmap photo() {
        Bitmap photo = Bitmap.createBitmap(40, 30, Bitmap.Config.ARGB_8888);
        for (int x = 0; x < 40; x++) {
            for (int y = 0; y < 30; y++) {
                // x below 20 is orange, so each half is exactly 20 columns wide and every row is
                // the same.
                photo.setPixel(x, y, x < 20 ? ORANGE : BLUE);
            }
        }
        return photo;
    }

    private static MainActivity start() {
        // Unlike EditorTesting.start, no window capture or grey photo; tests read the editor's
        // bitmap, not the screen.
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        activity.editorView.setPhoto(photo());
        return activity;
    }

    private static View dialog() {
        return ShadowDialog.getLatestDialog().getWindow().getDecorView();
    }

    /**
     * Clicks the dialog row or thumbnail cell labelled text.
     */
    private static void pick(String text) {
        ((View) OptionDialogTest.findText(dialog(), text).getParent()).performClick();
        // The label's parent is the clickable row or cell; idling lets the dialog it opens, or the
        // filter it starts, appear.
        ShadowLooper.idleMainLooper();
    }

    private static void open(MainActivity activity, String kind, String title) {
        // Filter is found among the action row's texts; the kind row and the filter's thumbnail
        // cell are then clicked in the dialogs these open.
        OptionDialogTest.findText(activity.actionRow, "Filter").performClick();
        pick(kind);
        pick(title);
    }

    /**
     * The settings panel of the open filter, under the canvas.
     */
    private static View panel(MainActivity activity) {
        // The panel is taken as the last child of the action row's parent, so this relies on the
        // panel being the last view added to that column.
        ViewGroup column = (ViewGroup) activity.actionRow.getParent();
        return column.getChildAt(column.getChildCount() - 1);
    }

    private static ProgressSlider slider(MainActivity activity, String title) {
        // The title's text view sits two levels under its ProgressSlider, so its grandparent is
        // cast to the slider.
        return (ProgressSlider) OptionDialogTest.findText(panel(activity), title).getParent().getParent();
    }

    private static void slide(MainActivity activity, String title, int progress) {
        slider(activity, title).setProgress(progress);
        ShadowLooper.idleMainLooper();
    }

    /**
     * Depth-first: the root itself if it matches, otherwise the first match among the children in
     * order, otherwise null.
     */
    private static <T extends View> T first(View root, Class<T> type) {
        if (type.isInstance(root)) {
            return type.cast(root);
        }
        if (root instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) root).getChildCount(); i++) {
                T found = first(((ViewGroup) root).getChildAt(i), type);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    /**
     * Picks the colour of the panel's colour row through its picker's hex editor.
     */
    private static void pickColor(MainActivity activity, String hex) {
        // Opens the colour picker from the preview inside the panel's ColorPickerRow.
        first(first(panel(activity), ColorPickerRow.class), ColorPreview.class).performClick();
        View picker = dialog();
        // Beside the picker's preview: add preset, edit hex, hide panel.
        ((ViewGroup) first(picker, ColorPreview.class).getParent()).getChildAt(2).performClick();
        // The hex editor is now the latest dialog, so dialog() returns it, while picker still
        // holds the picker's view for the later Select click.
        first(dialog(), EditText.class).setText(hex);
        OptionDialogTest.findText(dialog(), "OK").performClick();
        OptionDialogTest.findText(picker, "Select").performClick();
        ShadowLooper.idleMainLooper();
    }

    private static void press(MainActivity activity, boolean apply) {
        // The action mode bar's first child holds the buttons: index 0 is Cancel and the last
        // child is Apply.
        ViewGroup bar = (ViewGroup) activity.getActionModeBar().getChildAt(0);
        bar.getChildAt(apply ? bar.getChildCount() - 1 : 0).performClick();
        ShadowLooper.idleMainLooper();
    }

    /**
     * Applies each filter of the kind to the photo after its settings step and checks the result.
     */
    private static void applyAll(String kind, Object... table) {
        MainActivity activity = start();
        // table holds triples of title, settings step or null, and check step. A length that is
        // not a multiple of three fails with an index error.
        for (int i = 0; i < table.length; i += 3) {
            // A fresh photo for each filter, so no result builds on the one before; the activity
            // is shared by all filters of the kind.
            activity.editorView.setPhoto(photo());
            open(activity, kind, (String) table[i]);
            if (table[i + 1] != null) {
                ((Step) table[i + 1]).run(activity, null);
            }
            press(activity, true);
            ((Step) table[i + 2]).run(activity, activity.editorView.getPhoto());
        }
    }

    private static Step unchanged() {
        return (a, r) -> {
            // Both halves keep their exact colours. This is used for Original and for filters
            // whose default settings leave the photo as it was.
            assertEquals(ORANGE, r.getPixel(5, 15));
            assertEquals(BLUE, r.getPixel(35, 15));
        };
    }

    private static void assertGray(int color) {
        // Grey means equal red, green and blue, whatever the brightness.
        assertTrue(Color.red(color) == Color.green(color) && Color.green(color) == Color.blue(color));
    }

    @Test
    public void effectFiltersChangeThePhotoAsTheirSettingsSay() {
        // Without a settings step a filter runs on its defaults, so each check states what those
        // defaults do; for example, Opacity halves alpha to 0x80 and Invert gives INVERTED_ORANGE.
        applyAll("Effect",
                "Original", null, unchanged(),
                "Color correction", (Step) (a, r) -> slide(a, "Brightness", 60),
                (Step) (a, r) -> assertTrue(Color.green(r.getPixel(5, 15)) > 130),
                "Color splash brush", null, (Step) (a, r) -> assertGray(r.getPixel(5, 15)),
                "Fill", null, (Step) (a, r) -> assertTrue(Color.blue(r.getPixel(5, 15)) > 120),
                "Sepia", null, (Step) (a, r) -> {
                    // Sepia on the blue half still orders the channels red over green over blue.
                    int c = r.getPixel(35, 15);
                    assertTrue(Color.red(c) > Color.green(c) && Color.green(c) > Color.blue(c));
                },
                "Warm light", null, (Step) (a, r) -> assertTrue(Color.red(r.getPixel(5, 15)) > 240),
                "High contrast black and white", null, (Step) (a, r) -> assertGray(r.getPixel(35, 15)),
                "Eraser", (Step) (a, r) -> pickColor(a, "#0000FF"),
                (Step) (a, r) -> assertEquals(Color.BLUE, r.getPixel(5, 15)),
                "Opacity", null, (Step) (a, r) -> assertEquals(0x80, Color.alpha(r.getPixel(5, 15))),
                "Overlay", null, unchanged(),
                "Grayscale", (Step) (a, r) -> slide(a, "Amount", 100),
                (Step) (a, r) -> assertGray(r.getPixel(5, 15)),
                "Invert", null, (Step) (a, r) -> assertEquals(INVERTED_ORANGE, r.getPixel(5, 15)),
                "Swap channels", (Step) (a, r) -> {
                    // The swap setting is a row labelled with its current value. Clicking it opens
                    // a choice where Red and Green is picked, so orange (200, 100, 50) becomes
                    // (100, 200, 50).
                    OptionDialogTest.findText(panel(a), "Swap channels: Red \u21c4 Blue").performClick();
                    pick("Red \u21c4 Green");
                }, (Step) (a, r) -> assertEquals(Color.rgb(100, 200, 50), r.getPixel(5, 15)));
    }

    @Test
    public void transformFiltersMoveThePixelsAsTheirSettingsSay() {
        applyAll("Transform",
                "Original", null, unchanged(),
                "Round corners", (Step) (a, r) -> slide(a, "Radius", 1000),
                (Step) (a, r) -> assertEquals(0, Color.alpha(r.getPixel(0, 0))),
                "Reflection", null, (Step) (a, r) -> {
                    // Reflection comes back narrower than the 40-pixel source and fades: a pixel
                    // in the bottom row, a quarter across, is not fully opaque.
                    assertTrue(r.getWidth() < 40);
                    assertTrue(Color.alpha(r.getPixel(r.getWidth() / 4, r.getHeight() - 1)) < 255);
                },
                "Mirror\n(Horizontal)", null, (Step) (a, r) -> assertEquals(ORANGE, r.getPixel(35, 15)),
                "Stretch", (Step) (a, r) -> slide(a, "Horizontal", -50),
                (Step) (a, r) -> assertEquals(0, Color.alpha(r.getPixel(5, 15))),
                "Skew", (Step) (a, r) -> slide(a, "Horizontal", 225),
                (Step) (a, r) -> assertEquals(0, Color.alpha(r.getPixel(0, 0))),
                "Circle", null, (Step) (a, r) -> {
                    // Circle crops to a 30-pixel square, the photo's smaller side, with a
                    // transparent corner outside the circle.
                    assertEquals(30, r.getWidth());
                    assertEquals(0, Color.alpha(r.getPixel(0, 0)));
                },
                "Cut out\n(Horizontal)", null, (Step) (a, r) -> {
                    // 16 of the 40 columns are removed. x 18 of the result is blue although x 18
                    // of the photo was orange, so some removed columns came from the orange half.
                    assertEquals(24, r.getWidth());
                    assertEquals(ORANGE, r.getPixel(5, 15));
                    assertEquals(BLUE, r.getPixel(18, 15));
                },
                "Cut out\n(Vertical)", null, (Step) (a, r) -> assertEquals(18, r.getHeight()));
    }

    @Test
    public void frameFiltersDrawTheirFrameAroundThePhoto() {
        applyAll("Frame",
                "Original", null, unchanged(),
                "Color border", null, (Step) (a, r) -> assertEquals(Color.WHITE, r.getPixel(0, 0)),
                "Caption", (Step) (a, r) -> {
                    slide(a, "Text size", 100);
                    OptionDialogTest.findText(panel(a), "Text: ").performClick();
                    first(dialog(), EditText.class).setText("Hi");
                    OptionDialogTest.findText(dialog(), "OK").performClick();
                    ShadowLooper.idleMainLooper();
                }, (Step) (a, r) -> {
                    // The text is dark on the white band under the photo.
                    int dark = 0;
                    for (int x = 0; x < r.getWidth(); x++) {
                        // Counts pixels with red below 128 in the bottom third of every column,
                        // where the caption band lies.
                        for (int y = r.getHeight() * 2 / 3; y < r.getHeight(); y++) {
                            dark += Color.red(r.getPixel(x, y)) < 128 ? 1 : 0;
                        }
                    }
                    assertTrue(dark > 0);
                },
                "Stroke", null, (Step) (a, r) -> assertTrue(Color.alpha(r.getPixel(0, 0)) < 255),
                "Round stroke", null, (Step) (a, r) -> {
                    // Round stroke leaves the corner transparent, while a point three quarters
                    // across and halfway down still shows the blue photo.
                    assertEquals(0, Color.alpha(r.getPixel(0, 0)));
                    assertEquals(BLUE, r.getPixel(r.getWidth() * 3 / 4, r.getHeight() / 2));
                },
                "Grid", null, (Step) (a, r) -> assertEquals(Color.WHITE, r.getPixel(0, 0)),
                "Edge glow", null, (Step) (a, r) -> assertEquals(Color.BLACK, r.getPixel(0, 0)),
                "Airmail envelope", null, (Step) (a, r) -> assertFalse(r.getPixel(0, 0) == ORANGE),
                "Postage stamp", null, (Step) (a, r) -> assertTrue(Color.alpha(r.getPixel(0, 0)) < 255),
                "Paper clip", null, (Step) (a, r) -> assertEquals(Color.WHITE, r.getPixel(0, 0)),
                "Spring note", null, (Step) (a, r) -> assertEquals(Color.WHITE, r.getPixel(0, 0)),
                "Wood frame", null, (Step) (a, r) -> {
                    // The frame's band scales with the photo, so the photo's edges show inside it.
                    assertEquals(Color.rgb(0x8d, 0x6e, 0x63), r.getPixel(2, 15));
                    // x 6 is already inside the frame's band, so the photo's orange left edge is
                    // still there and not covered.
                    assertEquals(ORANGE, r.getPixel(6, 15));
                    assertEquals(BLUE, r.getPixel(29, 15));
                },
                "Steel pipe", (Step) (a, r) -> slide(a, "Amount", 1000),
                (Step) (a, r) -> assertFalse(r.getPixel(0, 0) == ORANGE));
    }

    @Test
    public void correctionFiltersCorrectThePhoto() {
        // With the guides untouched, both perspective filters leave both halves as they were.
        applyAll("Correction",
                "Original", null, unchanged(),
                "Temperature", (Step) (a, r) -> slide(a, "Temperature", 3000),
                (Step) (a, r) -> assertTrue(Color.red(r.getPixel(5, 15)) > 200),
                "Perspective", null, unchanged(),
                "Perspective II", null, unchanged());
    }

    @Test
    public void theListShowsEachFilterOnAThumbnailOfThePhoto() {
        MainActivity activity = start();
        OptionDialogTest.findText(activity.actionRow, "Filter").performClick();
        pick("Effect");
        Bitmap original = thumbnail("Original");
        Bitmap invert = thumbnail("Invert");
        // x 1 at half height lies in the orange half of each thumbnail, so the Invert cell must
        // show INVERTED_ORANGE where the Original cell shows orange.
        assertEquals(ORANGE, original.getPixel(1, original.getHeight() / 2));
        assertEquals(INVERTED_ORANGE, invert.getPixel(1, invert.getHeight() / 2));
    }

    private static Bitmap thumbnail(String title) {
        // A cell's first child is the ImageView whose BitmapDrawable holds the thumbnail.
        ViewGroup cell = (ViewGroup) OptionDialogTest.findText(dialog(), title).getParent();
        return ((BitmapDrawable) ((ImageView) cell.getChildAt(0)).getDrawable()).getBitmap();
    }

    private static void touch(MainActivity activity, int action, float x, float y) {
        float[] p = {x, y};
        // Photo coordinates become view coordinates through the image matrix. Each event gets its
        // own down time, set to now, unlike EditorTesting.drag, which shares one.
        activity.editorView.getImageMatrix().mapPoints(p);
        long now = SystemClock.uptimeMillis();
        MotionEvent event = MotionEvent.obtain(now, now, action, p[0], p[1], 0);
        activity.editorView.dispatchTouchEvent(event);
        event.recycle();
        // Idles after each event, so the editor's response to one touch has run before the next.
        ShadowLooper.idleMainLooper();
    }

    private static void drag(MainActivity activity, float x0, float y0, float x1, float y1) {
        touch(activity, MotionEvent.ACTION_DOWN, x0, y0);
        // A single move straight to the end point, with no points in between.
        touch(activity, MotionEvent.ACTION_MOVE, x1, y1);
        touch(activity, MotionEvent.ACTION_UP, x1, y1);
    }

    @Test
    public void aDraggedGuideIsReadBackIntoTheFilter() {
        MainActivity activity = start();
        open(activity, "Transform", "Mirror\n(Horizontal)");
        // The mirror line starts in the middle; dragged to three quarters, the part right of it
        // mirrors the blue beside it.
        drag(activity, 20, 15, 30, 15);
        // The guide went from x 20 to x 30 of the 40-pixel width, three quarters, and reads back
        // as 750, so Position counts thousandths of the width.
        assertEquals(750, slider(activity, "Position").getProgress());
        press(activity, true);
        // x 35 is 5 right of the line at 30 and mirrors x 25, which is blue.
        assertEquals(BLUE, activity.editorView.getPhoto().getPixel(35, 15));
    }

    /**
     * The photo after the effect of the title, applied with the orange point tapped.
     */
    private static Bitmap tapped(String title) {
        MainActivity activity = start();
        open(activity, "Effect", title);
        // Down and up at the orange point (5, 15) with no move between, so the editor sees a tap
        // rather than a drag.
        touch(activity, MotionEvent.ACTION_DOWN, 5, 15);
        touch(activity, MotionEvent.ACTION_UP, 5, 15);
        press(activity, true);
        return activity.editorView.getPhoto();
    }

    @Test
    public void aTappedPointKeepsItsColour() {
        Bitmap result = tapped("Color splash brush");
        // The tapped orange keeps its colour while the blue half turns grey.
        assertEquals(ORANGE, result.getPixel(5, 15));
        assertGray(result.getPixel(35, 15));
    }

    @Test
    public void aHueReplaceLeavesTheOtherColoursAsTheyWere() {
        Bitmap result = tapped("Replace color");
        assertNotEquals(ORANGE, result.getPixel(5, 15));
        // Only the tapped orange hue is replaced; the blue half stays exact.
        assertEquals(BLUE, result.getPixel(35, 15));
    }

    @Test
    public void theZoomBlurCentreFollowsItsHandle() {
        MainActivity activity = start();
        open(activity, "Effect", "Zoom blur");
        // The handle sits four handle radii right of the centre (20, 15).
        float handle = 20 + 4 * activity.getResources().getDimension(DimenRes.handleRadius) / EditorTesting.scale(activity);
        drag(activity, handle, 15, handle - 10, 15);
        // The drag moves the handle 10 photo pixels left, taking the centre from x 20 to x 10; 10
        // of 40 is a quarter, read back as 250.
        assertEquals(250, slider(activity, "Center (X)").getProgress());
    }

    @Test
    public void aBlurredOpaqueDotKeepsItsColour() {
        MainActivity activity = start();
        Bitmap dot = Bitmap.createBitmap(40, 30, Bitmap.Config.ARGB_8888);
        Paint paint = new Paint();
        paint.setColor(ORANGE);
        // An 11 by 11 orange square, covering x 15 to 25 and y 10 to 20, on a transparent photo,
        // centred on (20, 15).
        new Canvas(dot).drawRect(15, 10, 26, 21, paint);
        activity.editorView.setPhoto(dot);
        open(activity, "Effect", "Blur");
        slide(activity, "Radius", 6);
        press(activity, true);
        int centre = activity.editorView.getPhoto().getPixel(20, 15);
        // The blur lowers the centre's alpha, yet with alpha forced back to 0xFF its colour is
        // still exact orange, so the transparent neighbours do not darken it.
        assertTrue(Color.alpha(centre) < 255);
        assertEquals(ORANGE, centre | 0xFF000000);
    }

    @Test
    public void aColourSettingOffersNoGradient() {
        MainActivity activity = start();
        open(activity, "Effect", "Eraser");
        // The colour row's ImageButton, which is taken here as the gradient choice, is hidden for
        // Eraser.
        assertEquals(View.GONE, first(first(panel(activity), ColorPickerRow.class), ImageButton.class).getVisibility());
    }

    @Test
    public void thePerspectiveButtonsUndoAndRedoTheGuidesMoves() {
        MainActivity activity = start();
        open(activity, "Correction", "Perspective II");
        // Drags the top left guide corner from (0, 0) to (10, 8) in photo pixels.
        drag(activity, 0, 0, 10, 8);
        // The undo button counts the moves; once undone, redo holds it.
        View undo = OptionDialogTest.findText(panel(activity), "1");
        assertTrue(undo.isEnabled());
        undo.performClick();
        ShadowLooper.idleMainLooper();
        assertFalse(undo.isEnabled());
        // After undo, the label 1 is found on the redo button, and clicking it redoes the move
        // before Apply.
        OptionDialogTest.findText(panel(activity), "1").performClick();
        ShadowLooper.idleMainLooper();
        press(activity, true);
        // The top left corner was moved in: the corner of the result is empty.
        assertEquals(0, Color.alpha(activity.editorView.getPhoto().getPixel(1, 1)));
    }

    @Test
    public void settingsAreKeptForTheNextUseAfterARestart() {
        MainActivity activity = start();
        open(activity, "Effect", "Grayscale");
        slide(activity, "Amount", 40);
        press(activity, true);
        // finish ends the first activity; start builds a new one, so the 40 can only come from
        // stored settings.
        activity.finish();

        MainActivity again = start();
        open(again, "Effect", "Grayscale");
        assertEquals(40, slider(again, "Amount").getProgress());
    }

    @Test
    public void applyReplacesThePhotoAndCancelKeepsIt() {
        MainActivity activity = start();
        Bitmap photo = activity.editorView.getPhoto();
        open(activity, "Effect", "Invert");
        // Opening the filter already previews it on the editor's photo before any button is
        // pressed.
        assertEquals(INVERTED_ORANGE, activity.editorView.getPhoto().getPixel(5, 15));
        press(activity, false);
        // Cancel restores the very same bitmap object and shows the action row again.
        assertSame(photo, activity.editorView.getPhoto());
        assertEquals(View.VISIBLE, activity.actionRow.getVisibility());

        open(activity, "Effect", "Invert");
        press(activity, true);
        // Apply installs a new bitmap object, not the one it held before.
        assertNotSame(photo, activity.editorView.getPhoto());
        assertEquals(INVERTED_ORANGE, activity.editorView.getPhoto().getPixel(5, 15));
    }

    /**
     * Opens Overlay and picks the file as its image.
     */
    private static void overlay(MainActivity activity, File file) {
        open(activity, "Effect", "Overlay");
        OptionDialogTest.findText(panel(activity), "Image: ").performClick();
        // Image: starts a GET_CONTENT request; the shadow answers it with the file's Uri, as a
        // picker would.
        Intent request = shadowOf(activity).getNextStartedActivityForResult().intent;
        assertEquals(Intent.ACTION_GET_CONTENT, request.getAction());
        shadowOf(activity).receiveResult(request, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(file)));
        ShadowLooper.idleMainLooper();
    }

    @Test
    public void aFailingFilterShowsWhyAndLeavesThePhoto() throws Exception {
        // A text file offered as the overlay image, so the filter cannot decode it.
        File file = folder.newFile("notes.txt");
        try (FileOutputStream out = new FileOutputStream(file)) {
            out.write("not an image".getBytes("UTF-8"));
        }
        MainActivity activity = start();
        Bitmap photo = activity.editorView.getPhoto();
        overlay(activity, file);
        // The failed filter leaves the same photo object, and the latest dialog's message names
        // the file.
        assertSame(photo, activity.editorView.getPhoto());
        String message = ((TextView) dialog().findViewById(android.R.id.message)).getText().toString();
        assertTrue(message.startsWith("The filter could not be applied"));
        assertTrue(message.contains("notes.txt"));
    }

    @Test
    public void anOverlayShowsThePickedImage() throws Exception {
        Bitmap green = Bitmap.createBitmap(10, 10, Bitmap.Config.ARGB_8888);
        green.eraseColor(Color.GREEN);
        File file = folder.newFile("green.png");
        try (FileOutputStream out = new FileOutputStream(file)) {
            // Written as PNG, so the Uri handed to Overlay points at an image it can decode.
            green.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        MainActivity activity = start();
        overlay(activity, file);
        press(activity, true);
        // Fitted: the square image covers the middle of the photo.
        assertEquals(Color.GREEN, activity.editorView.getPhoto().getPixel(20, 15));
    }
}

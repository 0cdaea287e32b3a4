/*
 * Checks the editor's Save flow from start to end. start writes a 40 by 30 PNG whose left half is
 * red and right half blue, and opens it in MainActivity. save and finishSave press Save, then the
 * chosen options, then Save again, and poll until a new dialog shows a path inside the pictures
 * folder. Each test reads the written file back, and assertHalves probes one pixel in each half,
 * with a tolerance for lossy formats. find, dialogView and press walk the view tree of the latest
 * dialog, or of the window, by type and predicate.
 */
package app;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.RectF;
import android.net.Uri;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;

import java.io.File;
import java.io.FileOutputStream;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.Arrays;
import java.util.function.Predicate;

import app.render.PdfCheck;

@RunWith(RobolectricTestRunner.class)
public class SaveDialogTest {
    /**
     * A fresh temporary directory for each test holds the source photo, and JUnit deletes it
     * afterwards.
     */
    @Rule
    public TemporaryFolder folder = new TemporaryFolder();

    /**
     * A depth-first, pre-order search: the view itself is tested first, then each child in index
     * order, so the first match in that order wins. It returns null when nothing matches. A
     * ViewGroup of the wanted type that fails the predicate still has its children searched.
     */
    static <T extends View> T find(View view, Class<T> type, Predicate<T> test) {
        if (type.isInstance(view) && test.test(type.cast(view))) {
            return type.cast(view);
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                T found = find(((ViewGroup) view).getChildAt(i), type, test);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    /**
     * Follows whichever dialog opened last, so the view it returns changes as the flow opens new
     * dialogs.
     */
    static View dialogView() {
        return ShadowDialog.getLatestDialog().getWindow().getDecorView();
    }

    static void press(View root, String label) {
        // contentEquals compares the whole text, so a label matches only a Button whose full text
        // equals it. The label is also the assertion message, so a missing button fails by naming
        // what was looked for.
        Button button = find(root, Button.class, b -> label.contentEquals(b.getText()));
        assertNotNull(label, button);
        button.performClick();
    }

    /**
     * The photo is 40 by 30, with columns 0 to 19 red and columns 20 to 39 blue. assertHalves can
     * then probe x 5 and x 35 at row 15, well away from the boundary. PNG is lossless, so the
     * source keeps exact colours. The activity gets an ACTION_VIEW intent with the file uri and is
     * run through setup to a visible state.
     */
    private MainActivity start() throws Exception {
        Bitmap photo = Bitmap.createBitmap(40, 30, Bitmap.Config.ARGB_8888);
        photo.eraseColor(Color.RED);
        for (int y = 0; y < 30; y++) {
            for (int x = 20; x < 40; x++) {
                photo.setPixel(x, y, Color.BLUE);
            }
        }
        File file = folder.newFile("photo.png");
        try (FileOutputStream os = new FileOutputStream(file)) {
            photo.compress(Bitmap.CompressFormat.PNG, 100, os);
        }
        return Robolectric.buildActivity(MainActivity.class, new Intent(Intent.ACTION_VIEW, Uri.fromFile(file))).setup().get();
    }

    /** Saves through the editor's Save action with the labelled options pressed; the saved file. */
    private static File save(MainActivity activity, String... options) throws Exception {
        // Save in the main window opens the options dialog. Each option is pressed in the latest
        // dialog in the given order, so an option that reveals another (WebP, then Lossless) must
        // come first.
        press(activity.getWindow().getDecorView(), "Save");
        for (String option : options) {
            press(dialogView(), option);
        }
        return finishSave();
    }

    /** Presses Save in the options and waits for the saved path's dialog; the saved file. */
    private static File finishSave() throws Exception {
        // Kept before the click so the loop can tell the result dialog apart from the options
        // dialog, which is still the latest right after Save is pressed.
        Dialog optionsDialog = ShadowDialog.getLatestDialog();
        press(dialogView(), "Save");
        // The saved path is recognised as any TextView whose text starts with this folder's path.
        String folderPath = SaveDialog.getPicturesFolder().getPath();
        // Up to 500 tries: each one idles the main looper so posted work runs, then sleeps 10 ms,
        // which gives the save about five seconds before the AssertionError.
        for (int i = 0; i < 500; i++) {
            ShadowLooper.idleMainLooper();
            Dialog latest = ShadowDialog.getLatestDialog();
            TextView path = find(dialogView(), TextView.class, t -> t.getText().toString().startsWith(folderPath));
            // All three conditions must hold: a dialog other than the options one, still showing,
            // with a path text in it. The returned file is that text as shown.
            if (latest != optionsDialog && latest.isShowing() && path != null) {
                return new File(path.getText().toString());
            }
            Thread.sleep(10);
        }
        throw new AssertionError("not saved");
    }

    /**
     * BitmapFactory gives null for bytes it can't decode, so a broken file fails at the first
     * getWidth or getPixel call on the result.
     */
    static Bitmap read(byte[] bytes) {
        return BitmapFactory.decodeByteArray(bytes, 0, bytes.length);
    }

    /**
     * Width 40 shows the image was not resized. The check samples (5, 15), which must be red, and
     * (35, 15), which must be blue. The shift loop compares each 8-bit channel at shifts 0, 8, 16
     * and 24 (blue, green, red, alpha), so the tolerance bounds the error per channel. For
     * example, tolerance 8 accepts 0xFFF80503 as red, since its channels differ by 0, 7, 5 and 3.
     * The hex of the actual pixel is the failure message.
     */
    static void assertHalves(Bitmap image, int tolerance) {
        assertEquals(40, image.getWidth());
        for (int[] at : new int[][]{{5, 15, Color.RED}, {35, 15, Color.BLUE}}) {
            int actual = image.getPixel(at[0], at[1]);
            for (int shift = 0; shift <= 24; shift += 8) {
                assertTrue(Integer.toHexString(actual), Math.abs(((at[2] >> shift) & 0xFF) - ((actual >> shift) & 0xFF)) <= tolerance);
            }
        }
    }

    @Test
    public void savesEachFormatIntoThePicturesFolderAndShares() throws Exception {
        MainActivity activity = start();
        // With no option pressed the save gives a .jpg, and tolerance 8 allows for JPEG's lossy
        // compression.
        File jpeg = save(activity);
        assertTrue(jpeg.getName().endsWith(".jpg"));
        assertEquals(SaveDialog.getPicturesFolder(), jpeg.getParentFile());
        assertHalves(read(Files.readAllBytes(jpeg.toPath())), 8);

        // Share is pressed in the result dialog that finishSave left showing. The application
        // shadow records the started intent instead of launching it.
        press(dialogView(), "Share");
        Intent share = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(Intent.ACTION_SEND, share.getAction());
        assertEquals("image/jpeg", share.getType());
        // The stream uri names the saved file through a FileProvider authority and a pictures path
        // segment, followed by the file name.
        assertEquals("content://app.editor.fileprovider/pictures/" + jpeg.getName(), share.getParcelableExtra(Intent.EXTRA_STREAM, Uri.class).toString());

        // PNG must give exact pixels, so the tolerance is 0.
        assertHalves(read(Files.readAllBytes(save(activity, "PNG").toPath())), 0);
        // Lossless WebP must also be exact. Decoding as ISO-8859-1 maps each byte to one
        // character, so the contains check is byte-exact, and the VP8L chunk tag marks the
        // lossless WebP bitstream.
        byte[] webp = Files.readAllBytes(save(activity, "WebP", "Lossless").toPath());
        assertTrue(new String(webp, StandardCharsets.ISO_8859_1).contains("VP8L"));
        assertHalves(read(webp), 0);
        // GIF can hold these two colours exactly within its palette, so tolerance 0 is used here
        // too.
        File gif = save(activity, "GIF");
        assertTrue(gif.getName().endsWith(".gif"));
        assertHalves(read(Files.readAllBytes(gif.toPath())), 0);
    }

    @Test
    public void savesTheShapeDrawnOnThePhoto() throws Exception {
        MainActivity activity = start();
        EditorTesting.addShape(activity, "Rect");
        RectF bounds = new RectF();
        // Read before saving, while the newly added shape is still the selected item.
        activity.editorView.getItems().getSelected().getRotatedBounds(bounds);
        Bitmap image = read(Files.readAllBytes(save(activity, "PNG").toPath()));
        // The shape's default white fill at its place in photo pixels; the photo around it.
        assertEquals(Color.WHITE, image.getPixel(Math.round(bounds.centerX()), Math.round(bounds.centerY())));
        // (0, 0) lies in the red half, far from the shape.
        assertEquals(Color.RED, image.getPixel(0, 0));
    }

    @Test
    public void savesAPdfPageWithItsOptions() throws Exception {
        MainActivity activity = start();
        press(activity.getWindow().getDecorView(), "Save");
        // PDF reveals the page options. The ones pressed match the checks below: Letter page size,
        // Stretch to fill the page, an sRGB profile, and the title field that Document properties
        // shows.
        for (String option : new String[]{"PDF", "Letter", "Stretch", "sRGB", "Document properties"}) {
            press(dialogView(), option);
        }
        // The title field is found by its hint. It is filled before finishSave presses Save, so
        // Trip reaches the Info dictionary.
        find(dialogView(), EditText.class, e -> "Title".contentEquals(e.getHint())).setText("Trip");
        File pdf = finishSave();

        // MediaBox 612 by 792 points is the Letter page. The cm matrix scales the image to the
        // whole page, as Stretch asks. /ICCBased is the colour space an embedded profile gives.
        // The /Info reference leads to the object that holds the title.
        PdfCheck check = new PdfCheck(Files.readAllBytes(pdf.toPath()));
        assertTrue(check.text.startsWith("%PDF-1.4"));
        assertTrue(check.text.contains("/MediaBox[0 0 612 792]"));
        assertTrue(check.text.contains("612.00 0 0 792.00 0 0 cm"));
        assertTrue(check.text.contains("/ICCBased"));
        assertTrue(check.object(PdfCheck.ref(check.text, "/Info")).contains("/Title(Trip)"));
        // The JPEG is cut from the raw bytes. It starts at the stream keyword after the /DCTDecode
        // filter, plus 8 for "stream\r\n", and ends at the CRLF before endstream. The offsets
        // found in check.text index the raw bytes directly, so this relies on one character per
        // byte.
        int start = check.text.indexOf("stream\r\n", check.text.indexOf("/DCTDecode")) + 8;
        byte[] jpeg = Arrays.copyOfRange(Files.readAllBytes(pdf.toPath()), start, check.text.indexOf("\r\nendstream", start));
        assertHalves(read(jpeg), 8);
    }
}

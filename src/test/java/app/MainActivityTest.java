/*
 * Tests how the editor starts. The first test launches it with an ACTION_VIEW intent for a red
 * 40x30 PNG and reads pixels from a capture of the whole window. The second test starts it with no
 * data, checks the white page, then answers the Open button's ACTION_GET_CONTENT request with a
 * green image.
 */
package app;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.net.Uri;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;

import java.io.File;
import java.io.FileOutputStream;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {
    @Rule
    public TemporaryFolder folder = new TemporaryFolder();

    @Test
    public void startsWithThePhotoOfTheIntent() throws Exception {
        // The application Robolectric creates must be the app's own App class.
        assertTrue(RuntimeEnvironment.getApplication() instanceof App);
        Bitmap photo = Bitmap.createBitmap(40, 30, Bitmap.Config.ARGB_8888);
        photo.eraseColor(Color.RED);
        File file = folder.newFile("photo.png");
        try (FileOutputStream os = new FileOutputStream(file)) {
            // PNG is lossless, so the quality argument has no effect and the red survives the
            // round trip exactly.
            photo.compress(Bitmap.CompressFormat.PNG, 100, os);
        }
        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.fromFile(file));
        MainActivity activity = Robolectric.buildActivity(MainActivity.class, intent).setup().get();

        Bitmap window = WindowCapture.capture(activity);
        int[] at = new int[2];
        activity.editorView.getLocationInWindow(at);
        // cx and cy are the editor's centre in window coordinates, because the capture covers the
        // whole window.
        int cx = at[0] + activity.editorView.getWidth() / 2;
        int cy = at[1] + activity.editorView.getHeight() / 2;
        assertEquals(Color.RED, window.getPixel(cx, cy));
        // The photo is fitted: 4:3 in a tall view leaves the editor's background above it.
        assertEquals(Color.rgb(0x42, 0x42, 0x42), window.getPixel(cx, at[1] + 2));
    }

    @Test
    public void startsWithAWhitePageWithoutAPhotoAndOpensThePickedImage() throws Exception {
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        Bitmap photo = activity.editorView.getPhoto();
        // With no intent data, the editor shows a white page.
        assertEquals(Color.WHITE, photo.getPixel(photo.getWidth() / 2, photo.getHeight() / 2));

        File file = TestFiles.writePng(folder.newFile("picked.png"), 40, 30, Color.GREEN);
        EditorTesting.clickText(activity.getWindow().getDecorView(), "Open");
        ShadowActivity shadow = shadowOf(activity);
        // The Open click started a request for a result. Its intent is passed back in
        // receiveResult with RESULT_OK and the picked file's content uri, which delivers the
        // result so the new photo can be checked right away.
        Intent request = shadow.getNextStartedActivityForResult().intent;
        assertEquals(Intent.ACTION_GET_CONTENT, request.getAction());
        shadow.receiveResult(request, Activity.RESULT_OK, new Intent().setData(TestFiles.contentUri(file)));
        assertEquals(40, activity.editorView.getPhoto().getWidth());
        // pixelAt maps photo coordinates into the capture; (20, 15) is the middle of the 40x30
        // picture.
        assertEquals(Color.GREEN, EditorTesting.pixelAt(activity, WindowCapture.capture(activity), 20, 15));
    }
}

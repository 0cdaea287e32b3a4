/*
 * Drops a mixed clip onto the editor and checks that the editor takes the image and hands back the
 * rest. The test registers TestFiles as a content provider, writes an empty text file and a 40x30
 * blue PNG into a temporary folder, and passes a three-item drag-and-drop payload through
 * ViewCompat.performReceiveContent. The image is loaded off the main thread, so the test polls the
 * editor's photo until it has the dropped size, then checks its size and a pixel.
 */
package app;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;

import android.content.ClipData;
import android.content.ClipDescription;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.net.Uri;

import androidx.core.view.ContentInfoCompat;
import androidx.core.view.ViewCompat;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;

@RunWith(RobolectricTestRunner.class)
public class ImageDropTest {
    @Rule
    public TemporaryFolder folder = new TemporaryFolder();

    @Test
    public void anImageDroppedOntoTheEditorOpens() throws Exception {
        // TestFiles is registered under its authority first, so the content uris built next
        // resolve when the editor opens them.
        Robolectric.setupContentProvider(TestFiles.class, TestFiles.AUTHORITY);
        Uri text = TestFiles.contentUri(folder.newFile("notes.txt"));
        Uri image = TestFiles.contentUri(TestFiles.writePng(folder.newFile("dropped.png"), 40, 30, Color.BLUE));
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();

        // The clip holds three items: a uri to a text file, a plain text item added next, and a
        // uri to the PNG.
        ClipData clip = new ClipData(new ClipDescription("drop", new String[] {"text/plain", "image/png"}),
                new ClipData.Item(text));
        clip.addItem(new ClipData.Item("just words"));
        clip.addItem(new ClipData.Item(image));
        ContentInfoCompat rest = ViewCompat.performReceiveContent(activity.editorView,
                new ContentInfoCompat.Builder(clip, ContentInfoCompat.SOURCE_DRAG_AND_DROP).build());
        // The item without a uri is handed back; the uris go to the picker.
        assertNotNull(rest);
        assertEquals(1, rest.getClip().getItemCount());

        Bitmap photo = activity.editorView.getPhoto();
        // Each round sleeps 10 ms and then runs the tasks queued on the main looper, which lets a
        // finished load reach the view. Up to 200 rounds give the load about two seconds to
        // replace the page with the 40-pixel-wide image.
        for (int i = 0; i < 200 && photo.getWidth() != 40; i++) {
            Thread.sleep(10);
            ShadowLooper.idleMainLooper();
            photo = activity.editorView.getPhoto();
        }
        assertEquals(40, photo.getWidth());
        assertEquals(30, photo.getHeight());
        // (20, 15) is the middle of the 40x30 image.
        assertEquals(Color.BLUE, photo.getPixel(20, 15));
    }
}

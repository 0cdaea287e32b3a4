/*
 * Tests a thumbnail store and loader under Robolectric: a database of rows keyed by URI that
 * tracks the total byte size and evicts by checked time, and a bitmap loader that decodes image
 * files to a bounded size, keeps the result in memory and in that database. The loader tests write
 * real PNG files into a temporary folder, and each test that builds a loader calls release on it
 * at the end.
 */
package app.thumbnail;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.net.Uri;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;

import app.TestFiles;

@RunWith(RobolectricTestRunner.class)
public class ThumbnailTest {
    @Rule
    public TemporaryFolder folder = new TemporaryFolder();

    private final Context context = RuntimeEnvironment.getApplication();

    /**
     * Builds an unsaved row whose payload is always the same three bytes, so the totals asserted
     * below follow the size argument, not the payload length.
     */
    private static ThumbnailRecord record(String uri, long size, long checkedTime) {
        ThumbnailRecord r = new ThumbnailRecord();
        r.uri = uri;
        r.data = new byte[] {1, 2, 3};
        r.size = size;
        r.checkedTime = checkedTime;
        return r;
    }

    @Test
    public void theDatabaseSavesFindsTouchesTrimsAndRemoves() {
        ThumbnailDatabase db = new ThumbnailDatabase(context, "thumbs.db");
        db.saveRecord(record("a", 40, 1));
        db.saveRecord(record("b", 30, 2));
        db.saveRecord(record("c", 50, 3));
        // 40 + 30 + 50 gives 120.
        assertEquals(120, db.getTotalSize());

        ThumbnailRecord a = db.findByUri("a");
        // A found row comes back without its bytes; loadData has to be called to read them.
        assertNull(a.data);
        assertArrayEquals(new byte[] {1, 2, 3}, db.loadData(a));
        // Raising a's checked time from 1 to 10 moves it behind b (2) and c (3) in eviction order.
        assertTrue(db.updateCheckedTime(a, 10));
        // "a" is now the newest, so freeing 60 takes "b" and "c", the oldest first.
        assertEquals(2, db.trimToSize(60));
        // b's 30 alone falls short of 60, and with c's 50 it reaches 80, so only a's 40 remains.
        assertNull(db.findByUri("b"));
        assertEquals(40, db.getTotalSize());
        assertTrue(db.removeRecord(a));
        assertNull(db.findByUri("a"));
        assertEquals(0, db.getTotalSize());
    }

    @Test
    public void aFullTrimTakesAtMostTwentyRowsACall() {
        ThumbnailDatabase db = new ThumbnailDatabase(context, "thumbs.db");
        for (int i = 0; i < 25; i++) {
            db.saveRecord(record("u" + i, 10, i));
        }
        // Even when asked to free everything, one call removes only 20 of the 25 rows.
        assertEquals(20, db.trimToSize(Long.MAX_VALUE));
        // The oldest go first, so u24, with the highest checked time, survives the first call.
        assertNotNull(db.findByUri("u24"));
        assertEquals(5, db.trimToSize(Long.MAX_VALUE));
        // Once the table is empty, a trim removes nothing and reports 0.
        assertEquals(0, db.trimToSize(Long.MAX_VALUE));
        assertEquals(0, db.getTotalSize());
    }

    @Test
    public void theLoaderDecodesAtItsSizeAndReloadsWhenTheSizeChanges() throws Exception {
        File file = TestFiles.writePng(folder.newFile("wide.png"), 200, 100, Color.GREEN);
        String uri = Uri.fromFile(file).toString();
        ThumbnailBitmapLoader loader = new ThumbnailBitmapLoader(context, 50, 50);
        Bitmap thumb = loader.getBitmap(uri);
        // The 200 by 100 source is fitted into 50 by 50 by its longer side: 200 to 50 is a
        // quarter, so the height becomes 25 and the 2:1 shape stays.
        assertEquals(50, thumb.getWidth());
        assertEquals(25, thumb.getHeight());
        assertEquals(Color.GREEN, thumb.getPixel(25, 12));
        // A second request for the same URI returns the identical instance rather than a new
        // decode.
        assertSame(thumb, loader.getBitmap(uri));

        // After the bound changes, the cached 50-pixel bitmap no longer fits, so a new one is
        // decoded 100 pixels wide.
        loader.setBitmapSize(100, 100);
        Bitmap larger = loader.getBitmap(uri);
        assertNotSame(thumb, larger);
        assertEquals(100, larger.getWidth());
        loader.release();
    }

    @Test
    public void anUnchangedFileComesFromTheDatabaseAndAChangedOneIsDecodedAgain() throws Exception {
        File file = TestFiles.writePng(folder.newFile("photo.png"), 200, 100, Color.GREEN);
        long length = file.length();
        long modified = file.lastModified();
        String uri = Uri.fromFile(file).toString();
        ThumbnailBitmapLoader loader = new ThumbnailBitmapLoader(context, 50, 50);
        assertEquals(Color.GREEN, loader.getBitmap(uri).getPixel(25, 12));

        // Other pixels, but the same size and modified time: the stored thumbnail stands.
        TestFiles.writePng(file, 200, 100, Color.BLUE);
        // The new PNG must have the old length so that only its pixels differ from what was
        // recorded.
        assertEquals(length, file.length());
        // Restoring the old modification time leaves size and time as recorded, so the file counts
        // as unchanged.
        file.setLastModified(modified);
        // Clearing the memory cache makes the next request go past it, to the database or the
        // file.
        loader.clearCache();
        assertEquals(Color.GREEN, loader.getBitmap(uri).getPixel(25, 12));

        // Moving the modification time forward by two seconds is enough for the stored thumbnail
        // to be dropped and the blue pixels decoded.
        file.setLastModified(modified + 2000);
        loader.clearCache();
        assertEquals(Color.BLUE, loader.getBitmap(uri).getPixel(25, 12));
        loader.release();
    }

    @Test
    public void aMissingFileGivesNoThumbnail() {
        ThumbnailBitmapLoader loader = new ThumbnailBitmapLoader(context, 50, 50);
        // loadBitmap takes a plain file path rather than a URI string, and a path that does not
        // exist yields null rather than an exception.
        assertNull(loader.loadBitmap(new File(folder.getRoot(), "missing.png").getPath()));
        loader.release();
    }
}

/*
 * Test support for files. writePng saves a single-colour PNG. contentUri registers a file's stream
 * with Robolectric's shadow content resolver, using the file's absolute path as the uri path. As a
 * ContentProvider, the class reads that path back in openFile and getType, while query, insert,
 * delete and update do nothing.
 */
package app;

import android.content.ContentProvider;
import android.content.ContentValues;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.ParcelFileDescriptor;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.UncheckedIOException;

import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;

/**
 * Test files: PNG images, and a content provider that serves files as
 * content://app.test.files/&lt;path&gt; with a MIME type by extension.
 */
public class TestFiles extends ContentProvider {
    public static final String AUTHORITY = "app.test.files";

    /**
     * Writes a PNG of the size in one colour.
     */
    public static File writePng(File file, int width, int height, int color) throws IOException {
        Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        bitmap.eraseColor(color);
        try (FileOutputStream os = new FileOutputStream(file)) {
            // Android ignores the quality value for PNG, which is lossless.
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, os);
        }
        return file;
    }

    /**
     * The uri of the file, whose content the test resolver then serves.
     */
    public static Uri contentUri(File file) {
        // The absolute path becomes the uri path, so uri.getPath() gives the file back.
        Uri uri = new Uri.Builder().scheme("content").authority(AUTHORITY).path(file.getAbsolutePath()).build();
        // Each open of this uri through the shadow resolver gets a new stream. A missing file
        // surfaces as UncheckedIOException, because the supplier can't throw checked exceptions.
        Shadows.shadowOf(RuntimeEnvironment.getApplication().getContentResolver()).registerInputStreamSupplier(uri, () -> {
            try {
                return new FileInputStream(file);
            } catch (FileNotFoundException e) {
                throw new UncheckedIOException(e);
            }
        });
        return uri;
    }

    @Override
    public boolean onCreate() {
        return true;
    }

    @Override
    public String getType(Uri uri) {
        String path = uri.getPath();
        // Only .png and .txt have a type, and any other path gives null.
        return path.endsWith(".png") ? "image/png" : path.endsWith(".txt") ? "text/plain" : null;
    }

    @Override
    public ParcelFileDescriptor openFile(Uri uri, String mode) throws FileNotFoundException {
        // parseMode turns a mode string such as "r" or "rw" into the flags that open needs.
        return ParcelFileDescriptor.open(new File(uri.getPath()), ParcelFileDescriptor.parseMode(mode));
    }

    @Override
    public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder) {
        return null;
    }

    @Override
    public Uri insert(Uri uri, ContentValues values) {
        return null;
    }

    @Override
    public int delete(Uri uri, String selection, String[] selectionArgs) {
        return 0;
    }

    @Override
    public int update(Uri uri, ContentValues values, String selection, String[] selectionArgs) {
        return 0;
    }
}

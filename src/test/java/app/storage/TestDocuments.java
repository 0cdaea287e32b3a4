/*
 * A minimal content provider that serves a folder's files as documents for the storage tests.
 * Document ids map to files through the static root, which the test sets before any call. query
 * answers one row with name, MIME type and flags. call handles the rename and delete methods and
 * throws for a missing file or the name "locked". The other provider methods do nothing.
 */
package app.storage;

import android.content.ContentProvider;
import android.content.ContentValues;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;
import android.os.Bundle;
import android.provider.DocumentsContract;
import android.provider.DocumentsContract.Document;

import java.io.File;

/**
 * A documents provider over a folder, answering the queries and the rename and delete calls of
 * DocumentsContract: document ids are file names, "root" is the folder itself. A file named
 * "locked" can't be renamed. (Robolectric queries providers with the pre-O call, which
 * DocumentsProvider itself refuses.)
 */
public class TestDocuments extends ContentProvider {
    public static final String AUTHORITY = "app.test.documents";
    /**
     * Static, so the test can set it before Robolectric creates the provider instance.
     */
    static File root;

    private static File fileOf(Uri documentUri) {
        String id = DocumentsContract.getDocumentId(documentUri);
        // Any id other than "root" is treated as a file name directly inside the folder.
        return "root".equals(id) ? root : new File(root, id);
    }

    @Override
    public boolean onCreate() {
        return true;
    }

    @Override
    public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder) {
        File file = fileOf(uri);
        if (!file.exists()) {
            // Throwing here is what makes lookups of missing documents fail for callers.
            throw new IllegalArgumentException("no document " + uri);
        }
        // A RowBuilder's column-named add ignores columns that the caller's projection doesn't
        // contain, so any projection works.
        MatrixCursor cursor = new MatrixCursor(projection);
        MatrixCursor.RowBuilder row = cursor.newRow();
        row.add(Document.COLUMN_DISPLAY_NAME, file.getName());
        row.add(Document.COLUMN_MIME_TYPE, file.isDirectory() ? Document.MIME_TYPE_DIR : "image/png");
        // Folders can only take new children; files can be written, deleted and renamed.
        row.add(Document.COLUMN_FLAGS, file.isDirectory() ? Document.FLAG_DIR_SUPPORTS_CREATE
                : Document.FLAG_SUPPORTS_WRITE | Document.FLAG_SUPPORTS_DELETE | Document.FLAG_SUPPORTS_RENAME);
        return cursor;
    }

    @Override
    public Bundle call(String method, String arg, Bundle extras) {
        Uri uri = extras.getParcelable(DocumentsContract.EXTRA_URI, Uri.class);
        File file = fileOf(uri);
        Bundle out = new Bundle();
        if ("android:renameDocument".equals(method)) {
            String name = extras.getString(Document.COLUMN_DISPLAY_NAME);
            // The name check comes first, so "locked" is refused without any attempt to rename it.
            if ("locked".equals(file.getName()) || !file.renameTo(new File(root, name))) {
                throw new IllegalStateException("can't rename " + uri);
            }
            // The new uri keeps the caller's tree and uses the new name as the document id.
            out.putParcelable(DocumentsContract.EXTRA_URI,
                    DocumentsContract.buildDocumentUriUsingTree(uri, name));
        } else if ("android:deleteDocument".equals(method)) {
            if (!file.delete()) {
                throw new IllegalArgumentException("no document " + uri);
            }
        }
        // Any other method gets an empty bundle.
        return out;
    }

    @Override
    public String getType(Uri uri) {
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

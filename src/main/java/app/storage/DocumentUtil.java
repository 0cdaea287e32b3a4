/*
 * Wraps Storage Access Framework document calls: building a document URI from a tree URI, checking
 * write access, reading the display name, deleting and renaming. Column lookups go through
 * DocumentColumns, which queries the content resolver for a single column and falls back to a
 * default when the query fails or has no value. Delete and rename failures become LException, and
 * rethrow lets checked exceptions leave methods that do not declare them.
 */
package app.storage;

import android.content.ContentResolver;
import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.os.Build;
import android.provider.DocumentsContract;
import android.text.TextUtils;

import lib.exception.LException;
import lib.exception.LUnsupportedOperationException;

import logging.Logger;

import util.DisplayUtils;

public abstract class DocumentUtil {
    public static Uri buildDocumentUriFromTree(Context context, Uri uri) {
        String documentId;
        String treeDocumentId = DocumentsContract.getTreeDocumentId(uri);
        // A URI that already names a document under the tree keeps its own document ID; a bare
        // tree URI resolves to the tree's root document.
        if (DocumentsContract.isDocumentUri(context, uri))
            documentId = DocumentsContract.getDocumentId(uri);
        else
            documentId = treeDocumentId;
        return DocumentsContract.buildDocumentUriUsingTree(uri, documentId);
    }

    public static boolean canWriteDocument(Context context, Uri uri) {
        // Passing false means a document that is only deletable does not count as writable.
        return DocumentUtil.DocumentColumns.hasWriteAccess(context, uri, false);
    }

    public static void deleteDocument(Context context, Uri uri) throws LException {
        Logger.log("LDocumentUtil", "delete: uri=" + uri);

        try {
            DocumentsContract.deleteDocument(context.getContentResolver(), uri);
        } catch (Throwable th) {
            throw LException.wrap(th);
        }
    }

    public static void deleteDocumentQuietly(Context context, Uri uri) {
        try {
            deleteDocument(context, uri);
        } catch (LException e) {
            // Failures are only logged, so callers cannot tell whether the document was removed.
            Logger.logException(e);
        }
    }

    public static String getDisplayName(Context context, Uri uri) {
        return DocumentUtil.DocumentColumns.getDisplayName(context, uri);
    }

    public static Uri renameDocument(Context context, Uri uri, String newName) {
        try {
            try {
                // The document ID can change with its name, so callers must use the returned URI
                // afterwards rather than the old one.
                Uri renameDocument = DocumentsContract.renameDocument(context.getContentResolver(), uri, newName);
                if (renameDocument != null) {
                    return renameDocument;
                }
                throw new LException(DisplayUtils.getString(context, 44));
            } catch (Exception e) {
                // On API 29 and later an unsupported rename is reported as
                // LUnsupportedOperationException, letting callers tell it apart from other
                // failures.
                if (Build.VERSION.SDK_INT >= 29 && (e instanceof UnsupportedOperationException)) {
                    throw new LUnsupportedOperationException(e);
                }
                throw LException.wrap(e);
            }
        } catch (Throwable th) {
            // T is inferred as RuntimeException here, so a checked LException escapes even though
            // the method declares no throws clause.
            throw rethrow(th);
        }
    }

    // Throws the given throwable without declaring it.
    private static <T extends Throwable> RuntimeException rethrow(Throwable thrown) throws T {
        throw (T) thrown;
    }

    private abstract static class DocumentColumns {

        /**
         * Requires a write URI grant first, then decides from the document's MIME type and flags.
         * Example: a directory with flags 8 is writable, a file with flags 4 is writable only when
         * acceptDeletable is true, and a document with no MIME type never is.
         */
        public static boolean hasWriteAccess(Context context, Uri uri, boolean acceptDeletable) {
            boolean result;

            // 2 = write URI permission, 0 = granted
            if (context.checkCallingOrSelfUriPermission(uri, 2) != 0) {
                return false;
            }
            String mimeType = getMimeType(context, uri);
            // Missing or unreadable flags default to 0, which grants nothing below.
            int flags = getIntColumn(context, uri, "flags", 0);
            // Document flags: 4 = supports delete, 8 = directory supports create, 2 = supports write
            if (TextUtils.isEmpty(mimeType)) {
                result = false;
            } else if (acceptDeletable && (flags & 4) != 0) {
                result = true;
            } else if ("vnd.android.document/directory".equals(mimeType) && (flags & 8) != 0) {
                result = true;
            } else if (!TextUtils.isEmpty(mimeType) && (2 & flags) != 0) {
                return true;
            } else {
                result = false;
            }
            return result;
        }

        public static String getDisplayName(Context context, Uri uri) {
            return getStringColumn(context, uri, "_display_name", null);
        }

        private static String getMimeType(Context context, Uri uri) {
            return getStringColumn(context, uri, "mime_type", null);
        }

        private static int getIntColumn(Context context, Uri uri, String column, int defaultValue) {
            // Narrowing to int keeps the low 32 bits, which hold every flag bit tested above.
            return (int) getLongColumn(context, uri, column, defaultValue);
        }

        /**
         * Runtime exceptions from close propagate; checked ones are dropped so closing never masks
         * the query's result.
         */
        private static void closeQuietly(AutoCloseable autoCloseable) {
            if (autoCloseable != null) {
                try {
                    autoCloseable.close();
                } catch (RuntimeException e) {
                    throw e;
                } catch (Exception ignored) {
                }
            }
        }

        private static long getLongColumn(Context context, Uri uri, String column, long defaultValue) {
            try {
                ContentResolver contentResolver = context.getContentResolver();
                String[] projection = {column};
                Cursor cursor = null;

                try {
                    // A null cursor makes the next line throw, which the handler below catches
                    // like any other query failure.
                    cursor = contentResolver.query(uri, projection, null, null, null);
                    // Only the first row is read; an empty result or a null cell yields the
                    // default.
                    if (cursor.moveToFirst() && !cursor.isNull(0)) {
                        return cursor.getLong(0);
                    }
                    return defaultValue;
                } catch (Exception e) {
                    StringBuilder sb = new StringBuilder();

                    sb.append("Failed query: ");
                    sb.append(e);
                    Logger.logError("DocumentsContractApi19", sb.toString());
                    return defaultValue;
                } finally {
                    closeQuietly(cursor);
                }
            } catch (Throwable th) {
                throw rethrow(th);
            }
        }

        private static String getStringColumn(Context context, Uri uri, String column, String defaultValue) {
            try {
                ContentResolver contentResolver = context.getContentResolver();
                String[] projection = {column};
                Cursor cursor = null;

                try {
                    cursor = contentResolver.query(uri, projection, null, null, null);
                    // Same lookup as getLongColumn but reading the cell as a string; the display
                    // name and MIME type both come through here with a null default.
                    if (cursor.moveToFirst() && !cursor.isNull(0)) {
                        return cursor.getString(0);
                    }
                    return defaultValue;
                } catch (Exception e) {
                    StringBuilder sb = new StringBuilder();

                    sb.append("Failed query: ");
                    sb.append(e);
                    Logger.logError("DocumentsContractApi19", sb.toString());
                    return defaultValue;
                } finally {
                    closeQuietly(cursor);
                }
            } catch (Throwable th) {
                throw rethrow(th);
            }
        }

        // Throws the given throwable without declaring it.
        private static <T extends Throwable> RuntimeException rethrow(Throwable thrown) throws T {
            throw (T) thrown;
        }
    }
}

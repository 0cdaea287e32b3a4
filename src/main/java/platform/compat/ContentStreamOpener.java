/*
 * Opens content URIs and file paths as streams and turns known platform failures into LException.
 * openInputStream first tries the original-media form of a MediaStore URI when the app holds the
 * matching permission, then the URI as given. Both attempts go through openInputStreamSafe, which
 * runs the three handle methods in turn. Each handler matches by exception class, minimum API
 * level and message text, sets a preference flag under its key and records the exception.
 * openOutputStream prefers a truncating mode on API 29 and up, and otherwise truncates a file
 * stream itself.
 */
package platform.compat;

import android.content.Context;
import android.net.Uri;
import android.os.Build;

import app.compat.MediaStorePermissions;

import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;

import lib.exception.LException;

import logging.Logger;

public abstract class ContentStreamOpener {

	static private InputStream openInputStreamSafe(Context context, Uri uri) throws LException {
		try {
			return context.getContentResolver().openInputStream(uri);
		} catch (FileNotFoundException ex) {
			// A missing target becomes an LException carrying the URI string.
			throw LException.wrap(ex, uri.toString());
		} catch (Exception e) {
			// Handlers are tried in order and the first non-null result is thrown. An exception no
			// handler matches is rethrown unchanged.
			LException exception = handleSecurityError(context, e);
			if (exception != null) throw exception;
			exception = handleRedactError(context, e);
			if (exception != null) throw exception;
			exception = handlePendingError(context, e);
			if (exception != null) throw exception;
			throw e;
		}
	}

	/**
	 * Returns null when there is no match, so callers can chain handlers. The key also serves as
	 * the preference name.
	 */
	static private LException handleSecurityError(Context context, Exception ex) {
		if (ex instanceof SecurityException && Build.VERSION.SDK_INT >= 31) {
			String msg = ex.getMessage();
			if (msg != null && msg.contains("com.android.externalstorage has no access to content://media/")) {
				LException lex = LException.wrap(ex);
				lex.setKey("open-stream-security-error");
				lex.setReportable(false);
				RemoteConfig.Prefs.putBoolean(context, "open-stream-security-error", true);
				RemoteConfig.Reports.record(ex);
				return lex;
			}
		}
		return null;
	}

	static private LException handleRedactError(Context context, Exception ex) {
		if (ex instanceof IllegalStateException && Build.VERSION.SDK_INT >= 30) {
			String msg = ex.getMessage();
			if (msg != null && msg.contains("Failed to redact ")) {
				LException lex = LException.wrap(ex);
				lex.setKey("open-stream-redact-error");
				lex.setReportable(false);
				RemoteConfig.Prefs.putBoolean(context, "open-stream-redact-error", true);
				RemoteConfig.Reports.record(ex);
				return lex;
			}
		}
		return null;
	}

	static private LException handlePendingError(Context context, Exception ex) {
		if (ex instanceof IllegalStateException && Build.VERSION.SDK_INT >= 29) {
			String msg = ex.getMessage();
			// Redact and pending errors share IllegalStateException and are told apart only by
			// message text; redact is checked first.
			if (msg != null && msg.contains("Only owner is able to interact with pending")) {
				LException lex = LException.wrap(ex);
				lex.setKey("open-stream-pending-error");
				lex.setReportable(false);
				RemoteConfig.Prefs.putBoolean(context, "open-stream-pending-error", true);
				RemoteConfig.Reports.record(ex);
				return lex;
			}
		}
		return null;
	}

	static public InputStream openFileInputStream(String path) throws LException {
		try {
			return new FileInputStream(path);
		} catch (FileNotFoundException e) {
			throw LException.wrap(e, path);
		}
	}

	static public InputStream openInputStream(Context context, Uri uri) throws LException {
		if (Build.VERSION.SDK_INT >= 29) {
			boolean hasPermission = false;
			// Permission is checked for the same type the URI matched. A URI of neither type
			// leaves hasPermission false and skips the original-URI attempt.
			if (MediaStorePermissions.isMediaStoreUriOfType(uri, 0)) {
				hasPermission = MediaStorePermissions.hasMediaStorePermission(context, 0);
			} else if (MediaStorePermissions.isMediaStoreUriOfType(uri, 1)) {
				hasPermission = MediaStorePermissions.hasMediaStorePermission(context, 1);
			}
			if (hasPermission) {
				Uri originalUri = null;
				try {
					originalUri = MediaStoreCompat.requireOriginal(uri);
				} catch (Throwable ex) {
					Logger.error(ex);
					originalUri = null;
				}
				if (originalUri != null) {
					try {
						return openInputStreamSafe(context, originalUri);
					} catch (UnsupportedOperationException | SecurityException ex) {
						Logger.error(ex);
					}
				}
			}
		}
		return openInputStreamSafe(context, uri);
	}

	static public OutputStream openOutputStream(Context context, Uri uri) throws LException {
		if (Build.VERSION.SDK_INT >= 29) {
			try {
				// The "rwt" mode opens for read and write with truncation.
				return context.getContentResolver().openOutputStream(uri, "rwt");
			} catch (Exception ex) {
				Logger.error(ex);
				// Only a matched security error stops here; any other failure falls through to the
				// "w" attempt below.
				LException secEx = handleSecurityError(context, ex);
				if (secEx != null) throw secEx;
			}
			OutputStream os = null;
			try {
				os = context.getContentResolver().openOutputStream(uri, "w");
				// Non-file streams, null included, are returned without truncation.
				if (!(os instanceof FileOutputStream)) {
					return os;
				}
			} catch (FileNotFoundException ex) {
				Logger.error(ex);
				throw LException.wrap(ex, uri.toString());
			}
			try {
				FileOutputStream fosExisting = (FileOutputStream) os;
				// Truncating to zero stops old bytes outliving the new data: writing 4 bytes over
				// a 10-byte file would otherwise leave 6 old bytes at the end.
				fosExisting.getChannel().truncate(0);
				return os;
			} catch (Exception ex) {
				// A failed truncation is logged and the untruncated stream is still returned.
				Logger.error(ex);
				// fall-through; return os anyway
			}
			return os;
		} else {
			try {
				return context.getContentResolver().openOutputStream(uri);
			} catch (FileNotFoundException ex) {
				Logger.error(ex);
				throw LException.wrap(ex, uri.toString());
			} catch (Exception ex) {
				LException secEx = handleSecurityError(context, ex);
				if (secEx != null) throw secEx;
				throw ex;
			}
		}
	}
}

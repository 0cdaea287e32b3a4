/*
 * Stores thumbnail records in an SQLite table keyed by URI, at schema version 2. saveRecord
 * replaces any row with the same URI, findByUri returns metadata without the image blob, and
 * loadData fetches the blob by _ID afterwards. CHECKED_TIME acts as a last-use stamp:
 * updateCheckedTime sets it, and trimToSize evicts the oldest-checked rows. trimToSize is measured
 * in SIZE units, which getTotalSize sums. Each method opens the database itself and returns -1,
 * null, false or 0 when opening or querying fails.
 */
package app.thumbnail;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.text.TextUtils;

import java.util.Collections;

import logging.Logger;

public class ThumbnailDatabase extends SQLiteOpenHelper {
	public ThumbnailDatabase(Context context, String name) {
		// Version 2 pairs with the onUpgrade step that adds FILE_SIZE, so databases created at
		// version 1 get that column with default 0.
		super(context, name, null, 0x2);
	}
	
	@Override
	public void onCreate(SQLiteDatabase db) {
		try {
			// UNIQUE(URI) is what makes replace in saveRecord drop an existing row for the same
			// URI before inserting the new one.
			db.execSQL("CREATE TABLE THUMBNAIL ("
					+ "_ID           INTEGER NOT NULL,"
					+ "URI           VARCHAR NOT NULL,"
					+ "DATA          BLOB,"
					+ "SIZE          INTEGER NOT NULL,"
					+ "CHECKED_TIME  INTEGER NOT NULL,"
					+ "MODIFIED_TIME INTEGER NOT NULL,"
					+ "FILE_SIZE     INTEGER NOT NULL,"
					+ "PRIMARY KEY(_ID),"
					+ "UNIQUE(URI) "
					+ ")");
			// This index serves the CHECKED_TIME ASC ordering used by trimToSize.
			db.execSQL("CREATE INDEX THUMBNAIL_CHECKED_TIME_IDX ON THUMBNAIL(CHECKED_TIME)");
		} catch (SQLException e) {
			Logger.error(this, "createTable: couldn't create table: " + e);
		}
	}

	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
		Logger.debug(this, "onUpgrade: from version " + oldVersion + " to " + newVersion);
		// This is the only upgrade step, so an upgrade from version 2 or above changes nothing.
		if (oldVersion < 2) {
			db.execSQL("ALTER TABLE THUMBNAIL ADD COLUMN FILE_SIZE INTEGER NOT NULL DEFAULT 0;");
		}
	}
	
	/**
	 * record.id is not written, so SQLite assigns a new _ID. The result is that row ID, or -1 on
	 * failure.
	 */
	public long saveRecord(ThumbnailRecord record) {
		final SQLiteDatabase db;
		try {
			db = getWritableDatabase();
		} catch (SQLException e) {
			return -1L;
		}
		
		final ContentValues values = new ContentValues();
		values.put("URI", record.uri);
		values.put("DATA", record.data);
		values.put("SIZE", record.size);
		values.put("CHECKED_TIME", record.checkedTime);
		values.put("MODIFIED_TIME", record.modifiedTime);
		values.put("FILE_SIZE", record.fileSize);
		try {
			return db.replace("THUMBNAIL", null, values);
		} catch (SQLException e) {
			Logger.exception(e);
			return -1L;
		} catch (Throwable tr) {
			Logger.exception(tr);
			return -1L;
		}
	}
	
	public byte[] loadData(ThumbnailRecord record) {
		final SQLiteDatabase db;
		try {
			db = getReadableDatabase();
		} catch (SQLException e) {
			Logger.exception(e);
			return null;
		} catch (Throwable tr) {
			Logger.exception(tr);
			return null;
		}
		
		Cursor cursor = null;
		try {
			final String id = "" + record.id;
			cursor = db.query("THUMBNAIL", new String[] {
				"DATA"
			}, "_ID = ?", new String[] {
				id
			}, null, null, null);
			// The loop returns on the first row, and _ID is the primary key, so at most one row
			// can match.
			while (cursor.moveToNext()) {
				return cursor.getBlob(0);
			}
			return null;
		} catch (SQLException e) {
			Logger.exception(e);
			return null;
		} finally {
			if (cursor != null) {
				cursor.close();
			}
		}
	}
	
	public ThumbnailRecord findByUri(String uri) {
		final SQLiteDatabase db;
		try {
			db = getReadableDatabase();
		} catch (SQLException e) {
			Logger.exception(e);
			return null;
		} catch (Throwable tr) {
			Logger.exception(tr);
			return null;
		}
		
		Cursor cursor = null;
		
		try {
			// DATA is left out so lookups don't load the blob; callers fetch it through loadData
			// with the returned id.
			cursor = db.query("THUMBNAIL", new String[] {
							"_ID", "URI", "SIZE", "CHECKED_TIME", "MODIFIED_TIME", "FILE_SIZE"},
							"URI = ?", new String[] {uri}, 
							null, null, null);
			while (cursor.moveToNext()) {
				final ThumbnailRecord record = new ThumbnailRecord();
				record.id = cursor.getLong(0);
				record.uri = cursor.getString(1);
				record.size = cursor.getLong(2);
				record.checkedTime = cursor.getLong(3);
				record.modifiedTime = cursor.getLong(4);
				record.fileSize = cursor.getLong(5);
				return record;
			}
			return null;
		} catch (SQLException e) {
			Logger.exception(e);
			return null;
		} finally {
			if (cursor != null) {
				cursor.close();
			}
		}
	}
	
	/**
	 * The return is true even when no row matched, because the count from update is ignored.
	 */
	public boolean updateCheckedTime(ThumbnailRecord record, long time) {
		final SQLiteDatabase db;
		try {
			db = getWritableDatabase();
		} catch (SQLException e) {
			return false;
		}
		
		final ContentValues values = new ContentValues();
		values.put("CHECKED_TIME", time);
		try {
			db.update("THUMBNAIL", values, "_ID = ?", new String[] {
						"" + record.id
					});
			return true;
		} catch (SQLException e) {
			Logger.exception(e);
			return false;
		} catch (Throwable tr) {
			Logger.exception(tr);
			return false;
		}
	}
	
	/**
	 * As in updateCheckedTime, true only means the delete ran, not that a row existed.
	 */
	public boolean removeRecord(ThumbnailRecord record) {
		final SQLiteDatabase db;
		try {
			db = getWritableDatabase();
		} catch (SQLException e) {
			return false;
		}
		
		try {
			db.delete("THUMBNAIL", "_ID = ?", new String[] {
						"" + record.id
					});
			return true;
		} catch (SQLException e) {
			Logger.exception(e);
			return false;
		}
	}

	/**
	 * The argument is how much SIZE to free, and at most 20 rows go per call. Example: size 5000
	 * and oldest rows of 2000, 2000 and 1500 leave size at -500 after the third row, so 3 rows are
	 * deleted and 3 is returned.
	 */
	public int trimToSize(long size) {
		final SQLiteDatabase db;
		try {
			db = getWritableDatabase();
		} catch (SQLException e) {
			Logger.exception(e);
			return 0;
		} catch (Throwable tr) {
			Logger.exception(tr);
			return 0;
		}
		long[] trimmed = null;
		int count = 0x0;
		Cursor cursor = null;
		
		final int maxCount = 20;
		try {
			// oldest-checked thumbnails first, until enough space is freed
			cursor = db.query("THUMBNAIL", new String[] {
					"_ID", "SIZE"}, null, null, null, null, "CHECKED_TIME ASC", "" + maxCount);
			trimmed = new long[maxCount];
			
			// If the cursor fails partway, the ids collected so far are still deleted below.
			while (cursor.moveToNext()) {
				final long id = cursor.getLong(0);
				trimmed[count] = id;
				++count;
				size -= cursor.getLong(1);
				// The count bound also keeps writes inside the 20-slot trimmed array.
				if (size <= 0 || count >= maxCount) {
					break;
				}
			}
		} catch (SQLException e) {
			Logger.exception(e);
		} finally {
			if (cursor != null) {
				cursor.close();
			}
		}
		
		if (count > 0x0) {
			final String[] stringids = new String[count];
			for (int i = 0x0; i < count; ++i) {
				stringids[i] = "" + trimmed[i];
			}
			
			// There is one placeholder per id, so a count of 3 gives "_ID IN (?,?,?)".
			final String selection = "_ID IN (" + TextUtils.join(",", Collections.nCopies(count, "?")) + ")";
			try {
				return db.delete("THUMBNAIL",
							selection, stringids);
			} catch (SQLException e) {
				Logger.exception(e);
				return 0;
			}
		}
		return 0x0;
	}
	
	/**
	 * The result is the sum of SIZE over all rows, or 0 when opening or the query fails or no row
	 * comes back.
	 */
	public long getTotalSize() {
		final SQLiteDatabase helper;
		try {
			helper = getReadableDatabase();
		} catch (SQLException e) {
			Logger.exception(e);
			return 0;
		} catch (Throwable tr) {
			Logger.exception(tr);
			return 0;
		}
		Cursor cursor = null;
		
		try {
			cursor = helper.query("THUMBNAIL", new String[] {
					"SUM(SIZE)"}, null, null, null, null, null);
			
			while (cursor.moveToNext()) {
				return cursor.getLong(0);
			}
		} catch (SQLException e) {
			Logger.exception(e);
		} finally {
			if (cursor != null) {
				cursor.close();
			}
		}
		return 0;
	}
}

/*
 * Base SQLiteOpenHelper for subclasses: the create and upgrade callbacks only log, recordError
 * keeps the text of a caught exception, and now() gives the current wall-clock time in epoch
 * milliseconds.
 */
package storage.compat;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import java.util.Date;

import logging.Logger;

public abstract class VersionedDatabaseHelper extends SQLiteOpenHelper {

  /**
   * Starts empty, and each recordError call overwrites it, so only the latest exception is kept.
   */
  private String errorMessage = "";

  protected void recordError(Exception e) {
    this.errorMessage = e.toString();
  }

  public VersionedDatabaseHelper(Context context, String name, SQLiteDatabase.CursorFactory factory, int version) {
    super(context, name, factory, version);
  }

  @Override
  public void onCreate(SQLiteDatabase db) {
    Logger.log(this, "onCreate");
  }

  @Override
  public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
    Logger.log(this, "onUpgrade: from version " + oldVersion + " to " + newVersion);
  }

  protected long now() {
    return new Date().getTime();
  }

}

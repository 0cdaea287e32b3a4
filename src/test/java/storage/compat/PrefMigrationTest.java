/*
 * Writes a prefs.db the way older settings left it, then loads PrefStore. Checks that the old
 * picker option name inside the do-not-show-again list is renamed both in the store and in the
 * database, while the same text under another key is left alone.
 */
package storage.compat;

import static org.junit.Assert.assertEquals;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;

@RunWith(RobolectricTestRunner.class)
public class PrefMigrationTest {
    @Test
    public void anOldPickerOptionIsRenamedWhenTheSettingsLoad() {
        File path = RuntimeEnvironment.getApplication().getDatabasePath("prefs.db");
        // Creates the databases directory so openOrCreateDatabase can create the file there.
        path.getParentFile().mkdirs();
        // Settings as an older version left them.
        try (SQLiteDatabase db = SQLiteDatabase.openOrCreateDatabase(path, null)) {
            db.execSQL("CREATE TABLE PREFS (NAME TEXT NOT NULL PRIMARY KEY, VALUE TEXT)");
            ContentValues row = new ContentValues();
            row.put("NAME", "Config.DoNotShowAgain");
            row.put("VALUE", "KitKat.PickerOption,Intro");
            db.insert("PREFS", null, row);
            // Reusing the ContentValues overwrites both columns, so the second row is Note,
            // holding the old name as its value.
            row.put("NAME", "Note");
            row.put("VALUE", "KitKat.PickerOption");
            db.insert("PREFS", null, row);
        }

        // The old rows are in place before PrefStore is obtained here.
        PrefStore store = PrefStore.getInstance();
        assertEquals("StorageHelper.CreateDocumentOption,Intro", store.getString("Config.DoNotShowAgain", null));
        assertEquals("KitKat.PickerOption", store.getString("Note", null));
        // Reading the file directly shows that the rename was written back, not only held in
        // memory.
        try (SQLiteDatabase db = SQLiteDatabase.openDatabase(path.getPath(), null, SQLiteDatabase.OPEN_READONLY);
             Cursor c = db.rawQuery("SELECT VALUE FROM PREFS WHERE NAME = ?", new String[] {"Config.DoNotShowAgain"})) {
            c.moveToFirst();
            assertEquals("StorageHelper.CreateDocumentOption,Intro", c.getString(0));
        }
    }
}

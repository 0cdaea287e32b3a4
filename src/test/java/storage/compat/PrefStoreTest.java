/*
 * Checks that PrefStore writes values to the PREFS table of prefs.db, returns the default for
 * missing keys, and keeps a recent list newest first, without repeats and within its size.
 */
package storage.compat;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class PrefStoreTest {
    @Test
    public void valuesAreWrittenToTheDatabase() {
        PrefStore.getInstance().putString("ColorPicker.Style", "wheel");
        PrefStore.getInstance().putInt("Shape.Sides", 7);
        String path = RuntimeEnvironment.getApplication().getDatabasePath("prefs.db").getPath();
        try (SQLiteDatabase db = SQLiteDatabase.openDatabase(path, null, SQLiteDatabase.OPEN_READONLY);
             Cursor c = db.rawQuery("SELECT VALUE FROM PREFS WHERE NAME = ?", new String[]{"ColorPicker.Style"})) {
            assertTrue(c.moveToFirst());
            assertEquals("wheel", c.getString(0));
        }
        assertEquals(7, PrefStore.getInstance().getInt("Shape.Sides", 0));
        // A name with no row returns the given default.
        assertEquals(3, PrefStore.getInstance().getInt("Missing", 3));
    }

    @Test
    public void recentListPutsTheNewestFirstWithoutRepeatsUpToItsSize() {
        List<PrefStore.RecentEntry> recents = new ArrayList<>();
        for (String s : new String[]{"a", "b", "c", "b"}) {
            // With size 2, a gives [a] and b gives [b, a]. c gives [c, b], dropping a, and the
            // repeated b moves to the front, giving [b, c].
            PrefStore.getInstance().saveList("Emoji.Recents", recents, s, 2);
        }
        assertEquals(2, recents.size());
        assertEquals("b", recents.get(0).text);
        assertEquals("c", recents.get(1).text);
    }
}

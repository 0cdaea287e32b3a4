package storage.compat;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import logging.Logger;

/**
 * The app's persistent settings, kept in one SQLite database (prefs.db) with three tables:
 * <ul>
 * <li>PREFS: one text value per name (getString/putString and the int/boolean forms, which are
 * stored as text). All of it is also held in memory, so reads do not touch the database.</li>
 * <li>ENTRIES: records in named groups ("ColorPicker", "GradientPicker"), each a type and a set
 * of named strings (see {@link Entry}).</li>
 * <li>LISTS: most-recently-used lists such as "Emoji.Recents" (see {@link #saveList}).</li>
 * </ul>
 * Every value goes into SQL as a bound parameter. A database error is logged and recorded; the
 * store then goes on in memory for the rest of the process, so callers never see it.
 * <p>
 * All methods may be called from any thread.
 */
public final class PrefStore extends VersionedDatabaseHelper {

    private static final String DATABASE_NAME = "prefs.db";
    private static final int DATABASE_VERSION = 1;

    private static Context appContext;
    private static PrefStore instance;

    /**
     * PREFS as loaded by load(); null until the first access.
     */
    private Map<String, String> values;

    private PrefStore(Context context) {
        super(context, DATABASE_NAME, null, DATABASE_VERSION);
    }

    /**
     * Gives the store the Context that getInstance opens its database with; call it from
     * Application.onCreate. Only the application context is kept. A call with another application
     * (as each Robolectric test makes) drops the instance, so the next getInstance opens the
     * database of the new one.
     */
    public static synchronized void init(Context context) {
        Context app = context.getApplicationContext();
        if (app == null) app = context;
        if (app != appContext) {
            if (instance != null) {
                instance.close();
                instance = null;
            }
            appContext = app;
        }
    }

    /**
     * Returns the app-wide store. Throws IllegalStateException when init was not called first.
     */
    public static synchronized PrefStore getInstance() {
        if (instance == null) {
            if (appContext == null) {
                throw new IllegalStateException("PrefStore.init(Context) was not called");
            }
            instance = new PrefStore(appContext);
        }
        return instance;
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        super.onCreate(db);
        createTables(db);
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        super.onUpgrade(db, oldVersion, newVersion);
        // Tables that a later version adds are created here for older databases; the value
        // migration itself runs in load(), on every open.
        createTables(db);
    }

    private static void createTables(SQLiteDatabase db) {
        db.execSQL("CREATE TABLE IF NOT EXISTS PREFS ("
                + "NAME  TEXT NOT NULL PRIMARY KEY,"
                + "VALUE TEXT)");
        db.execSQL("CREATE TABLE IF NOT EXISTS ENTRIES ("
                + "_ID           INTEGER PRIMARY KEY AUTOINCREMENT,"
                + "GROUP_NAME    TEXT NOT NULL,"
                + "TYPE          TEXT,"
                + "DATA          TEXT,"
                + "MODIFIED_TIME INTEGER NOT NULL)");
        db.execSQL("CREATE INDEX IF NOT EXISTS ENTRIES_GROUP_IDX ON ENTRIES(GROUP_NAME)");
        db.execSQL("CREATE TABLE IF NOT EXISTS LISTS ("
                + "NAME     TEXT NOT NULL,"
                + "POSITION INTEGER NOT NULL,"
                + "TEXT     TEXT NOT NULL,"
                + "PRIMARY KEY(NAME, POSITION))");
    }

    /**
     * Opens the database, or returns null (logged and recorded) when it cannot be opened.
     */
    private SQLiteDatabase openDatabase() {
        try {
            return getWritableDatabase();
        } catch (RuntimeException e) {
            fail(e);
            return null;
        }
    }

    private void fail(RuntimeException e) {
        Logger.error(e);
        recordError(e);
    }

    /**
     * Reads PREFS into memory on first use. This is also where values written by older versions
     * are brought up to date: each one passes through StringRemapper.fixPickerOption, and those it
     * changes are written back, so the migration applies to every database this store opens.
     */
    private Map<String, String> load() {
        if (values != null) return values;
        values = new HashMap<>();
        SQLiteDatabase db = openDatabase();
        if (db == null) return values;

        Map<String, String> fixed = new HashMap<>();
        Cursor cursor = null;
        try {
            cursor = db.query("PREFS", new String[] {"NAME", "VALUE"}, null, null, null, null, null);
            while (cursor.moveToNext()) {
                String name = cursor.getString(0);
                String value = cursor.getString(1);
                // fixPickerOption throws on a null value for the name it rewrites; a null is left
                // as it is.
                if (value != null) {
                    String remapped = StringRemapper.fixPickerOption(name, value);
                    if (!remapped.equals(value)) {
                        fixed.put(name, remapped);
                        value = remapped;
                    }
                }
                values.put(name, value);
            }
        } catch (RuntimeException e) {
            fail(e);
        } finally {
            if (cursor != null) cursor.close();
        }

        for (Map.Entry<String, String> e : fixed.entrySet()) {
            Logger.log(this, "load: migrated the value of " + e.getKey());
            writeValue(e.getKey(), e.getValue());
        }
        return values;
    }

    /**
     * Writes one PREFS row; a null value deletes it.
     */
    private void writeValue(String name, String value) {
        SQLiteDatabase db = openDatabase();
        if (db == null) return;
        try {
            if (value == null) {
                db.delete("PREFS", "NAME = ?", new String[] {name});
            } else {
                ContentValues row = new ContentValues();
                row.put("NAME", name);
                row.put("VALUE", value);
                db.insertWithOnConflict("PREFS", null, row, SQLiteDatabase.CONFLICT_REPLACE);
            }
        } catch (RuntimeException e) {
            fail(e);
        }
    }

    /**
     * Returns the value stored under name, or def when there is none.
     */
    public synchronized String getString(String name, String def) {
        String value = load().get(name);
        return value != null ? value : def;
    }

    /**
     * Stores value under name; null removes the name, so later reads return their default.
     */
    public synchronized void putString(String name, String value) {
        if (value == null) {
            load().remove(name);
        } else {
            load().put(name, value);
        }
        writeValue(name, value);
    }

    /**
     * Returns the int stored under name, or def when there is none or it is not a number.
     */
    public synchronized int getInt(String name, int def) {
        String value = load().get(name);
        if (value == null) return def;
        try {
            return Integer.parseInt(value.trim());
        } catch (NumberFormatException e) {
            return def;
        }
    }

    /**
     * Stores an int under name, as its decimal text.
     */
    public synchronized void putInt(String name, int value) {
        putString(name, Integer.toString(value));
    }

    /**
     * Returns the boolean stored under name, or def when there is none or it is neither "true" nor
     * "false".
     */
    public synchronized boolean getBoolean(String name, boolean def) {
        String value = load().get(name);
        if ("true".equals(value)) return true;
        if ("false".equals(value)) return false;
        return def;
    }

    /**
     * Stores a boolean under name, as "true" or "false".
     */
    public synchronized void putBoolean(String name, boolean value) {
        putString(name, value ? "true" : "false");
    }

    /**
     * Returns the entries of a group, oldest first; an empty list when there are none or the
     * database cannot be read. Each is a new object that can be changed and passed to
     * updateEntry.
     */
    public synchronized List<Entry> getEntries(String group) {
        List<Entry> out = new ArrayList<>();
        SQLiteDatabase db = openDatabase();
        if (db == null) return out;
        Cursor cursor = null;
        try {
            cursor = db.query("ENTRIES", new String[] {"_ID", "TYPE", "DATA"},
                    "GROUP_NAME = ?", new String[] {group}, null, null, "_ID");
            while (cursor.moveToNext()) {
                Entry entry = new Entry();
                entry.id = cursor.getLong(0);
                String type = cursor.getString(1);
                entry.type = type != null ? type : "";
                entry.decode(cursor.getString(2));
                out.add(entry);
            }
        } catch (RuntimeException e) {
            fail(e);
        } finally {
            if (cursor != null) cursor.close();
        }
        return out;
    }

    /**
     * Stores entry as a new record of group. The entry remembers its record, so later changes go
     * through updateEntry.
     */
    public synchronized void addEntry(String group, Entry entry) {
        SQLiteDatabase db = openDatabase();
        if (db == null) return;
        ContentValues row = new ContentValues();
        row.put("GROUP_NAME", group);
        row.put("TYPE", entry.type);
        row.put("DATA", entry.encode());
        row.put("MODIFIED_TIME", now());
        try {
            long id = db.insertOrThrow("ENTRIES", null, row);
            entry.id = id;
        } catch (RuntimeException e) {
            fail(e);
        }
    }

    /**
     * Writes an entry's type and strings back to its record. An entry that came neither from
     * getEntries nor from addEntry has no record; it is logged and not stored.
     */
    public synchronized void updateEntry(Entry entry) {
        if (entry.id < 0) {
            Logger.log(this, "updateEntry: the entry was never added");
            return;
        }
        SQLiteDatabase db = openDatabase();
        if (db == null) return;
        ContentValues row = new ContentValues();
        row.put("TYPE", entry.type);
        row.put("DATA", entry.encode());
        row.put("MODIFIED_TIME", now());
        try {
            db.update("ENTRIES", row, "_ID = ?", new String[] {Long.toString(entry.id)});
        } catch (RuntimeException e) {
            fail(e);
        }
    }

    /**
     * Puts value at the front of the most-recently-used list name and stores the list. current is
     * the caller's copy of the list and is changed in place: an item with the same text moves to
     * the front rather than appearing twice, and the list is cut to max items. When current is
     * null the stored list is read and updated instead. A null value changes nothing.
     */
    public synchronized void saveList(String name, List<RecentEntry> current, String value, int max) {
        if (value == null) return;
        List<RecentEntry> list = current != null ? current : readList(name);

        Iterator<RecentEntry> it = list.iterator();
        while (it.hasNext()) {
            if (value.equals(it.next().text)) it.remove();
        }
        list.add(0, new RecentEntry(value));
        while (list.size() > Math.max(max, 0)) {
            list.remove(list.size() - 1);
        }

        SQLiteDatabase db = openDatabase();
        if (db == null) return;
        try {
            db.beginTransaction();
            try {
                db.delete("LISTS", "NAME = ?", new String[] {name});
                int position = 0;
                for (RecentEntry entry : list) {
                    ContentValues row = new ContentValues();
                    row.put("NAME", name);
                    row.put("POSITION", position++);
                    row.put("TEXT", entry.text);
                    db.insertOrThrow("LISTS", null, row);
                }
                db.setTransactionSuccessful();
            } finally {
                db.endTransaction();
            }
        } catch (RuntimeException e) {
            fail(e);
        }
    }

    /**
     * Returns the stored list name, most recent first; empty when there is none.
     */
    public synchronized List<RecentEntry> readList(String name) {
        List<RecentEntry> out = new ArrayList<>();
        SQLiteDatabase db = openDatabase();
        if (db == null) return out;
        Cursor cursor = null;
        try {
            cursor = db.query("LISTS", new String[] {"TEXT"}, "NAME = ?", new String[] {name},
                    null, null, "POSITION");
            while (cursor.moveToNext()) {
                out.add(new RecentEntry(cursor.getString(0)));
            }
        } catch (RuntimeException e) {
            fail(e);
        } finally {
            if (cursor != null) cursor.close();
        }
        return out;
    }

    /**
     * One record of a group: a type, which callers use to pick their record ("PRESET"), and
     * named strings. Made with new Entry() and stored with addEntry, or read with getEntries;
     * changes are stored with updateEntry.
     */
    public static class Entry {
        /** The record's type; "" for a stored record that had none. */
        public String type;

        /** The ENTRIES row, or -1 while the entry is not stored. */
        long id = -1;

        private final Map<String, String> strings = new LinkedHashMap<>();

        /**
         * Returns the string stored under key, or def when there is none.
         */
        public String getString(String key, String def) {
            String value = strings.get(key);
            return value != null ? value : def;
        }

        /**
         * Sets the string under key; null removes it. Stored by addEntry or updateEntry.
         */
        public void setString(String key, String value) {
            if (value == null) {
                strings.remove(key);
            } else {
                strings.put(key, value);
            }
        }

        /** The strings as a JSON object, for the DATA column. */
        String encode() {
            return new JSONObject(strings).toString();
        }

        /** Reads the strings back from the DATA column; unreadable text leaves them empty. */
        void decode(String data) {
            strings.clear();
            if (data == null || data.isEmpty()) return;
            try {
                JSONObject json = new JSONObject(data);
                Iterator<String> keys = json.keys();
                while (keys.hasNext()) {
                    String key = keys.next();
                    strings.put(key, json.optString(key, ""));
                }
            } catch (JSONException e) {
                Logger.error(e);
            }
        }
    }

    /**
     * One item of a most-recently-used list (see saveList).
     */
    public static class RecentEntry {
        /** The item, e.g. an emoji. */
        public final String text;

        RecentEntry(String text) {
            this.text = text;
        }
    }

    /**
     * Named strings held in memory, which the preset dialogs pass in and hand back (the current
     * state and the loaded preset). Nothing here is stored by itself.
     */
    public static class Values {
        private final Map<String, String> strings = new LinkedHashMap<>();

        /**
         * Sets the string under key; null removes it.
         */
        public void putString(String key, String value) {
            if (value == null) {
                strings.remove(key);
            } else {
                strings.put(key, value);
            }
        }

        /**
         * Returns the string under key, or def when there is none.
         */
        public String getString(String key, String def) {
            String value = strings.get(key);
            return value != null ? value : def;
        }
    }

    /**
     * A view of the store in which every key gets a fixed prefix, so the settings of one filter
     * ("Radius", "Amount") do not collide with another's. PrefBinder loads and saves a filter's
     * settings through it. Floats are stored as their text.
     */
    public static final class Accessor {
        private final PrefStore store;
        private final String prefix;
        /**
         * The values of an Accessor over a map instead of the store, else null.
         */
        private final Map<String, String> values;

        /**
         * A view of getInstance() whose keys are prefix + key, e.g. "Filter.Blur." + "Radius".
         */
        public Accessor(String prefix) {
            this.store = getInstance();
            this.prefix = prefix != null ? prefix : "";
            this.values = null;
        }

        /**
         * A view of the map instead of the store, e.g. for a filter's settings kept as text with an
         * item.
         */
        public Accessor(Map<String, String> values) {
            this.store = null;
            this.prefix = "";
            this.values = values;
        }

        /** Returns the int under key, or def when there is none or it is not a number. */
        public int getInt(String key, int def) {
            try {
                return Integer.parseInt(getString(key, Integer.toString(def)).trim());
            } catch (NumberFormatException e) {
                return def;
            }
        }

        /** Returns the float under key, or def when there is none or it is not a number. */
        public float getFloat(String key, float def) {
            String value = getString(key, null);
            if (value == null) return def;
            try {
                return Float.parseFloat(value.trim());
            } catch (NumberFormatException e) {
                return def;
            }
        }

        /** Returns the string under key, or def. */
        public String getString(String key, String def) {
            return values != null ? values.getOrDefault(key, def) : store.getString(prefix + key, def);
        }

        /** Stores an int under key. */
        public void putInt(String key, int value) {
            putString(key, Integer.toString(value));
        }

        /** Stores a float under key. */
        public void putFloat(String key, float value) {
            putString(key, Float.toString(value));
        }

        /** Stores a string under key; null removes it. */
        public void putString(String key, String value) {
            if (values != null && value == null) {
                values.remove(key);
            } else if (values != null) {
                values.put(key, value);
            } else {
                store.putString(prefix + key, value);
            }
        }
    }
}

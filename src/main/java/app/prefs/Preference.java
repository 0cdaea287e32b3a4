package app.prefs;

/**
 * A filter setting: a key under which PrefBinder keeps it, a title shown on its control, and a
 * current value that can be told apart from its default.
 */
public abstract class Preference {
    private final String key;
    private final String title;

    public Preference(String key, String title) {
        this.key = key;
        this.title = title;
    }

    /**
     * The name the setting is stored under.
     */
    public String getKey() {
        return key;
    }

    /**
     * The label of the setting's control.
     */
    public String getTitle() {
        return title;
    }

    /**
     * True when the current value differs from the default.
     */
    public abstract boolean isChanged();

    /**
     * Puts the default value back.
     */
    public abstract void reset();

    /**
     * True for a setting that belongs to the photo being edited rather than to the filter (the
     * cut-out band's edges): the editor neither loads nor keeps it between uses.
     */
    public boolean isFixed() {
        return false;
    }
}

package app.packed;

import android.os.Looper;

/**
 * A string handed over from any thread and kept on the thread of a looper.
 */
public class StringStore {
    private final StringHandler handler;
    private volatile String value;

    public StringStore(Looper looper) {
        handler = new StringHandler(this, looper);
    }

    /**
     * Hands a string (or null) over to the looper's thread; it is stored when the looper gets to
     * it.
     */
    public void post(String string) {
        handler.obtainMessage(0, string).sendToTarget();
    }

    /**
     * Stores a string that reached the looper's thread, replacing the earlier one.
     */
    static void handleString(StringStore owner, String string) {
        owner.value = string;
    }

    /**
     * The last string that arrived; null if none.
     */
    public String getString() {
        return value;
    }
}

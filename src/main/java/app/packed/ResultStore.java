package app.packed;

import android.os.Looper;

import java.util.HashMap;
import java.util.Map;

/**
 * Results (bytes and a code under a name) handed over from any thread and kept on the thread of
 * a looper, where they can be read back by name.
 */
public class ResultStore {
    private final ResultHandler handler;
    private final Map<String, Object[]> results = new HashMap<>();

    public ResultStore(Looper looper) {
        handler = new ResultHandler(this, looper);
    }

    /**
     * Hands a result over to the looper's thread; it is stored when the looper gets to it.
     */
    public void post(String name, byte[] data, Integer code) {
        handler.obtainMessage(0, new Object[] {name, data, code}).sendToTarget();
    }

    /**
     * Stores a result that reached the looper's thread, replacing an earlier one of the name.
     */
    static void handleResult(ResultStore owner, String name, byte[] data, Integer code) {
        synchronized (owner.results) {
            owner.results.put(name, new Object[] {data, code});
        }
    }

    /**
     * The bytes of the result of the name; null if none arrived.
     */
    public byte[] getData(String name) {
        synchronized (results) {
            Object[] result = results.get(name);
            return result != null ? (byte[]) result[0] : null;
        }
    }

    /**
     * The code of the result of the name; null if none arrived.
     */
    public Integer getCode(String name) {
        synchronized (results) {
            Object[] result = results.get(name);
            return result != null ? (Integer) result[1] : null;
        }
    }
}

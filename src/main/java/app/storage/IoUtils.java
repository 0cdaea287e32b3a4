package app.storage;

import java.io.Closeable;

import logging.Logger;

public abstract class IoUtils {
    /**
     * Closes a stream, reader or writer; null is allowed and a failure is only logged.
     */
    public static void closeQuietly(Closeable closeable) {
        if (closeable != null) {
            try {
                closeable.close();
            } catch (Exception e) {
                Logger.logException(e);
            }
        }
    }
}

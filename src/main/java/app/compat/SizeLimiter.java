package app.compat;

import android.content.Context;

import java.io.File;
import java.util.concurrent.atomic.AtomicInteger;

import lib.exception.LException;

/**
 * Counts the size-limited loaders that are alive: each holds a Lock from its creation until its
 * release.
 */
public abstract class SizeLimiter {

    private static final AtomicInteger held = new AtomicInteger();

    /**
     * The number of locks held now.
     */
    public static int getHeldCount() {
        return held.get();
    }

    /**
     * The app-private folder for the user's own fonts ("fonts" in the files folder), made when
     * missing.
     */
    public static String getSandboxPath(Context context) throws LException {
        File dir = new File(context.getFilesDir(), "fonts");
        if (!dir.isDirectory() && !dir.mkdirs()) {
            throw new LException("can't make " + dir);
        }
        return dir.getAbsolutePath();
    }

    /**
     * A hold taken when it is made and given back by release; a second release does nothing.
     */
    public static final class Lock {
        private boolean released;

        public Lock() {
            held.incrementAndGet();
        }

        /**
         * Gives the hold back.
         */
        public synchronized void release() {
            if (!released) {
                released = true;
                held.decrementAndGet();
            }
        }
    }
}

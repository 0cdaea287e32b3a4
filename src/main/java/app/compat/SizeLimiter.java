package app.compat;

import java.util.concurrent.atomic.AtomicInteger;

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

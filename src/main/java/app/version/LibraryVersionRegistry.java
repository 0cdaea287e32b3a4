/*
 * Process-wide singleton holding a set of LibraryVersion values, created lazily with
 * double-checked locking and read through a read-only view.
 */
package app.version;

import java.util.Collections;
import java.util.HashSet;
import java.util.Set;

public class LibraryVersionRegistry {
    /**
     * volatile makes the fully constructed instance visible to threads that skip the lock.
     */
    private static volatile LibraryVersionRegistry instance;

    private final Set<LibraryVersion> libraryVersions = new HashSet<>();

    LibraryVersionRegistry() {
    }

    public static LibraryVersionRegistry getInstance() {
        if (instance == null) {
            synchronized(LibraryVersionRegistry.class) {
                if (instance == null) {
                    instance = new LibraryVersionRegistry();
                }
            }
        }

        return instance;
    }

    Set<LibraryVersion> getRegisteredVersions() {
        synchronized(this.libraryVersions) {
            // Returns an unmodifiable view, not a copy, so callers see later changes to the set.
            return Collections.unmodifiableSet(this.libraryVersions);
        }
    }
}

package app.version;

/**
 * A library's name and version, as contributed to the version string.
 */
public abstract class LibraryVersion {

    /**
     * Throws NullPointerException if either argument is null.
     */
    public static LibraryVersion create(String libraryName, String version) {
        return new AutoValueLibraryVersion(libraryName, version);
    }

    public abstract String getLibraryName();

    public abstract String getVersion();
}

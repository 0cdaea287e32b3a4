/*
 * Immutable LibraryVersion value holding a name and a version, both required non-null, with
 * equality and hashing over those two strings.
 */
package app.version;

final class AutoValueLibraryVersion extends LibraryVersion {

    private final String libraryName;
    private final String version;

    AutoValueLibraryVersion(String libraryName, String version) {
        if (libraryName == null) {
            throw new NullPointerException("Null libraryName");
        }
        this.libraryName = libraryName;
        if (version == null) {
            throw new NullPointerException("Null version");
        }
        this.version = version;
    }

    @Override
    public String getLibraryName() {
        return libraryName;
    }

    @Override
    public String getVersion() {
        return version;
    }

    @Override
    public boolean equals(Object o) {
        if (o == this) {
            return true;
        }
        // Any LibraryVersion is accepted and compared through its getters, so instances of other
        // subclasses can equal this one.
        if (o instanceof LibraryVersion) {
            LibraryVersion that = (LibraryVersion) o;
            return (this.libraryName.equals(that.getLibraryName()))
                    && (this.version.equals(that.getVersion()));
        }
        return false;
    }

    @Override
    public int hashCode() {
        int h = 1;
        // Multiply-and-xor mix: h = ((1 * 1000003) ^ nameHash) * 1000003 ^ versionHash. Two
        // instances of this class with equal strings therefore get equal hashes.
        h *= 1000003;
        h ^= this.libraryName.hashCode();
        h *= 1000003;
        h ^= this.version.hashCode();
        return h;
    }

    @Override
    public String toString() {
        // Produces, for example, LibraryVersion{libraryName=core, version=1.2}.
        return "LibraryVersion{" + "libraryName=" + libraryName + ", version=" + version + "}";
    }

}

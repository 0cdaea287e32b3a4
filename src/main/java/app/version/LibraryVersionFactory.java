package app.version;

import components.Continuation;
import components.Provider;

/**
 * Provider for createComponentWithExtractor. The version is extracted when the container asks, not
 * at registration.
 */
public final class LibraryVersionFactory implements Provider {
    public final String libraryName;
    public final LibraryVersionComponents.VersionExtractor versionExtractor;

    public LibraryVersionFactory(String libraryName, LibraryVersionComponents.VersionExtractor versionExtractor) {
        this.libraryName = libraryName;
        this.versionExtractor = versionExtractor;
    }

    @Override
    public final Object get(Continuation continuation) {
        return LibraryVersionComponents.createLibraryVersion(this.libraryName, this.versionExtractor, continuation);
    }
}

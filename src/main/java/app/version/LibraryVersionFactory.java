/*
 * Component factory that keeps a library name and version extractor and, on each create call,
 * builds the LibraryVersion through LibraryVersionComponents using the requesting container.
 */
package app.version;

import com.google.firebase.components.ComponentContainer;
import com.google.firebase.components.ComponentFactory;

/**
 * Factory for createComponentWithExtractor. The version is extracted when the container asks, not
 * at registration.
 */
public final class LibraryVersionFactory implements ComponentFactory {
    public final String libraryName;
    public final LibraryVersionComponents.VersionExtractor versionExtractor;

    public LibraryVersionFactory(String libraryName, LibraryVersionComponents.VersionExtractor versionExtractor) {
        this.libraryName = libraryName;
        this.versionExtractor = versionExtractor;
    }

    /**
     * The container passed in supplies the Context that the extractor reads.
     */
    @Override
    public final Object create(ComponentContainer container) {
        return LibraryVersionComponents.createLibraryVersion(this.libraryName, this.versionExtractor, container);
    }
}

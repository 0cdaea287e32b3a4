/*
 * Builds component registrations that contribute a LibraryVersion to the container's set of them.
 * The version is either a fixed string or one computed from the Context when the container
 * instantiates the component. The extractor path runs through LibraryVersionFactory, which calls
 * back into createLibraryVersion and then resolveLibraryVersion.
 */
package app.version;

import com.google.firebase.components.Component;
import com.google.firebase.components.ComponentContainer;
import com.google.firebase.components.Dependency;

import android.content.Context;

public abstract class LibraryVersionComponents {
    public static LibraryVersion createLibraryVersion(String libraryName, VersionExtractor versionExtractor, ComponentContainer container) {
        return resolveLibraryVersion(libraryName, versionExtractor, container);
    }

    public static Component createComponent(String libraryName, String version) {
        // The version is fixed when this component is built and added to the set of LibraryVersion
        // values.
        return Component.intoSet(LibraryVersion.create(libraryName, version), LibraryVersion.class);
    }

    public static Component createComponentWithExtractor(String libraryName, VersionExtractor versionExtractor) {
        // Declares Context as required so that resolveLibraryVersion can fetch it from the
        // container.
        return Component.intoSetBuilder(LibraryVersion.class).add(Dependency.required(Context.class)).factory(new LibraryVersionFactory(libraryName, versionExtractor)).build();
    }

    private static LibraryVersion resolveLibraryVersion(String libraryName, LibraryVersionComponents.VersionExtractor versionExtractor, ComponentContainer container) {
        Context context = (Context)container.get(Context.class);
        // The extractor receives the Context typed as Object, and its returned string is passed on
        // as the version.
        return LibraryVersion.create(libraryName, versionExtractor.extract(context));
    }

    public interface VersionExtractor {
        String extract(Object object);
    }
}

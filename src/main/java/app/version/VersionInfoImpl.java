/*
 * Builds a version string from the container's set of LibraryVersion values, formatted once at
 * construction. Each time the string is requested, it appends whatever the global
 * LibraryVersionRegistry holds. component() registers VersionInfoFactory, which calls
 * createVersionInfo with the container.
 */
package app.version;

import com.google.firebase.components.Component;
import com.google.firebase.components.ComponentContainer;
import com.google.firebase.components.Dependency;

import java.util.Iterator;
import java.util.Set;

public class VersionInfoImpl implements VersionInfo {
    private final String versions;
    private final LibraryVersionRegistry registry;

    VersionInfoImpl(Set<LibraryVersion> set, LibraryVersionRegistry registry) {
        this.versions = formatVersions(set);
        this.registry = registry;
    }

    public static VersionInfo createVersionInfo(ComponentContainer container) {
        return createInstance(container);
    }

    public static Component component() {
        return Component.builder(VersionInfo.class).add(Dependency.setOf(LibraryVersion.class)).factory(new VersionInfoFactory()).build();
    }

    private static VersionInfo createInstance(ComponentContainer container) {
        // The setOf dependency declared in component() is what lets the container supply this set.
        Set set = container.setOf(LibraryVersion.class);
        LibraryVersionRegistry libraryVersionRegistry = LibraryVersionRegistry.getInstance();
        return new VersionInfoImpl(set, libraryVersionRegistry);
    }

    private static String formatVersions(Set<LibraryVersion> set) {
        // Joins entries as name/version separated by single spaces, with none trailing. For
        // example, {core/1.0, ui/2.1} gives "core/1.0 ui/2.1" in set iteration order, and an empty
        // set gives an empty string.
        StringBuilder builder = new StringBuilder();
        Iterator iterator = set.iterator();

        while(iterator.hasNext()) {
            LibraryVersion libraryVersion = (LibraryVersion)iterator.next();
            builder.append(libraryVersion.getLibraryName());
            builder.append('/');
            builder.append(libraryVersion.getVersion());
            if (iterator.hasNext()) {
                builder.append(' ');
            }
        }

        return builder.toString();
    }

    @Override
    public String getVersionString() {
        // The registry is read on every call, so versions registered after construction still
        // appear, after the cached part and a space.
        if (this.registry.getRegisteredVersions().isEmpty()) {
            return this.versions;
        } else {
            StringBuilder builder = new StringBuilder();
            builder.append(this.versions);
            builder.append(' ');
            builder.append(formatVersions(this.registry.getRegisteredVersions()));
            return builder.toString();
        }
    }
}

package app.version;

import com.google.firebase.components.ComponentContainer;
import com.google.firebase.components.ComponentFactory;

/**
 * Factory for VersionInfo; creation is delegated to createVersionInfo.
 */
public final class VersionInfoFactory implements ComponentFactory {
    @Override
    public final Object create(ComponentContainer container) {
        return VersionInfoImpl.createVersionInfo(container);
    }
}

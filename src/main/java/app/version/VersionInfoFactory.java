package app.version;

import components.Continuation;
import components.Provider;

/**
 * Provider for VersionInfo; creation is delegated to createVersionInfo.
 */
public final class VersionInfoFactory implements Provider {
    @Override
    public final Object get(Continuation continuation) {
        return VersionInfoImpl.createVersionInfo(continuation);
    }
}

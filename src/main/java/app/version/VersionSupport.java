package app.version;

import core.util.Version;

public abstract class VersionSupport {
    static public String getRuntimeVersion() {
        try {
            return Version.DEFAULT.toString();
        } catch (NoClassDefFoundError error) {
            return null;
        }
    }
}

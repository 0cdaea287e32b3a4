/*
 * Returns the Kotlin standard library version string, or null when that class cannot be loaded.
 */
package app.version;

import kotlin.KotlinVersion;

public abstract class VersionSupport {
    static public String getRuntimeVersion() {
        try {
            return KotlinVersion.CURRENT.toString();
        } catch (NoClassDefFoundError error) {
            return null;
        }
    }
}

/*
 * Supplies a single string describing the versions of registered libraries.
 */
package app.version;

public interface VersionInfo {
    String getVersionString();
}

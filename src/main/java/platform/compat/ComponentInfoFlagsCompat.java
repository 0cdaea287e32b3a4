/*
 * Wraps long flags in a ComponentInfoFlags object for the API 33 provider lookup.
 */
package platform.compat;

import android.content.pm.PackageManager.ComponentInfoFlags;

public abstract class ComponentInfoFlagsCompat {

    static public ComponentInfoFlags toComponentInfoFlags(long flags) {
        return ComponentInfoFlags.of(flags);
    }

}

/*
 * Wraps long flags in an ApplicationInfoFlags object for the API 33 lookup overloads.
 */
package platform.compat;

import android.content.pm.PackageManager.ApplicationInfoFlags;

public abstract class ApplicationInfoFlagsCompat {

    static public ApplicationInfoFlags toApplicationInfoFlags(long flags) {
        return ApplicationInfoFlags.of(flags);
    }

}

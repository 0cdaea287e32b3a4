/*
 * Wraps long flags in a PackageInfoFlags object for the API 33 getPackageInfo overload.
 */
package platform.compat;

import android.content.pm.PackageManager.PackageInfoFlags;

public abstract class PackageInfoFlagsCompat {

    static public PackageInfoFlags toPackageInfoFlags(long flags) {
        return PackageInfoFlags.of(flags);
    }

}

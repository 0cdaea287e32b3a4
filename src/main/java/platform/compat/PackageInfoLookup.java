/*
 * Calls the getPackageInfo overload taking a PackageInfoFlags object. It throws
 * NameNotFoundException as the platform call does, and PackageCompat uses it on API 33 and up.
 */
package platform.compat;

import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.PackageManager.PackageInfoFlags;

public abstract class PackageInfoLookup {

    static public PackageInfo getPackageInfoCompat(PackageManager packageMgr, String packageName, PackageInfoFlags flags) throws PackageManager.NameNotFoundException {
        return packageMgr.getPackageInfo(packageName, flags);
    }

}

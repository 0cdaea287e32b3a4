/*
 * Calls the getApplicationInfo overload taking an ApplicationInfoFlags object. It throws
 * NameNotFoundException as the platform call does, and PackageCompat uses it on API 33 and up.
 */
package platform.compat;

import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.content.pm.PackageManager.ApplicationInfoFlags;

public abstract class ApplicationInfoLookup {

    static public ApplicationInfo getApplicationInfoCompat(PackageManager packageMgr, String packageName, ApplicationInfoFlags flags) throws PackageManager.NameNotFoundException {
        return packageMgr.getApplicationInfo(packageName, flags);
    }

}

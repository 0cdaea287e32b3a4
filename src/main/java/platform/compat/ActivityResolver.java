/*
 * Calls the resolveActivity overload that takes a ResolveInfoFlags object; PackageCompat reaches
 * it behind its API 33 check.
 */
package platform.compat;

import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.PackageManager.ResolveInfoFlags;
import android.content.pm.ResolveInfo;

public abstract class ActivityResolver {

    static public ResolveInfo resolveActivityCompat(PackageManager packageMgr, Intent intent, ResolveInfoFlags flags) {
        return packageMgr.resolveActivity(intent, flags);
    }

}

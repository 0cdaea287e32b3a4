/*
 * Calls the queryIntentActivities overload taking a ResolveInfoFlags object, which PackageCompat
 * uses on API 33 and up.
 */
package platform.compat;

import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.PackageManager.ResolveInfoFlags;
import android.content.pm.ResolveInfo;

import java.util.List;

public abstract class IntentQueryCompat {

    static public List<ResolveInfo> queryActivities(PackageManager packageMgr, Intent intent, ResolveInfoFlags flags) {
        return packageMgr.queryIntentActivities(intent, flags);
    }

}

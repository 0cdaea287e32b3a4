/*
 * Calls the resolveContentProvider overload taking a ComponentInfoFlags object, which
 * PackageCompat uses on API 33 and up.
 */
package platform.compat;

import android.content.pm.PackageManager;
import android.content.pm.PackageManager.ComponentInfoFlags;
import android.content.pm.ProviderInfo;

public abstract class ProviderQueryCompat {

    static public ProviderInfo resolveProvider(PackageManager packageMgr, String authority, ComponentInfoFlags flags) {
        return packageMgr.resolveContentProvider(authority, flags);
    }

}

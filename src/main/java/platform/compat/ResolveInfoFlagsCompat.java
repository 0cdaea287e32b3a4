/*
 * Wraps long flags in a ResolveInfoFlags object for the API 33 query overloads.
 */
package platform.compat;

import android.content.pm.PackageManager.ResolveInfoFlags;

public abstract class ResolveInfoFlagsCompat {

    static public ResolveInfoFlags toResolveInfoFlags(long flags) {
        return ResolveInfoFlags.of(flags);
    }

}

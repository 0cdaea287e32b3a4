/*
 * Reads the signingInfo field of a PackageInfo, filled when signing certificates were requested.
 */
package platform.compat;

import android.content.pm.PackageInfo;
import android.content.pm.SigningInfo;

public abstract class SigningInfoCompat {

    static public SigningInfo getSigningInfo(PackageInfo packageInfo) {
        return packageInfo.signingInfo;
    }

}

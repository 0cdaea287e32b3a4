/*
 * Returns the APK content signers from a SigningInfo, used for multi-signer packages.
 */
package platform.compat;

import android.content.pm.Signature;
import android.content.pm.SigningInfo;

public abstract class ApkSignersCompat {

    static public Signature[] getApkContentsSigners(SigningInfo signingInfo) {
        return signingInfo.getApkContentsSigners();
    }

}

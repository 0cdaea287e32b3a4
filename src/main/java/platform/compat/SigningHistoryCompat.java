/*
 * Returns a SigningInfo's certificate history, used for single-signer packages.
 */
package platform.compat;

import android.content.pm.Signature;
import android.content.pm.SigningInfo;

public abstract class SigningHistoryCompat {

    static public Signature[] getSigningHistory(SigningInfo signingInfo) {
        return signingInfo.getSigningCertificateHistory();
    }

}

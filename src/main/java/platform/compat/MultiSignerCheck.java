/*
 * Reports whether a SigningInfo holds more than one signer.
 */
package platform.compat;

import android.content.pm.SigningInfo;

public abstract class MultiSignerCheck {

    static public boolean hasMultipleSigners(SigningInfo signingInfo) {
        return signingInfo.hasMultipleSigners();
    }

}

/*
 * Interface for requesting consent info against an Activity; the nested callback receives a
 * FormError.
 */
package app.consent;

import android.app.Activity;

public interface ConsentInfoLoader {
    void requestConsentInfo(Activity activity, ConsentFormCallback callback);

    interface ConsentFormCallback {
        void onResult(FormError formError);
    }
}

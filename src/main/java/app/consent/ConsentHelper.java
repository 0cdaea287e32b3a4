/*
 * Static entry points for consent. Each call looks up the component container for the given
 * Context in consentcore.ConsentComponents and delegates to it. getConsentManager goes to its
 * consent state, and loadConsentInfo and showConsentForm go to its form loader. loadConsentInfo
 * passes both callbacks straight through.
 */
package app.consent;

import android.app.Activity;
import android.content.Context;

public abstract class ConsentHelper {
    public interface ConsentInfoCallback {
        void onConsentInfoReady(ConsentInfoLoader consentInfoLoader);
    }

    public interface FormErrorCallback {
        void onResult(FormError formError);
    }

    public static ConsentState getConsentManager(Context context) {
        return consentcore.ConsentComponents.get(context).getConsentState();
    }

    public static void loadConsentInfo(Context context, ConsentInfoCallback consentInfoCallback, FormErrorCallback formErrorCallback) {
        consentcore.ConsentComponents.get(context).getFormLoader().loadForm(consentInfoCallback, formErrorCallback);
    }

    /**
     * The Activity is used both to find the components and as the argument to showForm.
     */
    public static void showConsentForm(Activity activity, ConsentInfoLoader.ConsentFormCallback consentFormCallback) {
        consentcore.ConsentComponents.get(activity).getFormLoader().showForm(activity, consentFormCallback);
    }
}

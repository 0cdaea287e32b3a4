package consentcore;

import android.app.Activity;
import android.content.Context;

import app.consent.ConsentHelper;
import app.consent.ConsentInfoLoader;
import app.consent.ConsentState;
import app.consent.FormError;

/**
 * Stand-in for the consent SDK's components, which can't be had here: there is no consent
 * information and no consent form, so every form request ends with an error.
 */
public final class ConsentComponents {
    /**
     * Error code of a form that can't be loaded or shown (the SDK's internal error).
     */
    private static final int INTERNAL_ERROR = 1;
    private static final String NOT_AVAILABLE = "Consent forms are not available";
    private static final ConsentComponents INSTANCE = new ConsentComponents();
    private static final ConsentState STATE = new ConsentState() {
    };

    private final FormLoader formLoader = new FormLoader();

    private ConsentComponents() {
    }

    /**
     * The components of the app of context.
     */
    public static ConsentComponents get(Context context) {
        return INSTANCE;
    }

    /**
     * The consent information: it knows no status.
     */
    public ConsentState getConsentState() {
        return STATE;
    }

    /**
     * Loads and shows consent forms.
     */
    public FormLoader getFormLoader() {
        return formLoader;
    }

    /**
     * Consent forms: none can be had here.
     */
    public static final class FormLoader {

        /**
         * Reports through errorCallback that no form can be loaded.
         */
        public void loadForm(ConsentHelper.ConsentInfoCallback infoCallback,
                ConsentHelper.FormErrorCallback errorCallback) {
            errorCallback.onResult(new FormError(INTERNAL_ERROR, NOT_AVAILABLE));
        }

        /**
         * Reports through callback that no form can be shown.
         */
        public void showForm(Activity activity, ConsentInfoLoader.ConsentFormCallback callback) {
            callback.onResult(new FormError(INTERNAL_ERROR, NOT_AVAILABLE));
        }
    }
}

package app.billing;

import android.content.Context;

import app.activity.BillingLifecycleController;
import app.activity.CoreActivity;
import logging.Logger;

/**
 * Stand-in for the Google Play Billing service: billing is not available here, so nothing is
 * ever purchased and the app stays unpaid.
 */
public class PlayBillingController extends BillingLifecycleController {
    public PlayBillingController(CoreActivity activity) {
        super(activity);
    }

    @Override
    public boolean isBillingSupported(Context context) {
        return false;
    }

    @Override
    public void onError(String message) {
        Logger.warn(this, "billing error: " + message);
    }
}

/*
 * Base for billing logic bound to one CoreActivity. Subclasses report state changes and messages
 * back through the final helpers, which use the activity only while it is attached. After onDetach
 * clears the reference, each helper logs a warning instead of touching the UI. The lifecycle hooks
 * do nothing by default.
 */
package app.activity;

import android.content.Context;
import android.content.Intent;

import logging.Logger;

import lib.exception.LException;
import lib.widget.ErrorDisplay;
import lib.widget.ToastUtils;

public abstract class BillingLifecycleController {
    /**
     * Null after onDetach and not reassigned anywhere else, so a detached controller stays
     * detached.
     */
    private CoreActivity activity;

    public BillingLifecycleController(CoreActivity coreActivity) {
        this.activity = coreActivity;
    }

    /**
     * Static accessor the anonymous Runnable uses to read the current field value at the moment it
     * runs.
     */
    static CoreActivity getActivityFrom(BillingLifecycleController billingLifecycleController) {
        return billingLifecycleController.activity;
    }

    public final void dispatchBillingStateChange() {
        CoreActivity coreActivity = this.activity;
        if (coreActivity != null) {
            coreActivity.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    // Read again on the UI thread because onDetach may clear the activity between
                    // posting and running.
                    if (getActivityFrom(BillingLifecycleController.this) != null) {
                        getActivityFrom(BillingLifecycleController.this).onBillingStateChanged();
                    } else {
                        Logger.warn(BillingLifecycleController.this, "BLC: dispatchBillingStateChange: mActivity == null");
                    }
                }
            });
        } else {
            Logger.warn(this, "BLC: dispatchBillingStateChange: mActivity == null");
        }
    }

    public final CoreActivity getActivity() {
        return this.activity;
    }

    public final Object getActivityAsObject() {
        return this.activity;
    }

    public abstract boolean isBillingSupported(Context context);

    public void onActivityResult(int i2, int i3, Intent intent) {
    }

    public void onDetach() {
        this.activity = null;
    }

    public abstract void onError(String str);

    public void onPause() {
    }

    public void onResume() {
    }

    public final void showError(int i2, String str) {
        if (this.activity != null) {
            LException lException;
            // A non-null message becomes the detail of a fresh LException passed as the cause; a
            // null message passes no cause.
            if (str != null) {
                lException = new LException();
                lException.setDetail(str);
            } else {
                lException = null;
            }
            ErrorDisplay.showErrorResourceWithCause(this.activity, i2, lException, false);
        } else {
            StringBuilder sb = new StringBuilder();
            sb.append("BLC: showError: mActivity == null: ");
            sb.append(i2);
            Logger.warn(this, sb.toString());
        }
    }

    /**
     * Shows the text on the attached activity, or puts it in the warning log when detached.
     */
    public final void showToast(String str) {
        if (this.activity != null) {
            ToastUtils.showText(this.activity, str, 0);
        } else {
            StringBuilder sb = new StringBuilder();
            sb.append("BLC: showToast: mActivity == null: ");
            sb.append(str);
            Logger.warn(this, sb.toString());
        }
    }
}

/*
 * Static helpers that show a Material Snackbar through the SnackHost found for a context. Resource
 * ids are first resolved to text, and every call then goes through showSnackbar. showSnackbar
 * posts the work to the host, so the snackbar is built later inside the host's coordinator layout.
 * A missing host or layout is only logged, so a call can end up showing nothing.
 */
package lib.widget;

import android.content.Context;
import android.view.View;

import androidx.coordinatorlayout.widget.CoordinatorLayout;

import app.activity.SnackHost;

import com.google.android.material.snackbar.Snackbar;

import logging.Logger;
import util.DisplayUtils;

public abstract class SnackbarHelper {
    private static void showSnackbar(Context context, final CharSequence message, final int duration, final CharSequence action, final View.OnClickListener listener) {
        final SnackHost host = SnackHost.findHost(context);
        if (host == null) {
            Logger.log("LSnackbar", "show: messageInterface == null");
        } else {
            host.postRunnable(new Runnable() {
                @Override
                public void run() {
                    // The coordinator layout and content view are read when the runnable runs, not
                    // when it is posted.
                    CoordinatorLayout cl = host.getCoordinatorLayout();
                    if (cl != null) {
                        Snackbar sb = Snackbar.make(cl, message, duration);
                        View v = host.getContentView();
                        // The snackbar is anchored to the host's content view unless that view's
                        // visibility equals 8. The action is added only when its text is non-null,
                        // and the listener is passed through unchanged.
                        if (v != null && v.getVisibility() != 8) {
                            sb.setAnchorView(v);
                        }
                        CharSequence charSequence = action;
                        if (charSequence != null) {
                            sb.setAction(charSequence, listener);
                        }
                        sb.setGestureInsetBottomIgnored(true);
                        sb.show();
                        return;
                    }
                    Logger.log("LSnackbar", "show: coordinatorLayout == null");
                }
            });
        }
    }

    public static void showResource(Context context, int message, int duration) {
        showSnackbar(context, DisplayUtils.getString(context, message), duration, null, null);
    }

    public static void showResourceWithAction(Context context, int message, int duration, CharSequence action, View.OnClickListener listener) {
        showSnackbar(context, DisplayUtils.getString(context, message), duration, action, listener);
    }

    public static void showMessage(Context context, CharSequence message, int duration) {
        showSnackbar(context, message, duration, null, null);
    }
}

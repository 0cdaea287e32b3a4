/*
 * Shows short messages as snackbars in the host screen's coordinator layout. Every public method
 * passes its text to showToast, resolving a string resource first where needed. showToast finds
 * the SnackHost for the context and posts the display to it. A duration of zero or less is
 * replaced by one derived from the text length.
 */
package lib.widget;

import android.content.Context;
import android.view.View;

import androidx.coordinatorlayout.widget.CoordinatorLayout;
import app.activity.SnackHost;
import util.DisplayUtils;
import logging.Logger;

public abstract class ToastUtils { // Toast message utilities

    static int getDuration(CharSequence text, int duration) {
        // Only zero or negative durations are computed. With integer arithmetic, 40 or fewer
        // characters give 2000, 60 give 2300 and 120 or more give 3500, in 100ms steps.
        if (duration <= 0) {
            // Compute the duration based on the length of the message
            int len = Math.min(Math.max(text.length(), 40), 120);
            // 2000ms to 3500ms
            duration = 2000 + (len - 40) * 1500 / 8000 * 100;
        }
        return duration;
    }

    private static void showToast(Context context, final CharSequence text, final int duration, final View anchor, final int gravity, final int margin) {
        SnackHost messageInterface = SnackHost.findHost(context);
        // Without a host, the message is logged and dropped.
        if (messageInterface == null) {
            Logger.logMessage("LToast", "show: messageInterface == null");
            return;
        }
        messageInterface.postRunnable(new Runnable() {
            @Override
            public void run() {
                // The coordinator layout is looked up when the posted task runs, not when it is
                // posted.
                CoordinatorLayout coordinatorLayout = messageInterface.getAnchorLayout();
                if (coordinatorLayout != null) {
                    Snackbar2 snackbar = Snackbar2.findOrCreate(coordinatorLayout);
                    snackbar.show(text, getDuration(text, duration), anchor, gravity, margin);
                } else {
                    Logger.logMessage("LToast", "show: coordinatorLayout == null");
                }
            }
        });
    }

    public static void showResource(
        Context context, int textRes, int duration) {
        CharSequence text = DisplayUtils.getString(context, textRes);
        // The plain variants pass no anchor, gravity 0 and margin 0.
        showToast(context, text, duration, null, 0, 0);
    }

    public static void showResourceWithView(
        Context context, int textRes, int duration, View anchorView, int gravity, int margin) {
        CharSequence text = DisplayUtils.getString(context, textRes);
        showToast(context, text, duration, anchorView, gravity, margin);
    }

    public static void showText(
        Context context, CharSequence text, int duration) {
        showToast(context, text, duration, null, 0, 0);
    }

    public static void showTextWithView(
        Context context, String text, int duration, View anchorView, int gravity, int margin) {
        showToast(context, text, duration, anchorView, gravity, margin);
    }

}

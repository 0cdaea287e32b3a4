/*
 * Shows error, warning and info messages, and handles bug-report requests, from any context. It
 * finds the SnackHost for that context and posts a Runnable to it. The Runnable looks up the
 * host's MessageCallback only when it runs, so the handler in place at that moment receives the
 * message. If no host is found, or the host has no handler when the Runnable runs, the message is
 * logged under the LError tag instead. The public methods only turn resource ids or detail strings
 * into text and an optional LException, then pass them to the four private posting helpers.
 */
package lib.widget;

import android.content.Context;

import lib.exception.LException;
import logging.Logger;
import app.activity.MessageCallback;
import app.activity.SnackHost;
import util.DisplayUtils;

public abstract class ErrorDisplay {

    /**
     * Uses the same host lookup and posting as the other helpers, but calls dismiss on the handler
     * instead of showing a message.
     */
    private static void postBugReport(Context context) {
        SnackHost messageHost = SnackHost.findHost(context);
        if (messageHost != null) {
            messageHost.postRunnable(new Runnable() {
                @Override
                public void run() {
                    MessageCallback handler = messageHost.getMessageHandler();
                    if (handler != null)
                        handler.dismiss();
                    else
                        Logger.log("LError", "reportBug: errorHandler == null");
                }
            });
        } else {
            Logger.log("LError", "reportBug: messageInterface == null");
        }
    }

    /**
     * canReport is passed through unchanged; only the two WithCause variants let callers set it,
     * and every other public path passes false.
     */
    private static void postError(Context context, final CharSequence text, final LException exception, final boolean canReport) {
        SnackHost messageHost = SnackHost.findHost(context);
        if (messageHost != null) {
            messageHost.postRunnable(new Runnable() {
                @Override
                public void run() {
                    MessageCallback handler = messageHost.getMessageHandler();
                    if (handler != null)
                        handler.showError(text, exception, canReport);
                    else
                        Logger.log("LError", "showError: errorHandler == null: text=" + text + ",e=" + exception + ",canReport=" + canReport);
                }
            });
        } else {
            Logger.log("LError", "showError: messageInterface == null");
        }
    }

    private static void postInfo(Context context, final CharSequence text) {
        SnackHost messageHost = SnackHost.findHost(context);
        if (messageHost != null) {
            messageHost.postRunnable(new Runnable() {
                @Override
                public void run() {
                    MessageCallback handler = messageHost.getMessageHandler();
                    if (handler != null)
                        handler.showMessage(text);
                    else
                        Logger.log("LError", "showInfo: errorHandler == null: text=" + text);
                }
            });
        }
        else
            Logger.log("LError", "showInfo: messageInterface == null");
    }

    private static void postWarning(Context context, final CharSequence text) {
        SnackHost messageHost = SnackHost.findHost(context);
        if (messageHost != null) {
            messageHost.postRunnable(new Runnable() {
                @Override
                public void run() {
                    MessageCallback handler = messageHost.getMessageHandler();
                    if (handler != null)
                        handler.showWarning(text);
                    else
                        Logger.log("LError", "showWarning: errorHandler == null: text=" + text);
                }
            });
        }
        else
            Logger.log("LError", "showWarning: messageInterface == null");
    }

    public static void reportBug(Context context) {
        postBugReport(context);
    }

    /**
     * The string is resolved from the resource id on the calling thread, before anything is
     * posted.
     */
    public static void showErrorResource(Context context, int resId) {
        postError(
            context,
            DisplayUtils.getString(context, resId), // msg
            null, // e
            false // canReport
        );
    }

    /**
     * A null detail builds no LException, so the result matches showErrorResource. A non-null
     * detail, even an empty one, is wrapped in a new LException.
     */
    public static void showErrorWithDetail(Context context, int resId, String detail) {
        LException e = null;
        if (detail != null) {
            e = new LException();
            e.setDetail(detail);
        }
        postError(
            context,
            DisplayUtils.getString(context, resId), // msg
            e, // e
            false // canReport
        );
    }

    public static void showErrorResourceWithCause(Context context, int resId, LException cause, boolean canReport) {
        postError(
            context,
            DisplayUtils.getString(context, resId), // msg
            cause, // e
            canReport // canReport
        );
    }

    public static void showErrorText(Context context, CharSequence text) {
        postError(
            context,
            text, // msg
            null,  // e
            false  // canReport
        );
    }

    public static void showErrorTextWithCause(Context context, CharSequence text, LException cause, boolean canReport) {
        postError(
            context,
            text,      // msg
            cause,     // e
            canReport  // canReport
        );
    }

    /**
     * The info and warning paths carry text only; they have no exception or report flag.
     */
    public static void showInfoResource(Context context, int resId) {
        postInfo(context, DisplayUtils.getString(context, resId));
    }

    public static void showInfo(Context context, CharSequence text) {
        postInfo(context, text);
    }

    /**
     * Unlike info, warnings have no resource-id overload, so callers pass text that is already
     * resolved.
     */
    public static void showWarning(Context context, CharSequence text) {
        postWarning(context, text);
    }
}

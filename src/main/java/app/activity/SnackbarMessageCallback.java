/*
 * Turns the host activity's messages into UI. Warnings show as a long snackbar and information as
 * a short one, both in the host's coordinator. Errors show in an OK dialog that adds the
 * exception's detail. Errors arriving while the host is paused go back to the host, which replays
 * them through showError on resume.
 */
package app.activity;

import androidx.appcompat.app.AlertDialog;

import com.google.android.material.snackbar.Snackbar;

import lib.exception.LException;

/**
 * Shows the activity's messages: warnings and information as a snackbar in its coordinator,
 * errors in a dialog with the error's detail.
 */
public class SnackbarMessageCallback extends MessageCallback {
    private Snackbar snackbar;
    private AlertDialog dialog;

    public SnackbarMessageCallback(CoreActivity host) {
        super(host);
    }

    @Override
    public void dismiss() {
        if (snackbar != null) {
            snackbar.dismiss();
            snackbar = null;
        }
        if (dialog != null) {
            dialog.dismiss();
            dialog = null;
        }
    }

    @Override
    public void showWarning(CharSequence msg) {
        showSnackbar(msg, Snackbar.LENGTH_LONG);
    }

    @Override
    public void showError(CharSequence msg, LException ex, boolean canReport) {
        // Errors are dropped while the host is finishing, and are held by the host while it is
        // paused. The held error is always cancelable, whatever canReport says.
        if (host.isFinishing() || host.deferError(msg, true)) {
            return;
        }
        // A null message becomes empty. The exception's detail is preferred over its message, and
        // it goes after a blank line.
        StringBuilder text = new StringBuilder(msg != null ? msg : "");
        if (ex != null) {
            String detail = ex.getDetail() != null ? ex.getDetail() : ex.getMessage();
            if (detail != null) {
                text.append("\n\n").append(detail);
            }
        }
        // Dismisses the earlier dialog so only one error dialog is on screen.
        if (dialog != null) {
            dialog.dismiss();
        }
        dialog = new AlertDialog.Builder(host)
                .setMessage(text)
                .setPositiveButton(android.R.string.ok, null)
                .show();
    }

    @Override
    public void showMessage(CharSequence message) {
        showSnackbar(message, Snackbar.LENGTH_SHORT);
    }

    private void showSnackbar(CharSequence text, int duration) {
        // Before setContentRoot has run, there is no coordinator and the message is dropped.
        if (host.getCoordinatorLayout() == null) {
            return;
        }
        snackbar = Snackbar.make(host.getCoordinatorLayout(), text, duration);
        snackbar.show();
    }
}

/*
 * Receives a dialog's show, dismiss and cancel events through the three platform listener
 * interfaces and relays each one to a single DialogCallback. After detach clears the callback,
 * every event is ignored.
 */
package lib.widget;

import android.content.DialogInterface;

public class DialogEventForwarder
        implements DialogInterface.OnCancelListener,
        DialogInterface.OnDismissListener,
        DialogInterface.OnShowListener {
    private DialogCallback callback;

    public interface DialogCallback {
        void onShown();

        void onDismissed();

        void onCancelled();
    }

    public DialogEventForwarder(DialogCallback cb) {
        this.callback = cb;
    }

    public void detach() {
        this.callback = null;
    }

    @Override
    public void onCancel(DialogInterface dialogInterface) {
        // The field is read once into a local, so the null check and the call use the same
        // reference even if detach runs in between.
        DialogCallback cb = this.callback;
        if (cb != null)
            cb.onCancelled();
    }

    @Override
    public void onDismiss(DialogInterface dialogInterface) {
        DialogCallback cb = this.callback;
        if (cb != null)
            cb.onDismissed();
    }

    @Override
    public void onShow(DialogInterface dialogInterface) {
        DialogCallback cb = this.callback;
        if (cb != null)
            cb.onShown();
    }
}

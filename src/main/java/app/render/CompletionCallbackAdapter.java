/*
 * Listens for a popup finishing and runs the panel callback, if one was given; an exception from
 * the callback is logged instead of reaching the popup.
 */
package app.render;

import lib.widget.Popup;
import logging.Logger;

class CompletionCallbackAdapter implements Popup.Listener {
    final Panel.Callback callback;
    final Panel owner;

    CompletionCallbackAdapter(Panel view, Panel.Callback callback) {
        this.owner = view;
        this.callback = callback;
    }

    @Override
    public void onFinish(Popup popup) {
        if (this.callback != null) {
            try {
                this.callback.onComplete();
            } catch (Exception e) {
                Logger.error(e);
            }
        }
    }
}

/*
 * Passes every Firebase event it receives straight on to EventReceiver's static access$000 method,
 * doing no work of its own.
 */
package app.async;

import com.google.firebase.events.Event;
import com.google.firebase.events.EventHandler;

public final class ForwardingListener implements EventHandler {

    @Override
    public final void handle(Event event) {
        EventReceiver.access$000(event);
    }
}

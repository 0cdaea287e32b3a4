/*
 * Callback that receives the Firebase Event delivered when an operation completes.
 */
package app.callback;

import com.google.firebase.events.Event;

public interface CompletionListener {
    void onComplete(Event event);
}

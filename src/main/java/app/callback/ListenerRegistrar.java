/*
 * Contract for registering a CompletionListener for events of a given class, together with the
 * executor to deliver them on.
 */
package app.callback;

import java.util.concurrent.Executor;

public interface ListenerRegistrar {
    void register(Class eventType, Executor executor, CompletionListener listener);
}

/*
 * Declares a callback that carries a coroutine context and receives a result through resumeWith.
 */
package app.coroutine;

import kotlin.coroutines.CoroutineContext;

public interface Continuation {
    CoroutineContext getContext();

    void resumeWith(Object obj);
}

package app.callback;

/**
 * Receives the completion event from whatever it was registered with.
 */
public interface CompletionListener {
    void onComplete(CompletionEvent event);
}

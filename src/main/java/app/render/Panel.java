package app.render;

import android.os.Handler;
import android.os.Looper;
import android.view.View;

import lib.widget.Popup;

/**
 * A value edited in a popup: a change reaches the target once the main thread is free, so a
 * burst of changes updates it once, with the latest value; the callback hears when the popup
 * closes.
 */
public class Panel<V> {
    /**
     * What shows the value.
     */
    public interface Target<V> {
        void update(V value);
    }

    public interface Callback {
        void onComplete();
    }

    private final Target<V> target;
    private final Handler handler = new Handler(Looper.getMainLooper());
    private final Runnable refresh = new RefreshTask(this);
    private V value;

    public Panel(Target<V> target, V value) {
        this.target = target;
        this.value = value;
    }

    static Target getTarget(Panel panel) {
        return panel.target;
    }

    public V getValue() {
        return value;
    }

    public void setValue(V value) {
        this.value = value;
        handler.removeCallbacks(refresh);
        handler.post(refresh);
    }

    /**
     * Shows the content in a popup below the anchor; callback (may be null) runs when it closes.
     */
    public Popup show(View anchor, View content, Callback callback) {
        Popup popup = new Popup(anchor.getContext());
        popup.setContent(content);
        popup.setListener(new CompletionCallbackAdapter(this, callback));
        popup.show(anchor);
        return popup;
    }
}

/*
 * Delivers main-thread messages to a listener held only through a WeakReference, so the handler
 * does not keep it alive. Once the listener is collected or clear() is called, messages are
 * dropped; setTarget points the same handler at a new listener.
 */
package app.packed;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import java.lang.ref.WeakReference;

public class WeakHandler extends Handler {
	private WeakReference<WeakHandler.MessageListener> target;
	public WeakHandler(WeakHandler.MessageListener target) {
		super(Looper.getMainLooper());
		this.target = new WeakReference<WeakHandler.MessageListener>(target);
	}
	public final void clear() {
		target.clear();
	}
	public WeakHandler.MessageListener getTarget() {
		return target.get();
	}
	public void setTarget(WeakHandler.MessageListener target) {
		this.target = new WeakReference<WeakHandler.MessageListener>(target);
	}
	@Override
	public final void handleMessage(Message message) {
		WeakHandler.MessageListener t = target.get();
		if (t != null) t.onMessage(this, message);
	}
	public interface MessageListener {
		void onMessage(WeakHandler handler, Message message);
	}
}

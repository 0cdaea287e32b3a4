/*
 * Unpacks what-0 messages on the given Looper: obj holds a String, a byte[] and an Integer, which
 * go with the owner to ResultStore.handleResult after obj is cleared.
 */
package app.packed;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;

class ResultHandler extends Handler {
	final ResultStore owner;
	ResultHandler(ResultStore owner, Looper looper) {
		super(looper);
		this.owner = owner;
	}
	@Override
	public void handleMessage(Message message) {
		if (message.what == 0) {
			Object[] arr = (Object[])message.obj;
			message.obj = null;
			ResultStore.handleResult(owner, (String)arr[0], (byte[])arr[1], (Integer)arr[2]);
		}
	}
}

/*
 * On the given Looper, passes each what-0 message's obj as a String, with the owner, to
 * StringStore.handleString; other messages are ignored.
 */
package app.packed;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;

class StringHandler extends Handler {
	final StringStore owner;
	StringHandler(StringStore owner, Looper looper) {
		super(looper);
		this.owner = owner;
	}
	@Override
	public void handleMessage(Message message) {
		if (message.what == 0) StringStore.handleString(owner, (String)message.obj);
	}
}

/*
 * Abstract message display bound to a CoreActivity host, which subclasses reach through the
 * protected field and use to show warnings, errors and plain messages.
 */
package app.activity;

import lib.exception.LException;

public abstract class MessageCallback {

	protected final CoreActivity host;

	public MessageCallback(CoreActivity host) {
		this.host = host;
	}

	public abstract void dismiss();

	public abstract void showWarning(CharSequence msg);

	public abstract void showError(CharSequence msg, LException ex, boolean autoDismiss);

	public abstract void showMessage(final CharSequence message);
}

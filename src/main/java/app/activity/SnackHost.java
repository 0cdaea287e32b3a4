/*
 * Host contract for snackbar display, with a static lookup that finds the host among a context and
 * the contexts it wraps.
 */
package app.activity;

import android.content.Context;
import android.content.ContextWrapper;
import android.view.View;

import androidx.coordinatorlayout.widget.CoordinatorLayout;

/////////////////////////////////////////////////////////////////////////////////////
// Host Interface -- found by walking the context wrapper chain
/////////////////////////////////////////////////////////////////////////////////////
public interface SnackHost {
	/**
	 * Unwraps through getBaseContext until a SnackHost appears. It returns null on a null context,
	 * a non-wrapper context or the end of the chain. Example: a ContextWrapper around an activity
	 * that implements SnackHost yields that activity.
	 */
	public static SnackHost findHost(Context context) {
		while (context != null) {
			if (context instanceof SnackHost) {
				return (SnackHost) context;
			} else if (context instanceof ContextWrapper) {
				context = ((ContextWrapper) context).getBaseContext();
			} else {
				break;
			}
		}
		return null;
	}

	public MessageCallback getMessageHandler();

	public CoordinatorLayout getAnchorLayout();

	public CoordinatorLayout getCoordinatorLayout();

	public View getContentView();

	public boolean postRunnable(Runnable runnable);
}

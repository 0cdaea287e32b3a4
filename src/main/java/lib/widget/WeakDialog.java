/*
 * Context wrapper for a dialog that serves as a SnackHost. It holds the CoreActivity and the
 * owning OptionDialog only through weak references, so it does not keep them alive. Each method
 * returns false or null once its referent has been collected.
 */
package lib.widget;

import android.content.Context;
import android.view.View;

import androidx.appcompat.view.ContextThemeWrapper;
import androidx.coordinatorlayout.widget.CoordinatorLayout;

import app.activity.CoreActivity;
import app.activity.MessageCallback;
import app.activity.SnackHost;

import java.lang.ref.WeakReference;

/**
 * 通过弱引用持有 Activity 与对话框
 */
public class WeakDialog extends ContextThemeWrapper implements SnackHost {
    private final WeakReference activityRef;
    private final WeakReference hostRef;

    public WeakDialog(Context context, int theme, OptionDialog host) {
        super(context, theme);

        CoreActivity activity = CoreActivity.fromContext(context);
        // Null when the context does not resolve to a CoreActivity. Every method using it checks
        // for that first.
        this.activityRef = activity != null ? new WeakReference(activity) : null;
        this.hostRef = new WeakReference(host);
    }

    @Override
    public boolean postRunnable(Runnable r) {
        if (activityRef != null) {
            CoreActivity activity = (CoreActivity) activityRef.get();
            if (activity != null) {
                activity.runOnUiThread(r);
                return true;
            }
        }
        return false;
    }

    @Override
    public CoordinatorLayout getCoordinatorLayout() {
        OptionDialog d = (OptionDialog) hostRef.get();
        return d != null ? d.getCoordinatorLayout() : null;
    }

    @Override
    public MessageCallback getMessageHandler() {
        if (activityRef != null) {
            SnackHost activity = (CoreActivity) activityRef.get();
            if (activity != null) {
                return activity.getMessageHandler();
            }
        }
        return null;
    }

    @Override
    public View getContentView() {
        OptionDialog d = (OptionDialog) hostRef.get();
        return d != null ? d.getAnchorView() : null;
    }

    @Override
    public CoordinatorLayout getAnchorLayout() {
        // Returns the same layout as getCoordinatorLayout, taken from the host dialog.
        OptionDialog d = (OptionDialog) hostRef.get();
        return d != null ? d.getCoordinatorLayout() : null;
    }
}

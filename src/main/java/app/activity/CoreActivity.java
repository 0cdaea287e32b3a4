/*
 * Base activity that gives each subclass one shared lifecycle. onCreate applies edge-to-edge,
 * registers with the activity tracker, restores process info from a saved bundle, and builds the
 * result holder, message handler and billing controller. onResume, onPause, onActivityResult and
 * onDestroy then drive those objects. A list of popup hooks receives activity results, back
 * presses and destruction. Subclasses call setContentRoot to give messages their coordinator. An
 * error that arrives while the activity is paused is held and shown on the next resume.
 */
package app.activity;

import android.content.Context;
import android.content.ContextWrapper;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import androidx.appcompat.app.AppCompatActivity;
import androidx.coordinatorlayout.widget.CoordinatorLayout;

import java.util.ArrayList;
import java.util.HashMap;

import app.billing.PlayBillingController;
import lib.widget.ActionModeBar;
import lib.widget.ActivityHook;
import logging.Logger;

/**
 * Base of the app's activities: the tracker, edge-to-edge insets, the process history, the last
 * activity result, billing, the message host and the hooks of popups that live with the activity.
 */
public abstract class CoreActivity extends AppCompatActivity implements SnackHost {
    private static final String KEY_PROCESS_INFO = "LCoreActivity.ProcessInfo";

    private final HashMap<String, Object> attributes = new HashMap<>();
    private final ArrayList<ActivityHook> hooks = new ArrayList<>();
    private EdgeToEdgeHelper edgeToEdge;
    private BillingLifecycleController billing;
    private MessageCallback messageHandler;
    private ActivityResult activityResult;
    private ErrorDialogInfo pendingError;
    private boolean resumed;
    protected CoordinatorLayout coordinatorLayout;
    protected View contentView;
    protected ActionModeBar actionModeBar;

    /**
     * The CoreActivity that a context is or wraps; null if none.
     */
    public static CoreActivity fromContext(Context context) {
        // Follows the base-context chain of wrappers until it finds the activity. It stops with
        // null at the first context that is neither a CoreActivity nor a ContextWrapper.
        while (context != null) {
            if (context instanceof CoreActivity) {
                return (CoreActivity) context;
            }
            if (!(context instanceof ContextWrapper)) {
                break;
            }
            context = ((ContextWrapper) context).getBaseContext();
        }
        return null;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        EdgeToEdgeHelper.applyToActivity(this);
        super.onCreate(savedInstanceState);
        edgeToEdge = new EdgeToEdgeHelper();
        ActivityTracker.getInstance().onActivityCreated(this, isSingleTaskActivity());
        // Process info is restored only when the activity is recreated. The bytes are the ones
        // onSaveInstanceState stored under KEY_PROCESS_INFO.
        if (savedInstanceState != null) {
            ProcessInfo.getInstance().restore(savedInstanceState.getByteArray(KEY_PROCESS_INFO));
        }
        Logger.info(this, "onCreate: " + ProcessInfo.getInstance().getDescription());
        // The bundle is null on a first creation; ActivityResult receives it either way.
        activityResult = new ActivityResult(savedInstanceState);
        messageHandler = new SnackbarMessageCallback(this);
        // onResume, onPause, onActivityResult and onDestroy all call billing, so they need
        // onCreate to have run first.
        billing = new PlayBillingController(this);
    }

    /**
     * Puts the root in the insets group; the root holds the coordinator that messages show in.
     */
    protected void setContentRoot(CoordinatorLayout root, View content, ActionModeBar bar) {
        coordinatorLayout = root;
        contentView = content;
        actionModeBar = bar;
        setContentView(EdgeToEdgeHelper.wrapWithInsetsGroup(root));
    }

    /**
     * A single-task activity finishes the older instances of its class when it starts.
     */
    protected boolean isSingleTaskActivity() {
        return false;
    }

    @Override
    protected void onResume() {
        super.onResume();
        resumed = true;
        edgeToEdge.requestApplyInsetsIfChanged(this);
        billing.onResume();
        // resumed is already true at this point. So showError's call to deferError returns false,
        // and the held error is shown instead of being deferred again. The field is cleared first
        // so the same error is shown only once.
        if (pendingError != null) {
            ErrorDialogInfo info = pendingError;
            pendingError = null;
            messageHandler.showError(info.message, null, info.cancelable);
        }
    }

    @Override
    protected void onPause() {
        // resumed is cleared before super.onPause, so an error that arrives from here on is
        // deferred to the next onResume.
        resumed = false;
        billing.onPause();
        super.onPause();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        activityResult.setResult(requestCode, resultCode, data);
        billing.onActivityResult(requestCode, resultCode, data);
        // Iterates over a copy, so a hook can add or remove hooks inside its callback without
        // breaking the loop.
        for (ActivityHook hook : new ArrayList<>(hooks)) {
            hook.onActivityResult(requestCode, resultCode, data);
        }
    }

    @Override
    public void onBackPressed() {
        // Asks hooks from the list's end backwards, and the first one that returns true consumes
        // the press. A hook added with first=true sits at index 0 and is asked last. If no hook
        // consumes the press, the default back handling runs.
        for (int i = hooks.size() - 1; i >= 0; i--) {
            if (hooks.get(i).onBackPressed()) {
                return;
            }
        }
        super.onBackPressed();
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // Saves the process info that onCreate restores from the bundle.
        outState.putByteArray(KEY_PROCESS_INFO, ProcessInfo.getInstance().toBytes());
    }

    @Override
    protected void onDestroy() {
        // Each hook is told about destruction through a copy of the list. The list is then cleared
        // so no hook is kept past the activity.
        for (ActivityHook hook : new ArrayList<>(hooks)) {
            hook.onDestroy();
        }
        hooks.clear();
        billing.onDetach();
        ActivityTracker.getInstance().onActivityDestroyed(this);
        super.onDestroy();
    }

    public void addHook(ActivityHook hook, boolean first) {
        // A hook already in the list is not added twice, and its position stays the same.
        // first=true puts the hook at index 0; otherwise it goes at the end.
        if (!hooks.contains(hook)) {
            hooks.add(first ? 0 : hooks.size(), hook);
        }
    }

    public void removeHook(ActivityHook hook) {
        hooks.remove(hook);
    }

    public Object getAttribute(String key) {
        return attributes.get(key);
    }

    public void putAttribute(String key, Object value) {
        attributes.put(key, value);
    }

    public ActionModeBar getActionModeBar() {
        return actionModeBar;
    }

    public ActivityResult getActivityResult() {
        return activityResult;
    }

    /**
     * Runs before the tracker finishes this activity.
     */
    public void beforeFinish() {
    }

    public AppInitRunnable getAppInitRunnable() {
        return new AppInitRunnable() {
        };
    }

    /**
     * The purchase state changed; activities that show paid parts refresh them.
     */
    public void onBillingStateChanged() {
    }

    /**
     * An error that arrives while the activity is paused waits for onResume.
     */
    boolean deferError(CharSequence message, boolean cancelable) {
        // Only one error is kept: a second error while paused replaces the first. The message is
        // stored as a String, so a null message becomes the text "null".
        if (resumed) {
            return false;
        }
        pendingError = new ErrorDialogInfo(0, 0, String.valueOf(message), cancelable);
        return true;
    }

    @Override
    public MessageCallback getMessageHandler() {
        return messageHandler;
    }

    @Override
    public CoordinatorLayout getAnchorLayout() {
        return coordinatorLayout;
    }

    @Override
    public CoordinatorLayout getCoordinatorLayout() {
        return coordinatorLayout;
    }

    @Override
    public View getContentView() {
        return contentView;
    }

    @Override
    public boolean postRunnable(Runnable runnable) {
        // Always returns true. runOnUiThread runs the task at once on the UI thread and posts it
        // from any other thread.
        runOnUiThread(runnable);
        return true;
    }
}

package lib.widget;

import android.content.Context;

import app.activity.CoreActivity;

/**
 * Registers activity hooks with the CoreActivity of a context; without one, nothing is done.
 */
public abstract class PathDataConverter {
    /**
     * first: the hook gets events before those registered earlier.
     */
    public static void registerHook(Context context, ActivityHook hook, boolean first) {
        CoreActivity activity = CoreActivity.fromContext(context);
        if (activity != null) {
            activity.addHook(hook, first);
        }
    }

    public static void unregisterHook(Context context, ActivityHook hook) {
        CoreActivity activity = CoreActivity.fromContext(context);
        if (activity != null) {
            activity.removeHook(hook);
        }
    }
}

/*
 * Keeps a process-wide list of weak references to live CoreActivity instances, so activities can
 * be finished as a group without being kept from garbage collection. The lazily created singleton
 * records each activity in onActivityCreated and drops it in onActivityDestroyed. The finish
 * methods only call beforeFinish and finish and leave entries in place, so an entry goes away only
 * on the destroy callback or when a scan prunes cleared references. Every public method holds the
 * tracker's monitor for its whole body, and the first created activity also runs the app's
 * one-time initialisation.
 */
package app.activity;

import logging.Logger;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.Iterator;

public class ActivityTracker {
    private static ActivityTracker instance;
    /**
     * Set by the first onActivityCreated, so AppInitRunnable.initialize runs at most once per
     * tracker.
     */
    private boolean initialized = false;
    /**
     * Holds WeakReference entries in creation order; entries whose activity was collected stay
     * until a later scan removes them.
     */
    private final ArrayList activityRefs = new ArrayList(16);

    protected ActivityTracker() {
    }

    public static ActivityTracker getInstance() {
        if (instance == null) {
            instance = new ActivityTracker();
        }
        return instance;
    }

    /**
     * Logs a comma-separated list of the simple class names of still-reachable activities and
     * skips cleared references; callers hold the monitor while it reads the list.
     */
    private void printActivityList() {
        String str = "";
        Iterator it = this.activityRefs.iterator();
        while (it.hasNext()) {
            WeakReference weakReference = (WeakReference) it.next();
            if (weakReference != null) {
                CoreActivity coreActivity = (CoreActivity) weakReference.get();
                if (coreActivity != null) {
                    if (!str.isEmpty()) {
                        StringBuilder sb = new StringBuilder();
                        sb.append(str);
                        sb.append(",");
                        str = sb.toString();
                    }
                    StringBuilder sb2 = new StringBuilder();
                    sb2.append(str);
                    sb2.append(coreActivity.getClass().getSimpleName());
                    str = sb2.toString();
                }
            }
        }
        StringBuilder sb3 = new StringBuilder();
        sb3.append("printActivityList: ");
        sb3.append(str);
        Logger.info("LActivityManager", sb3.toString());
    }

    public void onActivityCreated(CoreActivity coreActivity, boolean singleTaskActivity) {
        synchronized (this) {
            StringBuilder sb = new StringBuilder();
            sb.append("activityCreated: activity=");
            sb.append(coreActivity);
            sb.append(",singleTaskActivity=");
            sb.append(singleTaskActivity);
            Logger.info("LActivityManager", sb.toString());
            // For a single-task activity, finishes every earlier tracked instance of exactly the
            // same class; subclasses do not match because getClass is compared with equals.
            if (singleTaskActivity) {
                Class cls = coreActivity.getClass();
                // Walks from the end so that removing at the current index does not shift entries
                // still to be visited.
                for (int size = this.activityRefs.size() - 1; size >= 0; size--) {
                    WeakReference<CoreActivity> weakReference = (WeakReference) this.activityRefs.get(size);
                    if (weakReference != null) {
                        CoreActivity activity = weakReference.get();
                        if (activity != null) {
                            if (activity.getClass().equals(cls)) {
                                // The old instance leaves the list before finish is called, so its
                                // later onActivityDestroyed finds nothing to remove.
                                this.activityRefs.remove(size);
                                // beforeFinish and finish are guarded separately, so a failing
                                // beforeFinish still lets finish run.
                                try {
                                    activity.beforeFinish();
                                } catch (Exception e) {
                                    Logger.error(e);
                                }
                                try {
                                    activity.finish();
                                } catch (Exception e) {
                                    Logger.error(e);
                                }
                            }
                        } else {
                            this.activityRefs.remove(size);
                        }
                    } else {
                        this.activityRefs.remove(size);
                    }
                }
            }
            // Added after the scan, so the new activity is never finished by its own single-task
            // check.
            this.activityRefs.add(new WeakReference(coreActivity));
            printActivityList();
            // The flag is tested and set under the monitor, so two activities created close
            // together still trigger only one initialize call.
            if (!this.initialized) {
                this.initialized = true;
                coreActivity.getAppInitRunnable().initialize(coreActivity.getApplicationContext());
            }
        }
    }

    public void onActivityDestroyed(CoreActivity coreActivity) {
        synchronized (this) {
            StringBuilder sb = new StringBuilder();
            sb.append("activityDestroyed: activity=");
            sb.append(coreActivity);
            Logger.info("LActivityManager", sb.toString());
            for (int size = this.activityRefs.size() - 1; size >= 0; size--) {
                WeakReference weakReference = (WeakReference) this.activityRefs.get(size);
                if (weakReference != null) {
                    CoreActivity activity = (CoreActivity) weakReference.get();
                    // Removes the given activity by identity and prunes any cleared references in
                    // the same pass.
                    if (activity == null || activity == coreActivity) {
                        this.activityRefs.remove(size);
                    }
                } else {
                    this.activityRefs.remove(size);
                }
            }
            printActivityList();
        }
    }

    public void finishActivitiesOfClass(Class cls) {
        synchronized (this) {
            StringBuilder sb = new StringBuilder();
            sb.append("finishActivity: class=");
            sb.append(cls);
            Logger.info("LActivityManager", sb.toString());
            for (int size = this.activityRefs.size() - 1; size >= 0; size--) {
                WeakReference weakReference = (WeakReference) this.activityRefs.get(size);
                if (weakReference != null) {
                    CoreActivity coreActivity = (CoreActivity) weakReference.get();
                    // isInstance also matches subclasses of cls, unlike the exact-class test in
                    // onActivityCreated. Entries are not removed here.
                    if (coreActivity != null && cls.isInstance(coreActivity)) {
                        try {
                            coreActivity.beforeFinish();
                        } catch (Exception e) {
                            Logger.error(e);
                        }
                        try {
                            coreActivity.finish();
                        } catch (Exception e) {
                            Logger.error(e);
                        }
                    }
                }
            }
        }
    }

    public void finishAllActivitiesExcept(CoreActivity coreActivity) {
        synchronized (this) {
            StringBuilder sb = new StringBuilder();
            sb.append("finishAllActivities: activity=");
            sb.append(coreActivity);
            Logger.info("LActivityManager", sb.toString());
            for (int size = this.activityRefs.size() - 1; size >= 0; size--) {
                WeakReference weakReference = (WeakReference) this.activityRefs.get(size);
                if (weakReference != null) {
                    CoreActivity activity = (CoreActivity) weakReference.get();
                    // The test is by identity, so passing null finishes every tracked activity.
                    if (activity != null && activity != coreActivity) {
                        try {
                            activity.beforeFinish();
                        } catch (Exception e) {
                            Logger.error(e);
                        }
                        try {
                            activity.finish();
                        } catch (Exception e) {
                            Logger.error(e);
                        }
                    }
                }
            }
        }
    }
}

/*
 * Works out once, at construction, whether data collection is on, and later returns that value
 * under the object's lock. The value comes from a stored preference when one exists, else from the
 * app's manifest meta-data under the same key, and is true when neither answers or the package
 * can't be read. The preferences file name ends with the persistence key, so each key keeps its
 * own setting.
 */
package datacollection;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;

import com.google.firebase.events.Publisher;
import content.ContextUtils;

public class DataCollectionConfig {

    private static final String DATA_COLLECTION_DEFAULT_ENABLED = "firebase_data_collection_default_enabled";
    private final Publisher listener;
    private final SharedPreferences prefs;
    private final Context context;

    private boolean dataCollectionEnabled; // Guarded by this.

    public DataCollectionConfig(Context context, String persistenceKey, Publisher changeListener) {
        this.context = resolveContext(context);
        // Mode 0 is Context.MODE_PRIVATE.
        prefs = this.context.getSharedPreferences("com.google.firebase.common.prefs:" + persistenceKey, 0);
        listener = changeListener;
        dataCollectionEnabled = readEnabledPref();
    }

    private static Context resolveContext(Context context) {
        return ContextUtils.resolve(context);
    }

    private boolean readEnabledPref() {
        if (prefs.contains(DATA_COLLECTION_DEFAULT_ENABLED)) {
            return prefs.getBoolean(DATA_COLLECTION_DEFAULT_ENABLED, true);
        }
        return readManifestEnabled();
    }

    private boolean readManifestEnabled() {
        try {
            PackageManager manager = context.getPackageManager();
            if (manager == null) {
                return true;
            }
            // Each failure along the way, a null manager, null info or an unknown package name,
            // falls back to enabled.
            ApplicationInfo ai = manager.getApplicationInfo(context.getPackageName(), PackageManager.GET_META_DATA);
            if (ai == null) {
                return true;
            }
            if (ai.metaData != null && ai.metaData.containsKey(DATA_COLLECTION_DEFAULT_ENABLED)) {
                return ai.metaData.getBoolean(DATA_COLLECTION_DEFAULT_ENABLED);
            }
            return true; // Defaults to enabled.
        } catch (PackageManager.NameNotFoundException e) {
            return true;
        }
    }

    public boolean isDataCollectionEnabled() {
        synchronized (this) {
            return dataCollectionEnabled;
        }
    }
}

package content;

import android.content.Context;
import android.os.Build;

import androidx.core.content.ContextCompat;

/**
 * Context helpers.
 */
public final class ContextUtils {

    private ContextUtils() {
    }

    /**
     * A context whose files can be read before the user unlocks the device: from API 24 the
     * device-protected storage context, below that the context itself.
     */
    public static Context resolve(Context context) {
        if (Build.VERSION.SDK_INT < 24) {
            return context;
        }
        return ContextCompat.createDeviceProtectedStorageContext(context);
    }
}

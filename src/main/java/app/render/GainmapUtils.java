/*
 * Asks a bitmap whether it carries a gain map, in a class marked as needing a newer platform
 * level.
 */
package app.render;

import android.graphics.Bitmap;
import android.os.Build;

import androidx.annotation.RequiresApi;

@RequiresApi(api = Build.VERSION_CODES.UPSIDE_DOWN_CAKE)
public abstract class GainmapUtils {
    public static boolean hasGainmap(Bitmap bitmap) {
        return bitmap.hasGainmap();
    }
}

/*
 * Returns the lossy WebP compress format, in a class marked as needing a newer platform level.
 */
package app.render;

import android.graphics.Bitmap;
import android.os.Build;

import androidx.annotation.RequiresApi;

@RequiresApi(api = Build.VERSION_CODES.R)
public abstract class ImageFormats {
    public static Bitmap.CompressFormat webpLossyFormat() {
        return Bitmap.CompressFormat.WEBP_LOSSY;
    }
}

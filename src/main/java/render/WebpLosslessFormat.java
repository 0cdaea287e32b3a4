package render;

import android.graphics.Bitmap;
import android.os.Build;

import androidx.annotation.RequiresApi;

/**
 * The lossless WebP format of Bitmap.compress; counterpart of app.render.ImageFormats.
 */
@RequiresApi(api = Build.VERSION_CODES.R)
public abstract class WebpLosslessFormat {
    /**
     * WEBP_LOSSLESS exists only from API 30; check the SDK level first.
     */
    public static Bitmap.CompressFormat webpLosslessFormat() {
        return Bitmap.CompressFormat.WEBP_LOSSLESS;
    }
}

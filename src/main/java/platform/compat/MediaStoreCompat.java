/*
 * Asks MediaStore for the original-media form of a URI.
 */
package platform.compat;

import android.net.Uri;
import android.provider.MediaStore;

public abstract class MediaStoreCompat {

    static public Uri requireOriginal(Uri uri) {
        return MediaStore.setRequireOriginal(uri);
    }

}

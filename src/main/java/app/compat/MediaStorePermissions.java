package app.compat;

import android.Manifest;
import android.content.Context;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Build;
import android.provider.MediaStore;

/**
 * Media store URIs by kind (0: images, 1: video) and the permission to read each kind.
 */
public abstract class MediaStorePermissions {
    /**
     * Whether the URI is a media store item of the kind.
     */
    public static boolean isMediaStoreUriOfType(Uri uri, int type) {
        if (uri == null || !MediaStore.AUTHORITY.equals(uri.getAuthority())) {
            return false;
        }
        String segment = type == 0 ? "images" : type == 1 ? "video" : null;
        return segment != null && uri.getPathSegments().contains(segment);
    }

    /**
     * Whether the app may read media of the kind: READ_MEDIA_IMAGES or READ_MEDIA_VIDEO from API
     * 33, READ_EXTERNAL_STORAGE before.
     */
    public static boolean hasMediaStorePermission(Context context, int type) {
        String permission;
        if (Build.VERSION.SDK_INT >= 33) {
            permission = type == 0 ? Manifest.permission.READ_MEDIA_IMAGES : Manifest.permission.READ_MEDIA_VIDEO;
        } else {
            permission = Manifest.permission.READ_EXTERNAL_STORAGE;
        }
        return context.checkSelfPermission(permission) == PackageManager.PERMISSION_GRANTED;
    }
}

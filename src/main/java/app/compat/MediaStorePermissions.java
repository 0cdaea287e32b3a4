package app.compat;

import android.Manifest;
import android.content.Context;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Build;
import android.provider.MediaStore;

import java.util.List;

/**
 * Media store uris and the read permissions for them. Type 0 is images, type 1 is video.
 */
public abstract class MediaStorePermissions {

    /**
     * True when the uri is a media store uri of the type, e.g. content://media/external/images/media/5
     * for type 0.
     */
    public static boolean isMediaStoreUriOfType(Uri uri, int type) {
        if (uri == null || !"content".equals(uri.getScheme()) || !MediaStore.AUTHORITY.equals(uri.getAuthority())) {
            return false;
        }
        List<String> segments = uri.getPathSegments();
        if (segments.size() < 2) {
            return false;
        }
        String kind = segments.get(1);
        return type == 0 ? "images".equals(kind) : (type == 1 && "video".equals(kind));
    }

    /**
     * True when the app holds the permission to read media of the type: READ_MEDIA_IMAGES or
     * READ_MEDIA_VIDEO from API 33, READ_EXTERNAL_STORAGE before.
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

package meta;

import android.content.Context;
import android.media.ExifInterface;
import android.net.Uri;

import java.io.InputStream;

import logging.Logger;

/**
 * The EXIF orientation of an image (1..8, as ExifInterface numbers it) and the turn and mirror
 * that show it upright: turn clockwise by getRotationAngle, then mirror left to right when
 * isMirrored.
 */
public final class ExifUtils {
    private ExifUtils() {
    }

    /**
     * The orientation tag of the image at uri; 1 (upright) when it has none or can't be read.
     */
    public static int readOrientation(Context context, Uri uri) {
        try (InputStream in = context.getContentResolver().openInputStream(uri)) {
            if (in != null) {
                return new ExifInterface(in).getAttributeInt(ExifInterface.TAG_ORIENTATION,
                        ExifInterface.ORIENTATION_NORMAL);
            }
        } catch (Exception e) {
            Logger.logException(e);
        }
        return ExifInterface.ORIENTATION_NORMAL;
    }

    /**
     * True when the stored width is the shown height (a quarter turn either way).
     */
    public static boolean isRotated90(int orientation) {
        return orientation >= ExifInterface.ORIENTATION_TRANSPOSE
                && orientation <= ExifInterface.ORIENTATION_ROTATE_270;
    }

    /**
     * The clockwise turn in degrees: 0, 90, 180 or 270.
     */
    public static float getRotationAngle(int orientation) {
        switch (orientation) {
            case ExifInterface.ORIENTATION_ROTATE_180:
            case ExifInterface.ORIENTATION_FLIP_VERTICAL:
                return 180;
            case ExifInterface.ORIENTATION_ROTATE_90:
            case ExifInterface.ORIENTATION_TRANSPOSE:
                return 90;
            case ExifInterface.ORIENTATION_ROTATE_270:
            case ExifInterface.ORIENTATION_TRANSVERSE:
                return 270;
            default:
                return 0;
        }
    }

    /**
     * True when the image is also mirrored left to right after the turn.
     */
    public static boolean isMirrored(int orientation) {
        return orientation == ExifInterface.ORIENTATION_FLIP_HORIZONTAL
                || orientation == ExifInterface.ORIENTATION_FLIP_VERTICAL
                || orientation == ExifInterface.ORIENTATION_TRANSPOSE
                || orientation == ExifInterface.ORIENTATION_TRANSVERSE;
    }
}

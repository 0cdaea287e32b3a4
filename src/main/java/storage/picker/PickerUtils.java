package storage.picker;

import android.content.ClipData;
import android.content.ClipDescription;
import android.net.Uri;
import android.view.View;

import androidx.core.view.ViewCompat;

import java.util.ArrayList;

import app.activity.CoreActivity;
import lib.widget.TaskRunner;

/**
 * Takes uris dropped onto a view, keeps those of the wanted MIME types and hands them on.
 */
public abstract class PickerUtils {

    /**
     * Gets the uris that were picked; the list is never empty.
     */
    public interface ResultCallback {
        void onResult(ArrayList uris);
    }

    /**
     * Lets the view take dropped content of the MIME types (patterns such as "image/*"); the
     * dropped uris of those types go to the callback on the main thread.
     */
    public static void setDropTarget(View view, CoreActivity activity, String[] mimeTypes, ResultCallback callback) {
        ViewCompat.setOnReceiveContentListener(view, mimeTypes, new ClipDropListener(activity, mimeTypes, callback));
    }

    /**
     * Reads the MIME type of each uri of the clip on a background thread and hands the uris that
     * match one of the patterns to the callback on the main thread; the callback is not called
     * when none matches.
     */
    public static void handleDroppedUris(CoreActivity activity, ClipData clip, String[] mimeTypes, ResultCallback callback) {
        ArrayList<Uri> uris = new ArrayList<>();
        for (int i = 0; i < clip.getItemCount(); i++) {
            Uri uri = clip.getItemAt(i).getUri();
            if (uri != null) {
                uris.add(uri);
            }
        }
        ArrayList<Uri> result = new ArrayList<>();
        new TaskRunner(new MimeTypeFilterTask(uris, activity.getContentResolver(), mimeTypes, result),
                new NonEmptyListCallback(result, callback)).start();
    }

    /**
     * True when the MIME type matches the pattern, e.g. "image/png" matches "image/*".
     */
    public static boolean mimeMatches(String mime, String pattern) {
        return ClipDescription.compareMimeTypes(mime, pattern);
    }
}

/*
 * Handles content dropped or pasted onto a view. onReceiveContent splits the payload with
 * ClipItemFilter into items that carry a uri and the rest, hands the uri items along with the
 * accepted mime types and the callback to PickerUtils.handleDroppedUris, and returns the remainder
 * to the framework.
 */
package storage.picker;

import android.content.ClipData;
import android.util.Pair;
import android.view.View;

import androidx.core.view.ContentInfoCompat;
import androidx.core.view.OnReceiveContentListener;

import app.activity.CoreActivity;

/**
 * Passes the dropped items that carry a uri on to the picker
 */
/*package*/ class ClipDropListener implements OnReceiveContentListener {

  final CoreActivity target;
  final String[] mimeTypes;
  final PickerUtils.ResultCallback callback;

  ClipDropListener(CoreActivity target, String[] mimeTypes, PickerUtils.ResultCallback callback) {
    this.target = target;
    this.mimeTypes = mimeTypes;
    this.callback = callback;
  }

  // Util methods

  public static boolean isUriItem(ClipData.Item i) {
    return ClipDropListener.hasUri(i);
  }

  private static boolean hasUri(ClipData.Item i) {
    return (i.getUri() != null);
  }

  // Listeners interface

  @Override
  public ContentInfoCompat onReceiveContent(View v, ContentInfoCompat c) {
    // partition returns the matching items first and the remaining ones second; either side is
    // null when no item falls into it.
    Pair pair = c.partition(new ClipItemFilter());
    ContentInfoCompat uc = (ContentInfoCompat)pair.first;
    ContentInfoCompat out = (ContentInfoCompat)pair.second;
    if (uc != null) {
      PickerUtils.handleDroppedUris(this.target, uc.getClip(), this.mimeTypes, this.callback);
    }

    // Returning null tells the framework that everything was consumed; otherwise it applies
    // default handling to what is left.
    return out;
  }

}
